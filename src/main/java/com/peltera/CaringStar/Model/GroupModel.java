/*
 * A Token and a UserId; the UserId starts at -1 until set.
 */
package com.peltera.CaringStar.Model;

public class GroupModel {
	public String Token="";
	public int UserId=-1;
}
