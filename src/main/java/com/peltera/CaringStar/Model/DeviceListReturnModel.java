/*
 * ResolveData fills Items from the reply's "Items" array, otherwise it stays empty.
 */
package com.peltera.CaringStar.Model;

import java.util.List;
import java.util.ArrayList;

public class DeviceListReturnModel {
	public List<DeviceListModel> Items=new ArrayList<DeviceListModel>();
}
