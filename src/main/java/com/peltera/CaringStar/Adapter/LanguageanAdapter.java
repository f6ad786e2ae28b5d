/*
 * Supplies one text per item, its Name, to the single label view of spinner_item through
 * TextRowAdapter, for both the closed spinner and its drop-down.
 */
package com.peltera.CaringStar.Adapter;

import android.content.Context;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Model.LanguageanModel;

import java.util.List;

/**
 * Spinner rows showing each language's Name.
 */
public class LanguageanAdapter extends TextRowAdapter<LanguageanModel> {

	public LanguageanAdapter(Context context, List<LanguageanModel> list) {
		super(context, list, R.layout.spinner_item, R.id.label);
	}

	@Override
	protected String[] texts(LanguageanModel item) {
		return new String[] {item.Name};
	}
}
