/*
 * ResolveData fills State and Items from one reply; State stays -1 if that key is absent.
 */
package com.peltera.CaringStar.Model;

import java.util.List;
import java.util.ArrayList;

public class ReturnHistoryListModel {
	public int State=-1;
	public List<HistoryListModel> Items=new ArrayList<HistoryListModel>();
}
