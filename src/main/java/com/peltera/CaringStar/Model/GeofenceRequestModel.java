/*
 * Pairs a Token with one GeofenceModel; Item starts null, unlike the other fields here.
 */
package com.peltera.CaringStar.Model;

public class GeofenceRequestModel {
	public String Token="";
	public GeofenceModel Item;
}
