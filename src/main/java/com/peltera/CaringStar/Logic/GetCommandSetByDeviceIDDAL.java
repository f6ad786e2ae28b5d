/*
 * Logs the device ID and language it is given and returns the resultString field, which this class
 * never assigns. returnstate parses that same field, and returnCommandSetList returns null.
 */
package com.peltera.CaringStar.Logic;

import android.util.Log;

import com.peltera.CaringStar.Model.OrderSetModel;
import com.peltera.CaringStar.Util.ResolveData;

import java.util.ArrayList;

public class GetCommandSetByDeviceIDDAL {

	private String resultString = null;

	//获取设备指令列表
	public String getGetCommandSetByDeviceID(Integer DeviceID,String Language) {
		Log.i("WebServiceObject", "GetCommandSetByDeviceID\u00b4\u00ab\u00c8\u00eb\u00b5\u00c4\u00ca\u00fd\u00be\u00dd:DeviceID=" + DeviceID + ",Language="
				+ Language);
		return resultString;
	}

	public int returnstate() {
		return new ResolveData().returnState(resultString);
	}

	public ArrayList<OrderSetModel> returnCommandSetList() {
		return null;
	}
}
