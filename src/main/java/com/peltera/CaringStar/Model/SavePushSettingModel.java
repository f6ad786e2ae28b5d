/*
 * Push flags plus StartTime and EndTime strings; Id starts at -1.
 */
package com.peltera.CaringStar.Model;

public class SavePushSettingModel {
	public int Id=-1;
	public boolean IsPush;
	public boolean Sound;
	public boolean AllDayPush;
	public String StartTime="";
	public String EndTime="";
}
