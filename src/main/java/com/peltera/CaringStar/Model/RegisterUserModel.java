/*
 * ResolveData fills User from the reply's "User" object, using the LoginUserInfoModel.Item fields.
 */
package com.peltera.CaringStar.Model;

public class RegisterUserModel {
	public LoginUserInfoModel.Item User=new LoginUserInfoModel.Item();
}
