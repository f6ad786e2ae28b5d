package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Model.TimeZoneModel;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.List;

/**
 * Spinner rows showing each entry's Name; the closed spinner and the drop-down use the same row.
 */
public class TimeZoneAdapter extends BaseAdapter {

	private Context mContext;
	private List<TimeZoneModel> list;

	public TimeZoneAdapter(Context context, List<TimeZoneModel> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false);
		}
		TextView label = (TextView) convertView.findViewById(R.id.label);
		label.setTypeface(ToolsClass.getRalewayMedium(mContext));
		label.setText(list.get(position).Name);
		return convertView;
	}
}
