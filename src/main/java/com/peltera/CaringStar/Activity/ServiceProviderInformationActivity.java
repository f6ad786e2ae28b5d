/*
 * Shows three read-only texts for the current watch's seller: a name, an info text and a phone
 * number, all read from the "globalvariable" preferences. The values are read once in onCreate, so
 * a change made while this screen is open shows only after it is reopened.
 */
package com.peltera.CaringStar.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

/**
 * The watch seller's service details as stored with the current device.
 */
public class ServiceProviderInformationActivity extends SwipeBackActivity {

	private Context context;
	private SharedPreferences globalVariablesp;
	private ImageView BackImageView;
	private TextView TitleText;
	private TextView ServiceName_TextView, ServiceInfo_TextView, ServicePhone_TextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_provider_information_view);
		// Fonts are changed over the whole decor view right after the layout is set, before the
		// title gets its own Raleway typeface below.
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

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
		TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
		TitleText.setText(context.getResources().getString(R.string.ServiceProvider_Title));

		ServiceName_TextView = (TextView) findViewById(R.id.ServiceName_TextView);
		// An absent key gives an empty string, so a device without seller data shows blank fields
		// instead of failing.
		ServiceName_TextView.setText(globalVariablesp.getString("SaleServiceName", ""));
		ServiceInfo_TextView = (TextView) findViewById(R.id.ServiceInfo_TextView);
		ServiceInfo_TextView.setText(globalVariablesp.getString("SaleServiceInfo", ""));
		ServicePhone_TextView = (TextView) findViewById(R.id.ServicePhone_TextView);
		ServicePhone_TextView.setText(globalVariablesp.getString("SaleServicePhone", ""));
	}
}
