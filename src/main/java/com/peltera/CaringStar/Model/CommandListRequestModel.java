/*
 * Pairs a DeviceId, which starts at -1, with a Token that starts empty.
 */
package com.peltera.CaringStar.Model;

public class CommandListRequestModel {
	public int DeviceId=-1;
	public String Token="";
}
