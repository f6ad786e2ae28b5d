/*
 * LoginType has no initializer, so it starts at 0, while Id starts at -1.
 */
package com.peltera.CaringStar.Model;

public class ChangePasswordRequestModel {
	public int LoginType;
	public int Id=-1;
	public String OldPass="";
	public String NewPass="";
	public String Token="";
}
