/*
 * Takes a device IMEI from the user, checks it with the server off the UI thread, and routes the
 * user by the state code that comes back. A click on the button starts a fresh
 * AsyncTaskCheckDevice and shows a cancelable loading dialog. The task sends the typed number with
 * the saved user ID and token from the "globalvariable" preferences through CheckDeviceDAL. Its
 * onPostExecute then either saves the device details to those preferences and opens RoleActivity
 * or SecurityCodeActivity, or shows a toast.
 */
package com.peltera.CaringStar.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Activity.RoleActivity;
import com.peltera.CaringStar.Activity.SecurityCodeActivity;
import com.peltera.CaringStar.Logic.CheckDeviceDAL;
import com.peltera.CaringStar.Model.CheckDeviceModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

public class InputImeiFragment extends Fragment {

	private EditText IMEI_EditText;
	private Button Next_Button;
	private Context context;
	private Dialog progressDialog;
	/**
	 * Holds the most recently started check; the dialog's cancel listener reads this field only
	 * when it fires, so it cancels the latest task.
	 */
	private AsyncTaskCheckDevice asyncTaskCheckDevice;
	/**
	 * Supplies the user ID and token for the request and receives the device details after an
	 * accepted check.
	 */
	private SharedPreferences globalVariablesp;
	/**
	 * Replaced on each background run and read back in onPostExecute, so the result branch sees
	 * the response and serial number of the request that just finished.
	 */
	private CheckDeviceDAL checkDeviceDAL;
	private CheckDeviceModel checkDeviceModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity serves as the context for preferences, resources, toasts and
		// starting the next screen.
		context = getActivity();
		globalVariablesp = context.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		// This instance is never executed; it gives the cancel listener a non-null task before the
		// first click replaces it.
		asyncTaskCheckDevice = new AsyncTaskCheckDevice();
		checkDeviceDAL = new CheckDeviceDAL();
		checkDeviceModel = new CheckDeviceModel();
		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		// Backing out of the dialog also cancels the task, and a cancelled AsyncTask skips
		// onPostExecute, so no new screen or toast follows.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskCheckDevice.cancel(true);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.input_imei_view, null);
		getView(v);
		return v;
	}

	public void getView(View v) {
		IMEI_EditText = (EditText) v.findViewById(R.id.IMEI_EditText);
		Next_Button = (Button) v.findViewById(R.id.Next_Button);
		Next_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty field is rejected; spaces or any other text are sent to
				// the server as typed.
				if (IMEI_EditText.getText().toString().equals("")) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.AddDevice_Tips_Empty),
							Toast.LENGTH_SHORT).show();
				} else {
					// An AsyncTask can run only once, so each click needs a new instance; it runs
					// on its own cached thread pool instead of the default serial executor.
					asyncTaskCheckDevice = new AsyncTaskCheckDevice();
					asyncTaskCheckDevice.executeOnExecutor(
							Executors.newCachedThreadPool());
					progressDialog.show();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 检查设备IMEI-AsyncTask
	class AsyncTaskCheckDevice extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			checkDeviceDAL = new CheckDeviceDAL();
			checkDeviceModel = new CheckDeviceModel();
			checkDeviceModel.SerialNumber = IMEI_EditText.getText().toString();
			// Missing preferences fall back to user ID -1 and an empty token, and these are sent
			// unchanged.
			checkDeviceModel.UserId = globalVariablesp.getInt("UserID", -1);
			checkDeviceModel.Token = globalVariablesp.getString("Access_Token",
					"");
			return checkDeviceDAL.CheckDevice(checkDeviceModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			// "NetworkError" is the text CheckDevice returns when the request threw; any other
			// text is parsed for its state code.
			if (!resultString.equals("NetworkError")) {
				// Each returnState() call parses the stored response again. States 0 and 1107 save
				// device ID, state, serial number, model and need-phone flag, then open
				// RoleActivity.
				if (checkDeviceDAL.returnState() == Constant.State_0) {
					// commit() writes synchronously, so the values are stored before the next
					// activity starts.
					globalVariablesp
							.edit()
							.putInt("AddDeviceID",
									checkDeviceDAL.returnDeviceId())
							.putInt("CheckIMEIState",
									checkDeviceDAL.returnState())
							.putString("CheckIMEI",
									checkDeviceModel.SerialNumber)
							.putString("CheckDeviceModel",
									checkDeviceDAL.returnDeviceModel())
							.putBoolean("NeedPhone",
									checkDeviceDAL.returnNeedPhone()).commit();
					ToolsClass.startNewAcyivity(context, RoleActivity.class);
				} else if (checkDeviceDAL.returnState() == Constant.State_1107) {
					globalVariablesp
							.edit()
							.putInt("AddDeviceID",
									checkDeviceDAL.returnDeviceId())
							.putInt("CheckIMEIState",
									checkDeviceDAL.returnState())
							.putString("CheckIMEI",
									checkDeviceModel.SerialNumber)
							.putString("CheckDeviceModel",
									checkDeviceDAL.returnDeviceModel())
							.putBoolean("NeedPhone",
									checkDeviceDAL.returnNeedPhone()).commit();
					ToolsClass.startNewAcyivity(context, RoleActivity.class);
				} else if (checkDeviceDAL.returnState() == Constant.State_3900) {
					// State 3900 saves the same five keys but leads to SecurityCodeActivity.
					globalVariablesp
							.edit()
							.putInt("AddDeviceID",
									checkDeviceDAL.returnDeviceId())
							.putInt("CheckIMEIState",
									checkDeviceDAL.returnState())
							.putString("CheckIMEI",
									checkDeviceModel.SerialNumber)
							.putString("CheckDeviceModel",
									checkDeviceDAL.returnDeviceModel())
							.putBoolean("NeedPhone",
									checkDeviceDAL.returnNeedPhone()).commit();
					ToolsClass.startNewAcyivity(context,
							SecurityCodeActivity.class);
				} else if (checkDeviceDAL.returnState() == Constant.State_1101) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.AddDevice_DeviceDoesNotExist),
							Toast.LENGTH_SHORT).show();
				} else if (checkDeviceDAL.returnState() == Constant.State_1102) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.AddDevice_DeviceRegistered),
							Toast.LENGTH_SHORT).show();
				} else if (checkDeviceDAL.returnState() == Constant.State_1105) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1105), Toast.LENGTH_SHORT)
							.show();
				} else if (checkDeviceDAL.returnState() == Constant.State_1106) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1106), Toast.LENGTH_SHORT)
							.show();
				} else if (checkDeviceDAL.returnState() == Constant.State_1501) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1501), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.AddDevice_Error),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}
			// Reached on every path that finishes, so the dialog closes whether a new screen
			// opened or a message was shown.
			progressDialog.dismiss();
		}
	}
}
