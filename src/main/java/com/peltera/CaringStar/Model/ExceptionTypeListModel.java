package com.peltera.CaringStar.Model;

public class ExceptionTypeListModel {
	public String Exception="";
	public boolean IsON;
	public String Token="";
}
