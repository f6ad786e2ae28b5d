/*
 * UserId and DeviceId start at -1, and Token starts empty.
 */
package com.peltera.CaringStar.Model;

public class DeviceInformationRequestModel {
	public int UserId=-1;
	public int DeviceId=-1;
	public String Token="";
}
