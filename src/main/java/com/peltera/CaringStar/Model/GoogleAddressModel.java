/*
 * Holds the formatted_address that ResolveData takes from the first geocoding result.
 */
package com.peltera.CaringStar.Model;

public class GoogleAddressModel {
	public String address="";
}
