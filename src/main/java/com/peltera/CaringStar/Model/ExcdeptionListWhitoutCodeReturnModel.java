/*
 * ResolveData fills Items from the reply's "Items" array of Message and Created entries.
 */
package com.peltera.CaringStar.Model;

import java.util.List;
import java.util.ArrayList;

public class ExcdeptionListWhitoutCodeReturnModel {
	public List<ExcdeptionListWhitoutCodeModel> Items=new ArrayList<ExcdeptionListWhitoutCodeModel>();
}
