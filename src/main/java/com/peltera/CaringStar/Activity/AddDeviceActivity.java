/*
 * Shows the entry screen for binding a device, with two routes: one button opens ScanActivity and
 * the other opens EnterIdActivity. onCreate asks for a window without a title, inflates the layout
 * and applies ToolsClass fonts to the whole view tree. It then publishes itself through the static
 * instance field and wires both buttons in getView.
 */
package com.peltera.CaringStar.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

/***
 * 绑定设备入口
 * 
 * */
public class AddDeviceActivity extends SwipeBackActivity {
	private Button activate_Scan_Btn;
	private Button activate_EnterId_Btn;
	/**
	 * Set to the most recently created activity in onCreate; nothing in this class clears it.
	 */
	public static  AddDeviceActivity instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activate_view);
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);
		instance = this;
		getView();
	}

	private void getView() {
		activate_Scan_Btn = (Button) findViewById(R.id.activate_Scan_Btn);
		activate_Scan_Btn.setOnClickListener(new View.OnClickListener() {
			// 扫描二维码
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddDeviceActivity.this,
						ScanActivity.class);
				startActivity(intent);
			}
		});

		activate_EnterId_Btn = (Button) findViewById(R.id.activate_EnterId_Btn);
		activate_EnterId_Btn.setOnClickListener(new View.OnClickListener() {
			// 输入ID
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddDeviceActivity.this,
						EnterIdActivity.class);
				startActivity(intent);
			}
		});
	}

}
