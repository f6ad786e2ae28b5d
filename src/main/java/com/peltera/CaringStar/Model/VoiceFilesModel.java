/*
 * A FileId that starts at -1, with a Token string.
 */
package com.peltera.CaringStar.Model;

public class VoiceFilesModel {
	public int FileId=-1;
	public String Token="";
}
