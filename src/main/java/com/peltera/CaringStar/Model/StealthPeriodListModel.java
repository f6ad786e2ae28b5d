/*
 * Period fields kept as strings; only Interval has no default, so it starts null.
 */
package com.peltera.CaringStar.Model;

public class StealthPeriodListModel {
	public String StarTime="";
	public String EndTime="";
	public String Week="";
	public String Switch="";
	public String Interval;
}
