package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Model.ExcdeptionListWhitoutCodeModel;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;

/**
 * Read-only message rows: the text and when it was created.
 */
public class ExcdeptionListWhitoutCodeAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ExcdeptionListWhitoutCodeModel> list;

	public ExcdeptionListWhitoutCodeAdapter(Context context, ArrayList<ExcdeptionListWhitoutCodeModel> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item_view, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.Message_TextView = (TextView) convertView.findViewById(R.id.Message_TextView);
			viewHolder.Created_TextView = (TextView) convertView.findViewById(R.id.Created_TextView);
			viewHolder.Message_TextView.setTypeface(ToolsClass.getRalewayMedium(mContext));
			viewHolder.Created_TextView.setTypeface(ToolsClass.getRalewayMedium(mContext));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.Message_TextView.setText(list.get(position).Message);
		viewHolder.Created_TextView.setText(list.get(position).Created);
		return convertView;
	}

	static class ViewHolder {
		TextView Message_TextView, Created_TextView;
	}
}
