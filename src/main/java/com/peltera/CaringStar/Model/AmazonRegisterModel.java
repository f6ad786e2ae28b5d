/*
 * JSON body for registration: phone type, user id and push token.
 */
package com.peltera.CaringStar.Model;

public class AmazonRegisterModel {  
	public String PhoneType="";
	//用户ID
	public int UserId=-1;
	//推送标识码
	public String AToken="";

}
