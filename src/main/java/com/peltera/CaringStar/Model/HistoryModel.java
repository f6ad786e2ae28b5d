/*
 * Track query fields: StartTime and EndTime are strings, and ShowLbs and SelectCount are ints.
 */
package com.peltera.CaringStar.Model;

public class HistoryModel {
	public int DeviceId=-1;
	public String StartTime="";
	public String EndTime="";
	public String MapType="";
	public int ShowLbs;
	public int SelectCount;
	public String Token="";
}
