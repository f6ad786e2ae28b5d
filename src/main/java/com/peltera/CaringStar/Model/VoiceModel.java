/*
 * One voice entry in VoiceReturnModel.Items. Long is a string field, and IsRead and IsPlay start
 * false.
 */
package com.peltera.CaringStar.Model;

public class VoiceModel {
	public int FileId=-1;
	public int UserId=-1;
	public String SourceType="";
	public String Avatar="";
	public String Long="";
	public boolean IsRead;
	public String IdentityID="";
	public String FileUrl="";
	public String Created="";
	public String VoiceTimeChange="";
	public boolean IsPlay;
}
