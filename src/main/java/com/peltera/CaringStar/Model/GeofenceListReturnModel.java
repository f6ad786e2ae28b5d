/*
 * ResolveData fills Items with GeofenceModel entries from the reply's "Items" array.
 */
package com.peltera.CaringStar.Model;

import java.util.List;
import java.util.ArrayList;

public class GeofenceListReturnModel {
	public List<GeofenceModel> Items=new ArrayList<GeofenceModel>();
}
