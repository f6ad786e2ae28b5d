/*
 * Field holder in which UserId starts at -1 and both strings start empty.
 */
package com.peltera.CaringStar.Model;

public class CheckDeviceModel {
	public String SerialNumber="";
	public int UserId=-1;
	public String Token="";
}
