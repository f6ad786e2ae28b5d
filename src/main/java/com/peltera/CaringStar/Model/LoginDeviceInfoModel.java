/*
 * ResolveData fills the nested Item from the reply's "Item" object; DeviceId stays -1 if that key
 * is absent.
 */
package com.peltera.CaringStar.Model;

public class LoginDeviceInfoModel {
	public Item Item=new Item();
	public static class Item {
		public int DeviceId=-1;
		public String DeviceName="";
		public String LoginName="";
		public String Timezone="";
	}
}
