/*
 * Username, LoginName, Password and Email strings, each starting empty.
 */
package com.peltera.CaringStar.Model;

public class RegisterModel {
	public String Username="";
	public String LoginName="";
	public String Password="";
	public String Email="";
}
