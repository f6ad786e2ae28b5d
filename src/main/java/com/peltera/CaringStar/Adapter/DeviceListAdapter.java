/*
 * Shows a list of devices, each row with the device nickname and a round avatar that FinalBitmap
 * loads from the model's Avatar. Status 1 or 2 shows the online avatar; any other status shows the
 * offline avatar with a cover image over it. updateListView swaps in a new list and redraws.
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
import com.peltera.CaringStar.Model.DeviceListModel;
import com.peltera.CaringStar.Util.CircularImage;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DeviceListAdapter extends BaseAdapter {
	private int SelectPosition = -1;

	private List<DeviceListModel> mDeviceList;
	private Context mContext;
	private FinalBitmap finalBitmap;

	public DeviceListAdapter(Context mContext, List<DeviceListModel> list) {
		this.mContext = mContext;
		this.mDeviceList = list;

		// The gray default head image is shown while an avatar loads and when loading fails.
		finalBitmap = FinalBitmap.create(mContext);
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage_gray);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage_gray);
	}

	/**
	 * The list is kept by reference, not copied, and notifyDataSetChanged makes the ListView call
	 * getView again with it.
	 */
	public void updateListView(List<DeviceListModel> list) {
		this.mDeviceList = list;
		notifyDataSetChanged();
	}

	public void setSelectPosition(int SelectPosition) {
		this.SelectPosition = SelectPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDeviceList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself rather than the DeviceListModel at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class GalleryView {

		CircularImage Device_OnlineHeadImageView;
		TextView Device_NameTextView;
		 CircularImage Device_OfflineHeadImageView;
		ImageView Device_CoverImageView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	

		 GalleryView galleryView;
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the parent's layout params without
			// adding the row to it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.device_list_item_view, parent, false);
			galleryView = new GalleryView();

			galleryView.Device_OnlineHeadImageView = (CircularImage) convertView.findViewById(R.id.Device_OnlineHeadImageView);
			galleryView.Device_NameTextView = (TextView) convertView.findViewById(R.id.Device_NameTextView);
			galleryView.Device_OfflineHeadImageView = (CircularImage) convertView.findViewById(R.id.Device_OfflineHeadImageView);
			galleryView.Device_CoverImageView = (ImageView) convertView.findViewById(R.id.Device_CoverImageView);
			convertView.setTag(galleryView);
		} else {
			galleryView = (GalleryView) convertView.getTag();
		}

		galleryView.Device_NameTextView.setText(this.mDeviceList.get(position).NickName);
		// Status 1 and 2 both count as online; every other value, including 0, takes the offline
		// branch.
		if (mDeviceList.get(position).Status == 1 || mDeviceList.get(position).Status == 2) {//Online
			galleryView.Device_OnlineHeadImageView.setVisibility(View.VISIBLE);
			// Both avatar views and the cover have their visibility set on every bind, because a
			// recycled row may have shown the other state.
			finalBitmap.display(galleryView.Device_OnlineHeadImageView, mDeviceList.get(position).Avatar);

			galleryView.Device_OfflineHeadImageView.setVisibility(View.GONE);
			galleryView.Device_CoverImageView.setVisibility(View.GONE);
		} else {//Offline
			galleryView.Device_OfflineHeadImageView.setVisibility(View.VISIBLE);
			finalBitmap.display(galleryView.Device_OfflineHeadImageView, mDeviceList.get(position).Avatar);
			
			galleryView.Device_OnlineHeadImageView.setVisibility(View.GONE);
			galleryView.Device_CoverImageView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}
