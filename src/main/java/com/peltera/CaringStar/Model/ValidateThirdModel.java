/*
 * A UserID that starts at -1, a ThirdID string and a ThirdType int.
 */
package com.peltera.CaringStar.Model;

public class ValidateThirdModel {
	public int UserID=-1;
	public String ThirdID="";
	public int ThirdType;
}
