/*
 * Builds the settings menu screen. onCreate sets the layout and fonts, then getView wires the
 * title-bar back button and three rows. Notification center and account settings each open another
 * activity through ToolsClass, and the version row shows a toast. getVersion returns the installed
 * package's versionName.
 */
package com.peltera.CaringStar.Activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

public class SystemSettingActivity extends SwipeBackActivity
{
	/**
	 * Holds this activity; the click listeners use it to read string resources and to start
	 * activities.
	 */
	private Context context;
	private ImageView BackImageView;
	private TextView TitleText;
	private LinearLayout Notification_Center_LinearLayout;
	private LinearLayout Version_Checking_LinearLayout;
	private LinearLayout AccountSettings;
	private TextView notificationTV,versionTV,accountSettingsTV;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemsetting_view);
		ToolsClass.changeFonts((ViewGroup) this.getWindow().getDecorView(),
				this);

		context = this;

		// Must follow setContentView, because findViewById only finds views once the layout is
		// set.
		getView();
	}

	private void getView()
	{
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closes this screen and returns to the activity underneath.
				finish();
			}
		});

		notificationTV = (TextView) findViewById(R.id.notification_tv);
		versionTV = (TextView) findViewById(R.id.version_tv);
		accountSettingsTV = (TextView) findViewById(R.id.acc_settings_tv);
		// These typefaces are set after changeFonts ran over the whole window, so they are the
		// last ones applied to these text views.
		notificationTV.setTypeface(ToolsClass.getRalewayMedium(context));
		versionTV.setTypeface(ToolsClass.getRalewayMedium(context));
		accountSettingsTV.setTypeface(ToolsClass.getRalewayMedium(context));
		
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
		TitleText
				.setText(context.getResources().getString(R.string.ApplicationSettingActivity_Title));

		Notification_Center_LinearLayout = (LinearLayout) findViewById(R.id.Notification_Center_LinearLayout);
		Notification_Center_LinearLayout
				.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						ToolsClass.startNewAcyivity(context,
								NotificationCenterActivity.class);
					}
				});
		// The Account Settings row opens PersonalCenterActivity.
		AccountSettings = (LinearLayout) findViewById(R.id.Account_Settings_LinearLayout);
		AccountSettings.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ToolsClass.startNewAcyivity(context,
						PersonalCenterActivity.class);
			}
		});

		Version_Checking_LinearLayout = (LinearLayout) findViewById(R.id.Version_Checking_LinearLayout);
		Version_Checking_LinearLayout
				.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// The version row only shows the CheckForUpdates_Detection string as a
						// short toast.
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.CheckForUpdates_Detection),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Looks up this app's own package with no extra flags and returns its versionName.
	 * NameNotFoundException passes to the caller.
	 */
	public String getVersion() throws PackageManager.NameNotFoundException
	{
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		return packInfo.versionName;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
