/*
 * ResolveData fills Items with OffsetTime and Name pairs from the reply's "Items" array.
 */
package com.peltera.CaringStar.Model;

import java.util.List;
import java.util.ArrayList;

public class TimeZoneListModel {
	public List<TimeZoneModel> Items=new ArrayList<TimeZoneModel>();
}
