/*
 * Upload fields: UserId starts at -1, and Long and VoiceTime are strings.
 */
package com.peltera.CaringStar.Model;

public class VoiceUploadModel {
	public String Token="";
	public String SerialNumber="";
	public int UserId=-1;
	public String Long="";
	public String IdentityID="";
	public String Command="";
	public String VoiceTime="";
}
