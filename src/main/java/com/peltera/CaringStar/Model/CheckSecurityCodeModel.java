/*
 * Field holder in which DeviceId starts at -1 and the three strings start empty.
 */
package com.peltera.CaringStar.Model;

public class CheckSecurityCodeModel {
	public int DeviceId=-1;
	public String IMEI="";
	public String SecurityCode="";
	public String Token="";
}
