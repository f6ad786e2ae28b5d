/*
 * Validates an account name and password, then binds to that account, in a background task, the
 * third-party identity kept in the "globalvariable" preferences. saveLogin turns a successful bind
 * into a login, and BindingNewAccountFragment also uses it after registering. It writes the login
 * keys, sets up push and opens the next screen, and the hosting activity then finishes. A
 * non-cancellable loading dialog covers the request and is dismissed on every outcome.
 */
package com.peltera.CaringStar.Fragment;

import android.app.Dialog;
import android.content.Context;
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
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Activity.VoninoLoginActivity;
import com.peltera.CaringStar.Activity.WaitActivity;
import com.peltera.CaringStar.Logic.BindThirdPartyDAL;
import com.peltera.CaringStar.Model.BindThirdPartyModel;
import com.peltera.CaringStar.Model.LoginUserInfoModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * Binds the stored third-party identity to an existing account (name and password).
 */
public class BindingOldAccountFragment extends Fragment {

	private Context context;
	private SharedPreferences globalVariablesp;
	private Dialog progressDialog;
	private EditText Name_EditText, Password_EditText;
	private Button Binding_Button;

	private BindThirdPartyDAL bindThirdPartyDAL;
	private BindThirdPartyModel bindThirdPartyModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		// Non-cancellable so the user cannot interact again while the bind request runs.
		progressDialog.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.binding_old_account_view, null);
		Name_EditText = (EditText) v.findViewById(R.id.Name_EditText);
		Password_EditText = (EditText) v.findViewById(R.id.Password_EditText);
		Binding_Button = (Button) v.findViewById(R.id.Binding_Button);
		Binding_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Name_EditText.getText().toString().equals("")) {
					Toast.makeText(context, R.string.Login_Account_Empty, Toast.LENGTH_SHORT).show();
				} else if (Password_EditText.getText().toString().equals("")) {
					Toast.makeText(context, R.string.Login_Password_Empty, Toast.LENGTH_SHORT).show();
				} else {
					new AsyncTaskBinding().executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}
			}
		});
		return v;
	}

	/**
	 * Writes the keys a user login writes (the third-party keys stay as stored), then opens the
	 * main screen, or the wait screen while the account has no watch.
	 */
	static void saveLogin(Context context, SharedPreferences globalVariablesp, BindThirdPartyDAL bindThirdPartyDAL) {
		LoginUserInfoModel loginUserInfoModel = bindThirdPartyDAL.returnLoginUserInfoModel();
		// commit writes synchronously, so the keys are stored before push is set up and the next
		// screen starts.
		globalVariablesp.edit()
				.putInt("UserID", loginUserInfoModel.Item.UserId)
				.putString("UserName", loginUserInfoModel.Item.Username)
				.putString("LoginName", loginUserInfoModel.Item.LoginName)
				.putString("UserHeadImage", loginUserInfoModel.Item.Avatar)
				.putString("AppDownloadURL", loginUserInfoModel.Item.CodeUrl)
				.putString("UserEmail", loginUserInfoModel.Item.Email)
				.putString("TimeZone", loginUserInfoModel.Item.Timezone)
				.putInt("DeviceCount", loginUserInfoModel.Item.DeviceCount)
				.putInt("LoginType", bindThirdPartyDAL.returnloginType())
				.putString("Access_Token", bindThirdPartyDAL.returnAccessToken())
				.putBoolean("LoginSuccess", true)
				.commit();
		SysApplication.getInstance().setPush();
		// For example, DeviceCount 2 opens the main screen and finishes the login screen when its
		// instance is set; DeviceCount 0 opens the wait screen instead.
		if (loginUserInfoModel.Item.DeviceCount > 0) {
			ToolsClass.startNewAcyivity(context, MainDrawerLayoutActivity.class);
			if (VoninoLoginActivity.instance != null) {
				VoninoLoginActivity.instance.finish();
			}
		} else {
			// WaitFormMark is committed before the wait screen starts.
			globalVariablesp.edit().putString("WaitFormMark", "Login").commit();
			ToolsClass.startNewAcyivity(context, WaitActivity.class);
		}
	}

	class AsyncTaskBinding extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// A fresh DAL per request, kept in the field so onPostExecute reads the state and
			// login data of this same bind.
			bindThirdPartyDAL = new BindThirdPartyDAL();
			bindThirdPartyModel = new BindThirdPartyModel();
			bindThirdPartyModel.Name = Name_EditText.getText().toString();
			bindThirdPartyModel.Pass = Password_EditText.getText().toString();
			// The third-party values are the ones stored earlier; absent keys give empty strings
			// and ThirdType -1.
			bindThirdPartyModel.ThirdID = globalVariablesp.getString("ThirdID", "");
			bindThirdPartyModel.ThirdType = globalVariablesp.getInt("ThirdType", -1);
			bindThirdPartyModel.ThirdName = globalVariablesp.getString("ThirdName", "");
			bindThirdPartyModel.ThirdImg = globalVariablesp.getString("ThirdImg", "");
			return bindThirdPartyDAL.BindThirdParty(bindThirdPartyModel);
		}

		@Override
		protected void onPostExecute(String result) {
			if ("NetworkError".equals(result)) {
				Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			} else if (bindThirdPartyDAL.returnState() == Constant.State_0) {
				saveLogin(context, globalVariablesp, bindThirdPartyDAL);
				getActivity().finish();
			} else if (bindThirdPartyDAL.returnState() == Constant.State_1000) {
				Toast.makeText(context, R.string.Login_AccountDoesNotExist, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.Login_Failure, Toast.LENGTH_SHORT).show();
			}
			// Dismissed after every branch, so the dialog never stays up after the request ends.
			progressDialog.dismiss();
		}
	}
}
