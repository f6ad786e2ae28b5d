/*
 * Fills the shared name_number_item_view layout through TextRowAdapter; texts returns Name then
 * Number, matching the Name_TextView and Number_TextView ids in that order.
 */
package com.peltera.CaringStar.Adapter;

import android.content.Context;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Model.PhoneBookListModel;

import java.util.ArrayList;

/**
 * Phone book rows: name and number.
 */
public class PhoneBookListAdapter extends TextRowAdapter<PhoneBookListModel> {

	public PhoneBookListAdapter(Context context, ArrayList<PhoneBookListModel> list) {
		super(context, list, R.layout.name_number_item_view, R.id.Name_TextView, R.id.Number_TextView);
	}

	@Override
	protected String[] texts(PhoneBookListModel item) {
		return new String[] {item.Name, item.Number};
	}
}
