/*
 * Holds five public string fields, all of which start empty.
 */
package com.peltera.CaringStar.Model;

public class AlarmWatchesListModel {
	public String Time="";
	public String Switch="";
	public String TipsType="";
	public String Type="";
	public String Week="";
}
