/* Stand-in for the handmark Android-PullToRefresh PullToRefreshScrollView, small working replacement: holds a real
   ScrollView (children from the layout go into it) between the two pull labels. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
	public PullToRefreshScrollView(Context context) {
		this(context, null);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addViewInLayout(mHeader, 0, new LayoutParams(-1, -2));
		addViewInLayout(mFooter, -1, new LayoutParams(-1, -2));
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView sv = new ScrollView(context, attrs);
		sv.setId(View.NO_ID);
		return sv;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		getRefreshableView().addView(child, index, params);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView sv = getRefreshableView();
		return sv.getChildCount() == 0 || sv.getScrollY() >= sv.getChildAt(0).getHeight() - sv.getHeight();
	}
}
