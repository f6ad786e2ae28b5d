/*
 * Element type of CommandListReturnModel.Items, with all five strings starting empty.
 */
package com.peltera.CaringStar.Model;

public class CommandListModel {
	public String Code="";
	public String Name="";
	public String CmdValue="";
	public String SMSType="";
	public String SMSContent="";
}
