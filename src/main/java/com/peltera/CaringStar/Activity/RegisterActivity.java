/*
 * Runs the account registration screen. A click on the register button checks the form fields in a
 * fixed order and stops at the first failure with a toast. If every check passes, it starts an
 * AsyncTaskRegister that calls RegisterDAL.Register off the main thread while a cancellable
 * loading dialog is shown. The task's result picks either a toast or a successful login: the
 * account and user data are written to the "globalvariable" preferences and AddDeviceActivity
 * opens. The activity and its task share the logic, model, asyncTask and dialog fields.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.RegisterDAL;
import com.peltera.CaringStar.Model.RegisterModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity{
	
	/**
	 * Replaced by each background run, so it holds the data of the latest registration attempt.
	 */
	private RegisterModel model;
	/**
	 * Replaced in doInBackground; onPostExecute then reads the status, user and token from this
	 * same instance.
	 */
	private RegisterDAL logic;
	//控件
	private ImageView BackImageView;
	private TextView TitleText;
	private EditText UserName_EditText;
	private EditText Password_EditText;
	private EditText PasswordAgain_EditText;
	private EditText Email_EditText;
	private Button registerButton;
	private CheckBox termsCheckBox;
	private TextView termsLabel;
	//变量
	private Context context;
	/**
	 * Always points at the latest task, so the dialog's cancel listener cancels whichever run is
	 * current.
	 */
	private AsyncTaskRegister asyncTask;
	private Dialog progressDialog;
	/**
	 * Set to the newest instance in each onCreate.
	 */
	public static RegisterActivity instance=null;
	private SharedPreferences globalVariablesp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_view);
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);
		instance=this;
		context=this;
		//初始化全局变量globalvariable
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		
		// Created before getView so the cancel listener never sees a null task, even before the
		// first register click.
		asyncTask = new AsyncTaskRegister();
		model=new RegisterModel();
		logic=new RegisterDAL();
		getView();
	}
	public void getView()
	{
		// The dialog is built once and reused for every registration attempt.
		progressDialog = new ToolsClass().createLoadingDialog(context,
				context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancelled AsyncTask does not call onPostExecute, so a cancelled attempt shows
				// no toast and saves nothing.
				asyncTask.cancel(true);
			}
		});
		//标题栏返回按钮
		BackImageView=(ImageView)findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		//标题栏
		TitleText=(TextView)findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
		TitleText.setText(context.getResources().getString(R.string.Register_Title));
		
		termsCheckBox = (CheckBox) findViewById(R.id.terms_register_Check);
		
		termsLabel = (TextView) findViewById(R.id.register_terms_tv);

		termsLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent termsIntent = new Intent(context,WebViewActivity.class);
				// Picks the terms page by the locale's country: ro_RO opens the Romanian URL,
				// while en_US or any other country opens the English one.
				if (RegisterActivity.this.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("ro")) {
					termsIntent.putExtra("EXTRA_URL", getString(R.string.ro_terms_url));
				}else{
					termsIntent.putExtra("EXTRA_URL", getString(R.string.en_terms_url));		
				}
				RegisterActivity.this.startActivity(termsIntent);
			}
		});
		//注册按钮
		registerButton=(Button)findViewById(R.id.Register_Button);
		// The listener reads the EditText fields that are assigned further down; this works
		// because a click can only come after getView has returned.
		registerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fields are compared with an exact empty string, so input made only of spaces
				// passes this check.
				if(UserName_EditText.getText().toString().equals(""))
				{
					Toast.makeText(context, context.getString(R.string.Register_UserName_Empty), Toast.LENGTH_SHORT).show();
				}
				else if(Password_EditText.getText().toString().equals(""))
				{
					Toast.makeText(context, context.getString(R.string.Register_Password_Empty), Toast.LENGTH_SHORT).show();
				}
				else if(PasswordAgain_EditText.getText().toString().equals(""))
				{
					Toast.makeText(context, context.getString(R.string.Register_PasswordAgain_Empty), Toast.LENGTH_SHORT).show();
				}
				else if(Email_EditText.getText().toString().equals(""))
				{
					Toast.makeText(context, context.getString(R.string.Register_Email_Empty), Toast.LENGTH_SHORT).show();
				}
				else if(!Password_EditText.getText().toString().equals(PasswordAgain_EditText.getText().toString()))
				{
					Toast.makeText(context, context.getString(R.string.Register_PasswordError_Tips), Toast.LENGTH_SHORT).show();
				}
				else if(!isEmail(Email_EditText.getText().toString()))
				{
					Toast.makeText(context, context.getString(R.string.app_EmailError_Tips), Toast.LENGTH_SHORT).show();
				}
				else if (!termsCheckBox.isChecked()) {
					Toast.makeText(context, context.getString(R.string.app_terms_error), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// An AsyncTask can run only once, so each click builds a new task, and each
					// run uses its own new cached thread pool.
					asyncTask = new AsyncTaskRegister();
					asyncTask.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}
			}
		});
		
		UserName_EditText=(EditText)findViewById(R.id.UserName_EditText);
		Password_EditText=(EditText)findViewById(R.id.Password_EditText);
		PasswordAgain_EditText=(EditText)findViewById(R.id.PasswordAgain_EditText);
		Email_EditText=(EditText)findViewById(R.id.Email_EditText);
		UserName_EditText.setTypeface(ToolsClass.getRalewayMedium(context));
		Password_EditText.setTypeface(ToolsClass.getRalewayMedium(context));
		PasswordAgain_EditText.setTypeface(ToolsClass.getRalewayMedium(context));
		Email_EditText.setTypeface(ToolsClass.getRalewayMedium(context));
		registerButton.setTypeface(ToolsClass.getRalewayMedium(context));
		termsLabel.setTypeface(ToolsClass.getRalewayMedium(context));
	}
	
	public boolean isEmail(String email)
	{
		String strPattern = "^([a-zA-Z0-9_+\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";
		// The pattern is compiled anew on every call.
		Pattern p=Pattern.compile(strPattern);
		Matcher m=p.matcher(email);
		return m.matches();
	}
	/**
	 * This method and onResume only call the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	class AsyncTaskRegister extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params) {
			// Fresh instances stop state from an earlier attempt from leaking into this one's
			// status and user data.
			logic=new RegisterDAL();
			model=new RegisterModel();
			model.Username=UserName_EditText.getText().toString();
			// The username is sent as both Username and LoginName.
			model.LoginName=UserName_EditText.getText().toString();
			model.Password=Password_EditText.getText().toString();
			model.Email=Email_EditText.getText().toString();
			return logic.Register(model);
		}
		@Override
        protected void onPostExecute(String result) {
			// "NetworkError" is the sentinel for a failed request; any other result is judged by
			// returnState.
			if(!result.equals("NetworkError"))
			{
				// State_0 means success, State_1001 an existing username, and State_3800 a
				// separately worded error; any other state shows a generic failure.
				if(logic.returnState()==Constant.State_0)
				{
					Toast.makeText(context, R.string.Register_Success, Toast.LENGTH_SHORT).show();
					// The password is stored only if RememberPassword is already true, otherwise
					// it is stored as an empty string. DeviceCount starts at 0 and ThirdType at -1
					// for a plain user login. commit writes synchronously, so the values are saved
					// before AddDeviceActivity starts.
					globalVariablesp.edit()
					.putString("LoginAccount", UserName_EditText.getText().toString())
					.putString("LoginPassword",globalVariablesp.getBoolean("RememberPassword", false) ? Password_EditText.getText().toString() : "")
					.putInt("UserID", logic.returnRegisterUserModel().User.UserId)
					.putString("UserName", logic.returnRegisterUserModel().User.Username)
					.putString("LoginName", logic.returnRegisterUserModel().User.LoginName)
					.putString("UserHeadImage", logic.returnRegisterUserModel().User.Avatar)
					.putString("UserEmail", logic.returnRegisterUserModel().User.Email)
					.putString("TimeZone",logic.returnRegisterUserModel().User.Timezone)
					.putString("RoleFormMark","Register")
					.putString("DeviceInformationFormMark","Register")
					.putInt("DeviceCount",0)
					.putInt("LoginType",Constant.LoginType_User)
					.putString("Access_Token",logic.returnAccessToken())
					.putInt("ThirdType",-1)
					.commit();
					ToolsClass.startNewAcyivity(context, AddDeviceActivity.class);
					//设置允許接受推送信息
					SysApplication.getInstance().setPush();
				}
				else if(logic.returnState()==Constant.State_1001)
				{
					Toast.makeText(context, context.getResources().getString(R.string.Register_UserNameExist), Toast.LENGTH_SHORT).show();
				}
				else if(logic.returnState()==Constant.State_3800)
				{
					Toast.makeText(context, context.getResources().getString(R.string.app_State_3800), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(context, context.getResources().getString(R.string.Register_Error), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Reached on every completed path, so the dialog closes whether the registration
			// succeeded, failed or hit a network error.
			progressDialog.dismiss();
        }
	}
}
