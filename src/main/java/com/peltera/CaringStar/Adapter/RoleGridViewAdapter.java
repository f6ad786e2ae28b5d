/*
 * Feeds a grid from a list of SubGroupModel held by reference, not copied, so the caller's later
 * changes to the list show on the grid's next redraw. Each cell shows the model's GroupName, and
 * its icon depends only on position.
 */
package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Model.SubGroupModel;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.List;

/**
 * The roles of one group as grid cells; the list's last element is the "add role" cell.
 */
public class RoleGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<SubGroupModel> subGroupModelList;

	public RoleGridViewAdapter(Context context, List<SubGroupModel> list) {
		mContext = context;
		subGroupModelList = list;
	}

	@Override
	public int getCount() {
		return subGroupModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return subGroupModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// A new cell is inflated only when no recycled view is offered; its views and typeface
			// are set up once and kept in a ViewHolder tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.role_grid_item_view, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.Role_ImageView = (ImageView) convertView.findViewById(R.id.Role_ImageView);
			viewHolder.Role_TextView = (TextView) convertView.findViewById(R.id.Role_TextView);
			viewHolder.Role_TextView.setTypeface(ToolsClass.getRalewayMedium(mContext));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.Role_TextView.setText(subGroupModelList.get(position).GroupName);
		// Only the last position gets the add icon. With three items, positions 0 and 1 show the
		// default head image and position 2 the add icon, whatever its GroupName; a one-item list
		// shows only the add cell.
		if (position == subGroupModelList.size() - 1) {
			viewHolder.Role_ImageView.setImageResource(R.drawable.app_add);
		} else {
			viewHolder.Role_ImageView.setImageResource(R.drawable.app_defult_headimage);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView Role_ImageView;
		TextView Role_TextView;
	}
}
