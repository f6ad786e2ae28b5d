/*
 * Command fields for one device; ids start at -1 and strings start empty.
 */
package com.peltera.CaringStar.Model;

public class SendCommandModel {
	public int DeviceId=-1;
	public int UserId=-1;
	public String DeviceModel="";
	public String CmdCode="";
	public String Params="";
	public String Token="";
}
