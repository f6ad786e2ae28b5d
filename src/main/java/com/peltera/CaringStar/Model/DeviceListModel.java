/*
 * One device entry in DeviceListReturnModel.Items, which ResolveData fills through Gson, so field
 * names must match the reply keys exactly. Ids start at -1 and strings at "", so keys missing from
 * a reply never leave these null.
 */
package com.peltera.CaringStar.Model;

public class DeviceListModel {
	public int Id=-1;
	public int Status;
	public int PositionType;
	public String Name="";
	public String NickName="";
	public String SerialNumber="";
	public String Avatar="";
	public String Battery="";
	public String Signal="";
	public String Satellite="";
	public String Latitude="";
	public String Longitude="";
	public String OLat="";
	public String OLng="";
	public boolean IsShared;
	public int UserGroupId=-1;
	public int NewVoiceCount;
	public String TypeValue="";
	public String HomeFx="";
	public String DeviceParams="";
	public String Sim="";
	public String MainPhone="";
	public String SaleServiceName="";
	public String SaleServiceInfo="";
	public String SaleServicePhone="";
	public boolean QuickListen;
	public String LastCommunication="";
}
