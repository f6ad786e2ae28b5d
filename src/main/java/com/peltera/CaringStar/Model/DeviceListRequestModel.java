/*
 * Device list request fields; ids start at -1 and strings empty.
 */
package com.peltera.CaringStar.Model;

public class DeviceListRequestModel {
	public int UserId=-1;
	public int GroupId=-1;
	public String MapType="";
	public String Token="";
}
