/*
 * ResolveData fills Items with VoiceModel entries from the reply's "Items" array.
 */
package com.peltera.CaringStar.Model;

import java.util.List;
import java.util.ArrayList;

public class VoiceReturnModel {
	public List<VoiceModel> Items=new ArrayList<VoiceModel>();
}
