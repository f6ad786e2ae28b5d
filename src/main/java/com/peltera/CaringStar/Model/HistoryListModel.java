/*
 * One track point in ReturnHistoryListModel.Items, with every value kept as a string.
 */
package com.peltera.CaringStar.Model;

public class HistoryListModel {
	public String Time="";
	public String Lat="";
	public String Lng="";
	public String Speed="";
	public String DataType="";
}
