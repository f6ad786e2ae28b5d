/*
 * A Name and Number pair; Number is a string, so leading zeros survive.
 */
package com.peltera.CaringStar.Model;

public class PhoneBookListModel {
	public String Name="";
	public String Number="";
}
