/*
 * Username, Email and Token strings, each starting empty rather than null.
 */
package com.peltera.CaringStar.Model;

public class FindPasswordModel {
	public String Username="";
	public String Email="";
	public String Token="";
}
