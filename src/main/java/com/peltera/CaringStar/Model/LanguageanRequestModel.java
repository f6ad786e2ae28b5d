/*
 * A Token and a Language string, both starting empty.
 */
package com.peltera.CaringStar.Model;

public class LanguageanRequestModel {
	public String Token="";
	public String Language="";
}
