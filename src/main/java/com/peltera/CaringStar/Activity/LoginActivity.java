/*
 * Login screen that checks the typed account and password, saves them to the "globalvariable"
 * shared preferences, and runs the login request on a background AsyncTask while a cancelable
 * loading dialog is shown. When the server reports success, the user or device profile and the
 * access token are written to the same preferences, push is set up, and the user is sent to the
 * main screen or, with no devices yet, to the wait screen. A second task, AsyncValidateThird,
 * follows the same pattern for a stored third-party identity. Both tasks share the dialog, whose
 * cancel stops either of them.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.LoginDAL;
import com.peltera.CaringStar.Logic.ValidateThirdDAL;
import com.peltera.CaringStar.Model.LoginDeviceInfoModel;
import com.peltera.CaringStar.Model.LoginModel;
import com.peltera.CaringStar.Model.LoginUserInfoModel;
import com.peltera.CaringStar.Model.ValidateThirdModel;
import com.peltera.CaringStar.Model.ValidateThirdReturnModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.ToolsClass;

import java.io.File;
import java.util.concurrent.Executors;

public class LoginActivity extends Activity{

	private LoginModel loginModel;
	private LoginDAL loginDAL;
	private AsyncLogin asyncLogin;
	private Context context;
	private Dialog progressDialog;
	/**
	 * Shared store for login results; other screens read keys such as UserID, Access_Token,
	 * LoginType and ThirdType from it.
	 */
	private SharedPreferences globalVariablesp;
	/**
	 * Set in onCreate so other code can reach the live login screen; it keeps pointing at the last
	 * created instance.
	 */
	public static LoginActivity instance = null;
	private TextView Register_TextView;
	private TextView ForgotPassword_TextView;
	private Button Login_Button;
	private EditText Account_EditText;
	private EditText Password_EditText;
	private TextView Version_TextView;
	
	private AsyncValidateThird asyncValidateThird;
	private ValidateThirdModel validateThirdModel;
	private ValidateThirdDAL validateThirdDAL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.login_view);
		// Runs after setContentView so the font change reaches every view in the inflated layout.
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);
		this.context=this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		instance = this;	
		loginModel = new LoginModel();
		loginDAL = new LoginDAL();
		asyncLogin = new AsyncLogin();
		asyncValidateThird = new AsyncValidateThird();
		validateThirdDAL = new ValidateThirdDAL();
		validateThirdModel = new ValidateThirdModel();
		File PersonHeadImage =new File("/sdcard/caringstar/");
		// Any failure while clearing the cached folder is swallowed so the login screen still
		// opens.
		try {
			new ToolsClass().deleteFile(PersonHeadImage);
		} catch (Exception e) {
		}			
		// getView must come first: it binds the EditText fields that LoadLoginInformation fills.
		getView();	
		LoadLoginInformation();
	}
	
	
	public void getView() {	
		String filePath= ToolsClass.getVoiceFirstDirectoryPath(); 
		File destDir = new File(filePath);  
		// mkdir creates only the last folder of the path, so this succeeds only if its parent
		// already exists.
		if (!destDir.exists()) {
			destDir.mkdir();		     
		}		
		
		Account_EditText=(EditText)findViewById(R.id.Account_EditText);
		Password_EditText=(EditText)findViewById(R.id.Password_EditText);
		Register_TextView=(TextView)findViewById(R.id.Register_TextView);
		Register_TextView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,RegisterActivity.class);	
			}		
		});
		
		ForgotPassword_TextView = (TextView)findViewById(R.id.ForgotPassword_TextView);
		ForgotPassword_TextView.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,FindPasswordActivity.class);	
			}
		});
		
		Login_Button = (Button)findViewById(R.id.Login_Button);
		Login_Button.setTypeface(ToolsClass.getRalewayMedium(context));
		Login_Button.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Only a fully empty field is rejected; input made of spaces passes and is sent as
				// typed.
				if(Account_EditText.getText().toString().equals("")){
					Toast.makeText(context, R.string.Login_Account_Empty, Toast.LENGTH_SHORT).show();
					return;
				}
				if(Password_EditText.getText().toString().equals("")){
					Toast.makeText(context, R.string.Login_Password_Empty, Toast.LENGTH_SHORT).show();
					return;
				}				
				loginModel.Name = Account_EditText.getText().toString();
				loginModel.Pass = Password_EditText.getText().toString();
				// Credentials are saved before the request is sent, so LoadLoginInformation shows
				// them again even if the login fails.
				globalVariablesp.edit()
				.putString("LoginAccount",Account_EditText.getText().toString())
				.putString("LoginPassword",Password_EditText.getText().toString())
				.commit();
				// A fresh task is needed on each click because an AsyncTask instance can be
				// executed only once.
				asyncLogin = new AsyncLogin();
				// Each click runs the task on a newly created cached thread pool, so two quick
				// clicks can send two requests at once.
				asyncLogin.executeOnExecutor(Executors.newCachedThreadPool());
				progressDialog.show();
			}
		});
		
		Version_TextView = (TextView)findViewById(R.id.Version_TextView);

		Version_TextView.setText(getString(R.string.app_Version)+new ToolsClass().getVersionName(context));
		
		// Built here, before any click can happen, so the Login button always finds a dialog to
		// show.
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.Login_Loding));
		progressDialog.setCancelable(true);
		
		progressDialog.setOnCancelListener(new OnCancelListener() {		
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) interrupts the worker, and a cancelled AsyncTask skips
				// onPostExecute, so nothing is saved and no screen is opened.
				asyncLogin.cancel(true);
				asyncValidateThird.cancel(true);
			}
		});
	}
	
	class AsyncLogin extends AsyncTask<String, String, String> {	
		@Override
		protected String doInBackground(String... params) {	
			// Runs on a worker thread; the new DAL replaces the field, and onPostExecute later
			// reads the result state from that same object on the UI thread.
			loginDAL = new LoginDAL();				
			return loginDAL.Login(loginModel);
		}
		@Override
		protected void onPostExecute(String result) {
			// The "NetworkError" string is checked before the DAL state, since no server state is
			// available when the request itself failed.
			if ("NetworkError".equals(result)) {
				Toast.makeText(context,R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				return;
			}
			// Only State_0 counts as a successful login; the other states only show a toast.
			if (loginDAL.returnState() == Constant.State_0) {
				if (loginDAL.returnloginType() == Constant.LoginType_User) {
					LoginUserInfoModel LoginUserInfoModel = loginDAL.returnLoginUserInfoModel();
					globalVariablesp.edit()
					.putInt("UserID", LoginUserInfoModel.Item.UserId)
					.putString("UserName", LoginUserInfoModel.Item.Username)
					.putString("LoginName", LoginUserInfoModel.Item.LoginName)
					.putString("UserHeadImage", LoginUserInfoModel.Item.Avatar)
					.putString("AppDownloadURL", LoginUserInfoModel.Item.CodeUrl)
					.putString("UserEmail", LoginUserInfoModel.Item.Email)
					.putString("TimeZone", LoginUserInfoModel.Item.Timezone)
					.putInt("DeviceCount", LoginUserInfoModel.Item.DeviceCount)				
					.commit();
					
					// With at least one device the main screen opens and this screen finishes;
					// with zero devices WaitActivity opens and this screen stays on the back
					// stack.
					if (LoginUserInfoModel.Item.DeviceCount > 0) {
						ToolsClass.startNewAcyivity(context, MainDrawerLayoutActivity.class);
						finish();
					}else {
						// WaitFormMark tells WaitActivity which screen sent the user there.
						globalVariablesp.edit().putString("WaitFormMark", "Login").commit();
						ToolsClass.startNewAcyivity(context,WaitActivity.class);
					}			
				}else if (loginDAL.returnloginType() == Constant.LoginType_Device) {
					LoginDeviceInfoModel LoginDeviceInfoModel = loginDAL.returnLoginDeviceInfoModel();
					globalVariablesp.edit()
					.putInt("DeviceID",LoginDeviceInfoModel.Item.DeviceId)
					.putString("DeviceName", LoginDeviceInfoModel.Item.DeviceName)
					.putString("LoginName", LoginDeviceInfoModel.Item.LoginName)
					.putString("TimeZone", LoginDeviceInfoModel.Item.Timezone)
					.commit();
				}
				
				// Written for both user and device logins; ThirdType is set to -1, the same
				// default AsyncValidateThird reads when no third-party type is stored.
				globalVariablesp.edit()
				.putInt("LoginType", loginDAL.returnloginType())
				.putString("Access_Token", loginDAL.returnAccessToken())
				.putBoolean("LoginSuccess", true)
				.putInt("ThirdType", -1)
				.commit();			
				
				// Called only after commit, so the push setup runs once the access token has been
				// written.
				SysApplication.getInstance().setPush();			
			}else if (loginDAL.returnState() == Constant.State_1000) {
				Toast.makeText(context,context.getResources().getString(R.string.Login_AccountDoesNotExist), Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(context,context.getResources().getString(R.string.Login_Failure), Toast.LENGTH_SHORT).show();
			}
			// Reached on every path except the network error, which already dismissed the dialog
			// and returned.
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Missing keys fall back to "", so a first launch shows empty fields.
	 */
	public void LoadLoginInformation(){
		Account_EditText.setText(globalVariablesp.getString("LoginAccount", ""));
		Password_EditText.setText(globalVariablesp.getString("LoginPassword", ""));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Refills the fields each time the screen returns, for example from RegisterActivity or
		// FindPasswordActivity.
		LoadLoginInformation();
		super.onResume();
	}
	
	
	/**
	 * Follows the same flow as AsyncLogin but takes its input from the stored third-party identity
	 * rather than from the text fields.
	 */
	class AsyncValidateThird extends AsyncTask<String, String, String> {	
		@Override
		protected String doInBackground(String... params) {	
			// Read on the worker thread just before the request; with nothing stored the identity
			// is "" and the type is -1.
			validateThirdModel.ThirdID = globalVariablesp.getString("ThirdID", "");
			validateThirdModel.ThirdType = globalVariablesp.getInt("ThirdType", -1);
			validateThirdDAL = new ValidateThirdDAL();				
			return validateThirdDAL.ValidateThird(validateThirdModel);
		}
		@Override
		protected void onPostExecute(String result) {
			// Uses one else-if chain rather than an early return, so the dismiss at the end runs
			// on every path.
			if ("NetworkError".equals(result)) {
				Toast.makeText(context,R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			}else if (validateThirdDAL.returnState() == Constant.State_0) {
				if (validateThirdDAL.returnloginType() == Constant.LoginType_User) {
					LoginUserInfoModel LoginUserInfoModel = validateThirdDAL.returnLoginUserInfoModel();
					globalVariablesp.edit()
					.putInt("UserID", LoginUserInfoModel.Item.UserId)
					.putString("UserName", LoginUserInfoModel.Item.Username)
					.putString("LoginName", LoginUserInfoModel.Item.LoginName)
					.putString("UserHeadImage", LoginUserInfoModel.Item.Avatar)
					.putString("AppDownloadURL", LoginUserInfoModel.Item.CodeUrl)
					.putString("UserEmail", LoginUserInfoModel.Item.Email)
					.putString("TimeZone", LoginUserInfoModel.Item.Timezone)
					.putInt("DeviceCount", LoginUserInfoModel.Item.DeviceCount)				
					.commit();
					
					if (LoginUserInfoModel.Item.DeviceCount > 0) {
						ToolsClass.startNewAcyivity(context, MainDrawerLayoutActivity.class);
						finish();
					}else {
						globalVariablesp.edit().putString("WaitFormMark", "Login").commit();
						ToolsClass.startNewAcyivity(context,WaitActivity.class);
					}			
				}else if (validateThirdDAL.returnloginType() == Constant.LoginType_Device) {
					LoginDeviceInfoModel LoginDeviceInfoModel = loginDAL.returnLoginDeviceInfoModel();
					globalVariablesp.edit()
					.putInt("DeviceID",LoginDeviceInfoModel.Item.DeviceId)
					.putString("DeviceName", LoginDeviceInfoModel.Item.DeviceName)
					.putString("LoginName", LoginDeviceInfoModel.Item.LoginName)
					.putString("TimeZone", LoginDeviceInfoModel.Item.Timezone)
					.commit();
				}
				
				// Besides the shared login keys, the third-party type, name, id and image from the
				// server response overwrite the stored values.
				ValidateThirdReturnModel model =  validateThirdDAL.returnValidateThirdReturnModel();
				globalVariablesp.edit()
				.putInt("LoginType", validateThirdDAL.returnloginType())
				.putString("Access_Token", validateThirdDAL.returnAccessToken())
				.putInt("ThirdType", model.ThirdParty.ThirdType)				
				.putString("ThirdName", model.ThirdParty.ThirdName)
				.putString("ThirdID", model.ThirdParty.ThirdID)
				.putString("ThirdImg", model.ThirdParty.ThirdImg)						
				.commit();			
				
				SysApplication.getInstance().setPush();	
				
			}else if (validateThirdDAL.returnState() == Constant.State_1702) {
				ToolsClass.startNewAcyivity(context, BindingAccountActivity.class);
			}
			progressDialog.dismiss();
		}
	}
	
}
