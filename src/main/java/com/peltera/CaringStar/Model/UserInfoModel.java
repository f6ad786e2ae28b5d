/*
 * User fields, which ResolveData reads from a reply's "UserInfo" object through
 * UserInfoReturnModel.
 */
package com.peltera.CaringStar.Model;

public class UserInfoModel {
	public int UserId=-1;
	public String Username="";
	public String LoginName="";
	public String Email="";
	public String CellPhone="";
	public String Avatar="";
	public String Token="";
}
