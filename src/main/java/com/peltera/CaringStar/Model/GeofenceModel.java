/*
 * One fence, with its centre as Latitude and Longitude strings and a numeric Radius. It is
 * Serializable, so it can travel in an Intent extra or a Bundle.
 */
package com.peltera.CaringStar.Model;

import java.io.Serializable;

public class GeofenceModel implements Serializable {
	public int GeofenceId=-1;
	public int DeviceId=-1;
	public String FenceName="";
	public String Latitude="";
	public String Longitude="";
	public double Radius;
	public String Address="";
	public int AlarmType;
	public boolean InUse;
	public String Token="";
}
