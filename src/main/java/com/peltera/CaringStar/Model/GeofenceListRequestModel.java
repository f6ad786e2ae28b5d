/*
 * A DeviceId starting at -1, with MapType and Token strings that start empty.
 */
package com.peltera.CaringStar.Model;

public class GeofenceListRequestModel {
	public int DeviceId=-1;
	public String MapType="";
	public String Token="";
}
