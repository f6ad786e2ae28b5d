/* Stand-in for the handmark Android-PullToRefresh PullToRefreshListView, small working replacement: holds a real
   ListView whose first and last rows are the pull labels (so item positions start at 1, as in the library). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		lv.addHeaderView(frame(context, mHeader), null, false);
		lv.addFooterView(frame(context, mFooter), null, false);
		return lv;
	}

	private static View frame(Context context, View label) {
		FrameLayout f = new FrameLayout(context);
		f.addView(label, -1, -2);
		return f;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		return lv.getFirstVisiblePosition() == 0 && (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= lv.getListPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		int n = lv.getChildCount();
		return n == 0 || lv.getLastVisiblePosition() == lv.getCount() - 1
				&& lv.getChildAt(n - 1).getBottom() <= lv.getHeight() - lv.getListPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
