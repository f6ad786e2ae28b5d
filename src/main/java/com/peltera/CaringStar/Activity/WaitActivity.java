/*
 * Shows a waiting screen whose tip text depends on the WaitFormMark value left in the shared
 * "globalvariable" preferences. While resumed it records ActivityMark as "WaitActivity" and
 * listens for a broadcast whose action ends with the package name. Until that broadcast arrives,
 * the button leads to AddDeviceActivity. After it arrives, the image, text and button change so
 * that a tap closes both screens and enters the main screen.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

public class WaitActivity extends SwipeBackActivity {
	private ImageView BackImageView;
	private TextView TitleText;
	
	private ImageView Wait_Image;
	private TextView WaitTips_TextView;
	private Button Jump_Button;
	
	private AgreeBroadcastReceiver agreeBroadcastReceiver;
	private IntentFilter intentFilter;
	private Context mContext;
	private SharedPreferences globalVariablesp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_view);
        ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);
		
		mContext = this;
		globalVariablesp = getSharedPreferences("globalvariable", Activity.MODE_PRIVATE);
		
		intentFilter = new IntentFilter();
		// onReceive rebuilds this same package-suffixed action string to confirm a match.
		intentFilter.addAction("AuthShare_Action" + new ToolsClass().GetPackageName(mContext));
		agreeBroadcastReceiver = new AgreeBroadcastReceiver();
		getView();
	}

	public void getView() {
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(mContext.getResources().getString(R.string.app_Tips));
		
		Wait_Image = (ImageView)findViewById(R.id.Wait_Image);
		WaitTips_TextView = (TextView)findViewById(R.id.WaitTips_TextView);
		WaitTips_TextView.setTypeface(ToolsClass.getRalewayMedium(mContext));

		// "Role" shows the two wait strings with the stored CheckIMEI between them, "Login" shows
		// the add-device tip, and any other value leaves the layout's own text.
		if (globalVariablesp.getString("WaitFormMark", "").equals(
				"Role")) {
			WaitTips_TextView
					.setText(mContext.getString(R.string.Wait_Application1)
							+ globalVariablesp.getString("CheckIMEI", "")
							+ mContext.getString(R.string.Wait_Application2));
		}else if (globalVariablesp.getString("WaitFormMark", "").equals(
				"Login")) {
			WaitTips_TextView.setText(mContext.getString(R.string.Wait_AddDeviceTips));
		}
		
		Jump_Button = (Button)findViewById(R.id.Jump_Button);
		Jump_Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both marks are committed before AddDeviceActivity starts, so they are already
				// stored when that screen opens.
				globalVariablesp.edit()
				                .putString("RoleFormMark", "AddDevice")
				                .putString("DeviceInformationFormMark", "AddDevice")
			                    .commit();
				
				ToolsClass.startNewAcyivity(mContext, AddDeviceActivity.class);
				
				finish();
			}
		});
	}
	
	@Override
	protected void onPause() {
		// Unregistering here pairs with the registration in onResume, so the receiver only runs
		// while this screen is resumed.
		globalVariablesp.edit().putString("ActivityMark", "")
		                       .commit();
		
		unregisterReceiver(agreeBroadcastReceiver);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
    	// Set before the receiver is registered and cleared again in both onPause and onDestroy.
    	globalVariablesp.edit().putString("ActivityMark", "WaitActivity")
    	                       .commit();
    	
		registerReceiver(agreeBroadcastReceiver, intentFilter);
		super.onResume();
	}

	@Override
	public void onDestroy() {
    	globalVariablesp.edit().putString("ActivityMark", "")
    	                       .commit();
		
		super.onDestroy();
	}

	public class AgreeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("AuthShare_Action" + new ToolsClass().GetPackageName(context))){
				Wait_Image.setImageResource(R.drawable.wait_approve_image);
				// The new tip is taken from the broadcast's "Message" extra.
				WaitTips_TextView.setText(intent.getStringExtra("Message"));
				Jump_Button.setText(getResources().getString(R.string.Wait_EnterMonitor));
				// Replaces the add-device listener set in getView, so the button's action changes
				// once approval arrives.
				Jump_Button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Relies on VoninoLoginActivity having assigned its static instance; this
						// closes the login screen left on the stack when the account had no
						// devices.
						VoninoLoginActivity.instance.finish();
						finish();
						ToolsClass.startNewAcyivity(mContext, MainDrawerLayoutActivity.class);
					}
				});
			}
		}

	}
}
