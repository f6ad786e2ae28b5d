/*
 * One request entry: RequestId starts at -1, TypeId and Status start at 0, and strings start
 * empty.
 */
package com.peltera.CaringStar.Model;

public class RequestListModel {
	public int RequestId=-1;
	public int TypeId;
	public int Status;
	public String UserName="";
	public String Nickname="";
	public String Info="";
	public String Avatar="";
	public String Token="";
}
