/*
 * Device and user ids that start at -1, with RelationName and Token strings.
 */
package com.peltera.CaringStar.Model;

public class UpdateRelationNameModel {
	public int DeviceId=-1;
	public int UserId=-1;
	public String RelationName="";
	public String Token="";
}
