/*
 * Imei, Token, TimeOffset and Date, all strings that start empty.
 */
package com.peltera.CaringStar.Model;

public class GetHealthForDayModel {
	public String Imei="";
	public String Token="";
	public String TimeOffset="";
	public String Date="";
}
