/*
 * An OffsetTime and a Name, both strings that start empty.
 */
package com.peltera.CaringStar.Model;

public class TimeZoneModel {
	public String OffsetTime="";
	public String Name="";
}
