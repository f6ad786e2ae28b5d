/*
 * Id starts at -1; LoginType starts at 0, the value of Constant.LoginType_User.
 */
package com.peltera.CaringStar.Model;

public class GetPushSettingModel {
	public int Id=-1;
	public int LoginType;
	public String Token="";
}
