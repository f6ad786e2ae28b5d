package com.peltera.CaringStar.Adapter;

import android.content.Context;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Model.TimeZoneModel;

import java.util.List;

/**
 * Spinner rows showing each time zone's Name.
 */
public class TimeZoneAdapter extends TextRowAdapter<TimeZoneModel> {

	public TimeZoneAdapter(Context context, List<TimeZoneModel> list) {
		super(context, list, R.layout.spinner_item, R.id.label);
	}

	@Override
	protected String[] texts(TimeZoneModel item) {
		return new String[] {item.Name};
	}
}
