/*
 * One sharing entry. All three ids start at -1, and IsAdmin and IsEdit start false.
 */
package com.peltera.CaringStar.Model;

public class ShareListModel {
	public int DeviceId=-1;
	public int UserId=-1;
	public int UserGroupId=-1;
	public String RelationName="";
	public String RelationPhone="";
	public String LoginName="";
	public String Avatar="";
	public boolean IsAdmin;
	public boolean IsEdit;
	public String Token="";
}
