/*
 * One entry holding a Message text and its Created time, both strings.
 */
package com.peltera.CaringStar.Model;

public class ExcdeptionListWhitoutCodeModel {
	public String Message="";
	public String Created="";
}
