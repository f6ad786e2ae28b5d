/*
 * ResolveData fills Item from the reply's "Item" object; RegisterUserModel reuses the nested Item
 * class under the key "User".
 */
package com.peltera.CaringStar.Model;

public class LoginUserInfoModel {
	public Item Item=new Item();
	public static class Item {
		public int UserId=-1;
		public String Username="";
		public String LoginName="";
		public String Avatar="";
		public String CodeUrl="";
		public String Email="";
		public String Timezone="";
		public int DeviceCount;
	}
}
