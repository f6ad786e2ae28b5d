/*
 * Items starts as an empty ArrayList, so an unfilled instance iterates as empty.
 */
package com.peltera.CaringStar.Model;

import java.util.List;
import java.util.ArrayList;

public class CommandListReturnModel {
	public List<CommandListModel> Items=new ArrayList<CommandListModel>();
}
