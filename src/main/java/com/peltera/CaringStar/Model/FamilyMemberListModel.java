/*
 * A name and number pair, kept as strings that start empty.
 */
package com.peltera.CaringStar.Model;

public class FamilyMemberListModel {
	public String Name="";
	public String Number="";
}
