/*
 * Name and Pass strings, each starting empty rather than null.
 */
package com.peltera.CaringStar.Model;

public class LoginModel {
	public String Name="";
	public String Pass="";
}
