/*
 * Shows group names in a list and marks each row whose model has Selected set with a check image,
 * reusing row views through a ViewHolder kept in each view's tag. The constructor also prepares a
 * FinalBitmap that shows the default head image while loading and when a load fails.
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
import com.peltera.CaringStar.Model.GroupListModel;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GroupListAdapter extends BaseAdapter
{
	
	private Context mContext;
	private List<GroupListModel> groupListModelList;
	
	private FinalBitmap finalBitmap;
	
	public GroupListAdapter(Context context,List<GroupListModel> list)
	{
		mContext = context;
		groupListModelList = list;
		
		finalBitmap = FinalBitmap.create(mContext);
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
	}
	
	@Override
	public int getCount() 
	{
		return groupListModelList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position as a boxed Integer rather than the model, so callers get an index,
		// not a GroupListModel.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder;
		
		if(convertView == null)
		{
			// Passing the parent with false applies its layout parameters without attaching the
			// row, since adapter views add rows themselves.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_list_item_view, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.Selected_ImageView = (ImageView) convertView.findViewById(R.id.Selected_ImageView);
			viewHolder.Group_NameTextView = (TextView) convertView.findViewById(R.id.Group_NameTextView);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}


		viewHolder.Group_NameTextView.setText(groupListModelList.get(position).GroupName);
		
		// Both branches set visibility because a recycled row may still show the check from the
		// group it held before; INVISIBLE keeps the image's space so names stay aligned.
		if(groupListModelList.get(position).Selected == true)
		{
			viewHolder.Selected_ImageView.setVisibility(View.VISIBLE);
			viewHolder.Selected_ImageView.setImageResource(R.drawable.main_group_selected);
		}
		else
		{
			viewHolder.Selected_ImageView.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	static class ViewHolder 
	{
		ImageView Selected_ImageView;
		TextView Group_NameTextView;

	}
	

}
