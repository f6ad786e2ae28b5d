/*
 * ResolveData fills Items with Value and Name pairs from the reply's "Items" array.
 */
package com.peltera.CaringStar.Model;

import java.util.List;
import java.util.ArrayList;

public class LanguageanListModel {
	public List<LanguageanModel> Items=new ArrayList<LanguageanModel>();
}
