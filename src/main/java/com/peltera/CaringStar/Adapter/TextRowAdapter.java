package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltera.CaringStar.Util.ToolsClass;

import java.util.List;

/**
 * Rows of plain text: each text view of the row layout, in the order of ids, shows one of the
 * item's texts. A spinner's closed view and drop-down use the same row.
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {

	private Context mContext;
	private List<T> list;
	private int layout;
	private int[] ids;

	protected TextRowAdapter(Context context, List<T> list, int layout, int... ids) {
		mContext = context;
		this.list = list;
		this.layout = layout;
		this.ids = ids;
	}

	protected abstract String[] texts(T item);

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
		TextView[] views;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
			views = new TextView[ids.length];
			for (int i = 0; i < ids.length; i++) {
				views[i] = (TextView) convertView.findViewById(ids[i]);
				views[i].setTypeface(ToolsClass.getRalewayMedium(mContext));
			}
			convertView.setTag(views);
		} else {
			views = (TextView[]) convertView.getTag();
		}
		String[] texts = texts(list.get(position));
		for (int i = 0; i < views.length; i++) {
			views[i].setText(texts[i]);
		}
		return convertView;
	}
}
