/*
 * A FileId that starts at -1, paired with a Token string.
 */
package com.peltera.CaringStar.Model;

public class UpdateFileForReadModel {
	public int FileId=-1;
	public String Token="";
}
