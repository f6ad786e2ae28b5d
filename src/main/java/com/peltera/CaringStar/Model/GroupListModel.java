/*
 * One group as ResolveData reads it from "Items"; SubGroups holds nested SubGroupModel entries and
 * starts as an empty list.
 */
package com.peltera.CaringStar.Model;

import java.util.List;
import java.util.ArrayList;

public class GroupListModel {
	public int Id=-1;
	public String GroupName="";
	public int ParentId;
	public String Icon="";
	public List<SubGroupModel> SubGroups=new ArrayList<SubGroupModel>();
	public int UserId=-1;
	public String Token="";
	public boolean Selected;
}
