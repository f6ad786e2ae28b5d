/*
 * Sends one trimmed text value typed by the user as the parameters of the command code held in the
 * shared preferences, and uses the stored command name as the title. The field starts with the
 * value last sent successfully. That value is read from a key made of the command code plus
 * "CmdValue", and the key is written only when the server answers state 0. The send runs on a
 * background task. Its result picks exactly one toast and closes the loading dialog, and the
 * screen stays open in every case.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * Command 0125: sends a number of reward flowers to the watch and keeps the last sent value
 * under "<CmdCode>CmdValue".
 */
public class RewardSafflowerActivity extends SwipeBackActivity {

	private ImageView BackImageView;
	private TextView TitleText;
	private Dialog progressDialog;
	private Context context;

	/**
	 * Shared "globalvariable" preferences. They supply the device, token and command data, and
	 * they store the last accepted value.
	 */
	private SharedPreferences globalVariablesp;
	private SendCommandDAL sendCommandDAL;
	private SendCommandModel sendCommandModel;
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;

	private EditText Safflower_EditText;
	private Button Submit_Button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_safflower_view);
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		context = this;
		sendCommandModel = new SendCommandModel();
		// When a key is absent, -1 or an empty string is used and sent as it is.
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
		sendCommandModel.CmdCode = globalVariablesp.getString("CmdCode", "");

		progressDialog = new ToolsClass().createLoadingDialog(this, this.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(false);

		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RewardSafflowerActivity.this.finish();
			}
		});
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(globalVariablesp.getString("CommandName", ""));

		Safflower_EditText = (EditText) findViewById(R.id.Safflower_EditText);
		// This is the same key the success branch writes, so the field reopens with the last
		// accepted value.
		Safflower_EditText.setText(globalVariablesp.getString(sendCommandModel.CmdCode + "CmdValue", ""));

		Submit_Button = (Button) findViewById(R.id.Submit_Button);
		Submit_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input made only of spaces counts as empty. The sent value is trimmed, so "  12 "
				// goes out as "12".
				if ("".equals(Safflower_EditText.getText().toString().trim())) {
					Toast.makeText(context, context.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
				} else {
					sendCommandModel.Params = Safflower_EditText.getText().toString().trim();
					// A new task is made each time because an AsyncTask instance runs only once.
					// The dialog is not cancelable, which blocks a second submit until the reply
					// arrives.
					asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
					asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}
			}
		});
	}

	class AsyncSendCommandToDevices_Peltera extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			sendCommandDAL = new SendCommandDAL();
			// The DAL is kept in a field so that onPostExecute reads the state from this same
			// instance.
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				int state = sendCommandDAL.returnState();
				if (state == Constant.State_0) {
					Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
					// commit writes synchronously. The stored value is exactly the Params that
					// were sent.
					globalVariablesp.edit().putString(sendCommandModel.CmdCode + "CmdValue", sendCommandModel.Params).commit();
				} else if (state == Constant.State_1800) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1801) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1802) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed after every branch, including the network error one.
			progressDialog.dismiss();
		}
	}
}
