/*
 * Takes a code typed by the user and sends it in a background task to the security code check
 * service. The request also carries the device id and the serial that ScanActivity saved under
 * "AddDeviceID" and "CheckIMEI", plus the access token, so those keys must be written before this
 * screen opens. Only state 0 opens the role screen and closes this one. Any other state shows the
 * security code error and keeps the field for another try.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.CheckSecurityCodeDAL;
import com.peltera.CaringStar.Model.CheckSecurityCodeModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * Opened on CheckDevice state 3900: the watch's security code is checked with the server, and
 * the right code goes on to the role screen with the keys EnterIdActivity stored.
 */
public class SecurityCodeActivity extends Activity {

	private Context context;
	private SharedPreferences globalVariablesp;
	private TextView TitleText;
	private ImageView BackImageView;

	private EditText SecurityCode_EditText;
	private Button Next_Button;

	private CheckSecurityCodeDAL checkSecurityCodeDAL;
	private CheckSecurityCodeModel checkSecurityCodeModel;

	private Dialog progressDialog;
	private AsyncTaskCheckSecurityCode asyncTaskCheckSecurityCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.security_code_view);
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);

		this.context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// Created up front so the dialog's cancel listener always has a task to cancel. Each click
		// replaces it.
		asyncTaskCheckSecurityCode = new AsyncTaskCheckSecurityCode();

		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		// Backing out of the dialog cancels the check. A cancelled AsyncTask skips onPostExecute,
		// so no screen change happens.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskCheckSecurityCode.cancel(true);
			}
		});

		getView();
	}

	private void getView() {
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
		TitleText.setText(context.getResources().getString(R.string.SecurityCode_Title));

		SecurityCode_EditText = (EditText) findViewById(R.id.SecurityCode_EditText);
		SecurityCode_EditText.setTypeface(ToolsClass.getRalewayMedium(context));

		Next_Button = (Button) findViewById(R.id.Next_Button);
		Next_Button.setTypeface(ToolsClass.getRalewayMedium(context));
		Next_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a fully empty field is refused. Text made only of spaces passes and is sent
				// as typed, because nothing here trims it.
				if (SecurityCode_EditText.getText().toString().equals("")) {
					Toast.makeText(context, context.getResources().getString(R.string.SecurityCode_Empty), Toast.LENGTH_SHORT).show();
				} else {
					// A new task is made per click because an AsyncTask instance runs only once.
					asyncTaskCheckSecurityCode = new AsyncTaskCheckSecurityCode();
					asyncTaskCheckSecurityCode.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}
			}
		});
	}

	class AsyncTaskCheckSecurityCode extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			checkSecurityCodeDAL = new CheckSecurityCodeDAL();
			checkSecurityCodeModel = new CheckSecurityCodeModel();
			// When these keys are absent, -1 and the empty string are sent.
			checkSecurityCodeModel.DeviceId = globalVariablesp.getInt("AddDeviceID", -1);
			checkSecurityCodeModel.IMEI = globalVariablesp.getString("CheckIMEI", "");
			// The code is sent untrimmed, exactly as typed.
			checkSecurityCodeModel.SecurityCode = SecurityCode_EditText.getText().toString();
			checkSecurityCodeModel.Token = globalVariablesp.getString("Access_Token", "");
			return checkSecurityCodeDAL.CheckSecurityCode(checkSecurityCodeModel);
		}

		@Override
		protected void onPostExecute(String Result) {
			// A "NetworkError" result skips the state check and shows only the network message.
			if (!Result.equals("NetworkError")) {
				// CheckIMEIState stays 3900, which the role screen treats like 0.
				if (checkSecurityCodeDAL.returnState() == Constant.State_0.intValue()) {
					ToolsClass.startNewAcyivity(context, RoleActivity.class);
					finish();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.SecurityCode_Error), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed after every branch.
			progressDialog.dismiss();
		}
	}
}
