/*
 * Holds a single string field, deviceSIM, which starts empty.
 */
package com.peltera.CaringStar.Model;

public class DeviceDetailInfoModel {
	public String deviceSIM="";
}
