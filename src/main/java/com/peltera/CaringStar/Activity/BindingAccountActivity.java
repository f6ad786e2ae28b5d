/*
 * Shows a two-page account binding screen: a ViewPager whose adapter puts
 * BindingOldAccountFragment on page 0 and BindingNewAccountFragment on page 1, under two tab
 * headers. Taps on a header and swipes on the pager both go through setTabView, which moves the
 * pager and recolors the headers, so the highlighted header and the visible page stay in step.
 * getView has to run before setTabView, because setTabView uses the pager and header views that
 * getView looks up.
 */
package com.peltera.CaringStar.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Fragment.BindingNewAccountFragment;
import com.peltera.CaringStar.Fragment.BindingOldAccountFragment;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

public class BindingAccountActivity extends SwipeBackActivity {

	private Context context;				//上下文对象

	private ImageView BackImageView;
	private TextView TitleText;

	private RelativeLayout Scan_RelativeLayout,Input_RelativeLayout;
	private TextView Scan_TextView,Input_TextView;
	private View  Scan_View,Input_View;

	private ViewPager AddDevice_ViewPager;
	
	/***********************生命周期模块***************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//设置界面Xml模板
		setContentView(R.layout.binding_account_view);

		//设置字体
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(),this);

		//赋值上下文对象
		context = this;

		// Must come before setTabView(0), which uses the pager and tab views assigned here; in the
		// other order those fields are still null and the call throws a NullPointerException.
		getView();

		// Opens on page 0, with the left (Scan) header highlighted.
		setTabView(0);
	}

	/***********************视图初始化模块***************************/

	//视图容器
	public void getView(){

		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		// Closes only this screen and returns to whatever activity is below it.
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.BindingAccount_Title));

		Scan_RelativeLayout = (RelativeLayout) findViewById(R.id.Scan_RelativeLayout);
		// Both header taps go through setTabView, which moves the pager as well as recoloring the
		// headers.
		Scan_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabView(0);
			}
		});
		Scan_TextView = (TextView) findViewById(R.id.Scan_TextView);
		Scan_View = findViewById(R.id.Scan_View);
		Input_RelativeLayout = (RelativeLayout)findViewById(R.id.Input_RelativeLayout);
		Input_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabView(1);
			}
		});
		Input_TextView = (TextView) findViewById(R.id.Input_TextView);
		Input_View = findViewById(R.id.Input_View);


		AddDevice_ViewPager = (ViewPager)findViewById(R.id.AddDevice_ViewPager);
		ScanFragmentPagerAdapter scanFragmentPagerAdapter = new ScanFragmentPagerAdapter(getSupportFragmentManager());
		AddDevice_ViewPager.setAdapter(scanFragmentPagerAdapter);
		// Keeps the headers in step when the user swipes; setTabView then asks the pager for the
		// page it is already on, which leaves the pager where it is.
		AddDevice_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {}

			@Override
			public void onPageSelected(int i) {
				setTabView(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {}
		});
	}

	//视图容器赋值
	public void setTabView(int Index){

		// An Index other than 0 or 1 matches no case below, so the headers keep their previous
		// colors.
		AddDevice_ViewPager.setCurrentItem(Index);

		switch (Index)
		{
			// Index 0: Scan text white with its underline visible, Input text gray with its
			// underline hidden; INVISIBLE keeps the hidden underline's space, so the header layout
			// does not shift between tabs.
			case 0:
				Scan_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
				Input_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Shallow));
				Scan_View.setVisibility(View.VISIBLE);
				Input_View.setVisibility(View.INVISIBLE);
				break;

			case 1:
				Scan_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Shallow));
				Input_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
				Scan_View.setVisibility(View.INVISIBLE);
				Input_View.setVisibility(View.VISIBLE);
				break;
		}
	}

	/***********************事件监听模块***************************/
	public class ScanFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public ScanFragmentPagerAdapter(FragmentManager fm){super(fm);}

		@Override
		public int getCount() {return 2;}

		@Override
		public Fragment getItem(int position) {

			// Any position other than 0 or 1 would return null; getCount of 2 keeps the pager from
			// asking for those.
			Fragment ft = null;

			switch (position)
			{
				case 0:
					ft = new BindingOldAccountFragment();
					break;

				case 1:
					ft = new BindingNewAccountFragment();
					break;
			}
			return ft;
		}
	}

	/***********************其他功能模块***************************/
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
