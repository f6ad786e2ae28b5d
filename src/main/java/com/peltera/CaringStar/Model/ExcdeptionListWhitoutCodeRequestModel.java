/*
 * Request fields: ids start at -1, strings empty, and PageNo starts at 1.
 */
package com.peltera.CaringStar.Model;

public class ExcdeptionListWhitoutCodeRequestModel {
	public int Id=-1;
	public int TypeID=-1;
	public int UserID=-1;
	public String DataCode="";
	public String Token="";
	public int PageNo=1;
}
