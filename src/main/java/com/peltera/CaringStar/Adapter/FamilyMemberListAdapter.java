package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Model.FamilyMemberListModel;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;

/**
 * Family number rows: the row's name and its number, which stays null for an unset fixed row.
 */
public class FamilyMemberListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<FamilyMemberListModel> list;

	public FamilyMemberListAdapter(Context context, ArrayList<FamilyMemberListModel> list) {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.name_number_item_view, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.Name_TextView = (TextView) convertView.findViewById(R.id.Name_TextView);
			viewHolder.Number_TextView = (TextView) convertView.findViewById(R.id.Number_TextView);
			viewHolder.Name_TextView.setTypeface(ToolsClass.getRalewayMedium(mContext));
			viewHolder.Number_TextView.setTypeface(ToolsClass.getRalewayMedium(mContext));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.Name_TextView.setText(list.get(position).Name);
		viewHolder.Number_TextView.setText(list.get(position).Number);
		return convertView;
	}

	static class ViewHolder {
		TextView Name_TextView, Number_TextView;
	}
}
