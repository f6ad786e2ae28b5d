/*
 * One language entry, a Value string and a Name string, both starting empty.
 */
package com.peltera.CaringStar.Model;

public class LanguageanModel {
	public String Value="";
	public String Name="";
}
