/*
 * ResolveData fills the nested ThirdParty from the reply's "ThirdParty" object; missing keys keep
 * their empty strings.
 */
package com.peltera.CaringStar.Model;

public class ValidateThirdReturnModel {
	public ThirdParty ThirdParty=new ThirdParty();
	public static class ThirdParty {
		public int ThirdType;
		public String ThirdName="";
		public String ThirdID="";
		public String ThirdImg="";
	}
}
