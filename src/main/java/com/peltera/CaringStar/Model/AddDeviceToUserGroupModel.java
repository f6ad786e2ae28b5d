/*
 * Public-field holder in which the three int ids start at -1 and the four strings start empty.
 */
package com.peltera.CaringStar.Model;

public class AddDeviceToUserGroupModel {
	public int DeviceId=-1;
	public int GroupId=-1;
	public int UserId=-1;
	public String info="";
	public String RelationName="";
	public String RelationPhone="";
	public String Token="";
}
