/*
 * Items holds ShareListModel entries and starts as an empty list.
 */
package com.peltera.CaringStar.Model;

import java.util.List;
import java.util.ArrayList;

public class ShareListReturnModel {
	public List<ShareListModel> Items=new ArrayList<ShareListModel>();
}
