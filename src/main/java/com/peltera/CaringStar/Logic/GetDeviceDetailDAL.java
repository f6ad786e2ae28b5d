/*
 * Logs the device ID it receives and returns the resultString field, which this class never
 * assigns. returnstate parses that field, and returnDeviceInfoModel returns null.
 */
package com.peltera.CaringStar.Logic;

import android.util.Log;

import com.peltera.CaringStar.Model.DeviceDetailInfoModel;
import com.peltera.CaringStar.Util.ResolveData;

public class GetDeviceDetailDAL {

	private String resultString = null;

	//获取设备信息
	public String returnGetDeviceDetail(Integer DeviceID) {
		Log.i("WebServiceObject", "GetDeviceDetail\u00b2\u00ce\u00ca\u00fd\u00a3\u00baDeviceID="+DeviceID);
		return resultString;
	}

	public int returnstate() {
		return new ResolveData().returnState(resultString);
	}

	public DeviceDetailInfoModel returnDeviceInfoModel() {
		return null;
	}
}
