/*
 * ResolveData fills UserInfo from the reply's "UserInfo" object; if that key is absent, the
 * defaults stay.
 */
package com.peltera.CaringStar.Model;

public class UserInfoReturnModel {
	public UserInfoModel UserInfo=new UserInfoModel();
}
