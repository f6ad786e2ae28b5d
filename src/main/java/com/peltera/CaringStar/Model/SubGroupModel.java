/*
 * One nested group inside GroupListModel.SubGroups; SubGroupId starts at -1.
 */
package com.peltera.CaringStar.Model;

public class SubGroupModel {
	public int SubGroupId=-1;
	public String GroupName="";
	public String Icon="";
}
