package com.peltera.CaringStar.Adapter;

import android.content.Context;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Model.FamilyMemberListModel;

import java.util.ArrayList;

/**
 * Family number rows: the row's name and its number, which stays null for an unset fixed row.
 */
public class FamilyMemberListAdapter extends TextRowAdapter<FamilyMemberListModel> {

	public FamilyMemberListAdapter(Context context, ArrayList<FamilyMemberListModel> list) {
		super(context, list, R.layout.name_number_item_view, R.id.Name_TextView, R.id.Number_TextView);
	}

	@Override
	protected String[] texts(FamilyMemberListModel item) {
		return new String[] {item.Name, item.Number};
	}
}
