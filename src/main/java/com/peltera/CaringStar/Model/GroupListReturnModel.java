/*
 * ResolveData fills Items with GroupListModel entries from the reply's "Items" array.
 */
package com.peltera.CaringStar.Model;

import java.util.List;
import java.util.ArrayList;

public class GroupListReturnModel {
	public List<GroupListModel> Items=new ArrayList<GroupListModel>();
}
