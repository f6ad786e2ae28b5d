/*
 * Logs the command ID it is given and returns the resultString field, which this class never
 * assigns.
 */
package com.peltera.CaringStar.Logic;

import android.util.Log;

public class GetResponseDAL {

	private String resultString = null;

	//获取命令响应
	public String returnGetResponse(int CommandID) {
		Log.i("WebServiceObject", "GetResponse\u00b2\u00ce\u00ca\u00fd:CommandID="+CommandID);
		return resultString;
	}
}
