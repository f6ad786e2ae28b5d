/*
 * Token and Imei strings, with pageNo and pageCount ints that start at 0.
 */
package com.peltera.CaringStar.Model;

public class VoiceRequestModel {
	public String Token="";
	public String Imei="";
	public int pageNo;
	public int pageCount;
}
