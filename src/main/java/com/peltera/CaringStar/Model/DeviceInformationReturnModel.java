/*
 * Holds a Token plus a nested Item. SavePersonProfileDAL serializes the whole structure as its
 * request body.
 */
package com.peltera.CaringStar.Model;

public class DeviceInformationReturnModel {
	public String Token="";
	public Item Item=new Item();
	/**
	 * Gender has no initializer and starts at 0, while DeviceID and UserId start at -1.
	 */
	public static class Item {
		public int DeviceID=-1;
		public int UserId=-1;
		public String Nickname="";
		public String Height="";
		public String Weight="";
		public String Grade="";
		public String Sim="";
		public String Birthday="";
		public int Gender;
		public String Avatar="";
	}
}
