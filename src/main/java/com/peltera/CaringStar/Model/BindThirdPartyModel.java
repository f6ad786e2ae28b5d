/*
 * Field holder in which ThirdType starts at -1 and the five strings start empty.
 */
package com.peltera.CaringStar.Model;

public class BindThirdPartyModel {
	public String Name="";
	public String Pass="";
	public String ThirdID="";
	public int ThirdType=-1;
	public String ThirdName="";
	public String ThirdImg="";
}
