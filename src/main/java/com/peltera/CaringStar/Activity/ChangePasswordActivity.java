/*
 * Lets the logged-in user or device change its password. onCreate fills the request model from the
 * "globalvariable" preferences with the login type, the user or device id and the access token.
 * The button handler checks the three fields and starts AsyncTaskChangePassword, whose background
 * step adds the old and new passwords and calls ChangePasswordDAL. On success the saved password
 * and login flag are cleared, push is stopped, PersonalCenterActivity, MainDrawerLayoutActivity
 * and this screen are finished, and the login screen opens; every other outcome shows a toast.
 */
package com.peltera.CaringStar.Activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.ChangePasswordDAL;
import com.peltera.CaringStar.Model.ChangePasswordRequestModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

public class ChangePasswordActivity extends SwipeBackActivity {

	/*********所需对象*************/
	private Context context;				//上下文对象
	private SharedPreferences globalVariablesp;	//全局变量存储
	private Dialog progressDialog;			//进度对话框对象
	private AsyncTaskChangePassword asyncTaskChangePassword;  //修改密码异步对象

	private ChangePasswordRequestModel changePasswordRequestModel; //请求参数
	private ChangePasswordDAL changePasswordDAL; //网络访问对象

	/*********视图模块*************/
	private ImageView BackImageView;
	private TextView TitleText;
	private Button ChangePassword_Button;
	private EditText OldPassword_EditText, NewPassword_EditText, ConfirmPassword_EditText;

	/***********************生命周期模块***************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//设置界面Xml模板
		setContentView(R.layout.change_password_view);

		//设置字体
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(),this);

		//赋值上下文对象
		context = this;

		//全局变量存储
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		//修改密码异步对象
		asyncTaskChangePassword = new AsyncTaskChangePassword();

		//修改密码请求参数
		changePasswordRequestModel = new ChangePasswordRequestModel();
		// LoginType is -1 when nothing is saved; if it matches neither Constant value, Id is not
		// assigned here at all.
		changePasswordRequestModel.LoginType = globalVariablesp.getInt("LoginType", -1);
		if(globalVariablesp.getInt("LoginType", -1) == Constant.LoginType_User)
		{
			// -1 if no UserID has been saved.
			changePasswordRequestModel.Id = globalVariablesp.getInt("UserID", -1);
		}
		else if(globalVariablesp.getInt("LoginType", -1) == Constant.LoginType_Device)
		{
			changePasswordRequestModel.Id = globalVariablesp.getInt("DeviceID", -1);
		}
		// Empty string if no access token has been saved.
		changePasswordRequestModel.Token = globalVariablesp.getString("Access_Token", "");

		//修改密码网络访问对象
		changePasswordDAL = new ChangePasswordDAL();

		//视图处理
		getView();
	}

	/***********************视图初始化模块***************************/

	//视图容器
	public void getView(){

		//加载对话框初始化
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		// Cancelling the dialog, for example with the back key, cancels the current task with
		// interrupt allowed.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The field is replaced on every submit, so this cancels the most recently started
				// task.
				asyncTaskChangePassword.cancel(true);
			}
		});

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
		TitleText.setText(context.getResources().getString(R.string.ChangePassword_Title));


		ChangePassword_Button = (Button)findViewById(R.id.ChangePassword_Button);
		ChangePassword_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks run in order: old, new and confirm must each be non-empty after trimming,
				// then new and confirm must match after trimming; the first failed check shows its
				// toast and nothing is sent. For example, new "abc " and confirm "abc" both trim
				// to "abc" and pass.
				if("".equals(OldPassword_EditText.getText().toString().trim()))
				{
					Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_OldPasswordEmpty), Toast.LENGTH_SHORT).show();
				}
				else if("".equals(NewPassword_EditText.getText().toString().trim()))
				{
					Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_NewPasswordEmpty), Toast.LENGTH_SHORT).show();
				}
				else if("".equals(ConfirmPassword_EditText.getText().toString().trim()))
				{
					Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_ConfirmPasswordEmpty), Toast.LENGTH_SHORT).show();
				}
				else if(!NewPassword_EditText.getText().toString().trim().equals(ConfirmPassword_EditText.getText().toString().trim()))
				{
					Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_ConfirmPasswordError), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// An AsyncTask instance can run only once, so each submit builds a new one.
					asyncTaskChangePassword = new AsyncTaskChangePassword();
					// Each submit runs the task on a newly created cached thread pool instead of
					// AsyncTask's shared executor.
					asyncTaskChangePassword.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}
			}
		});

		// Looked up after the click listener is attached, but before any click can arrive, so the
		// listener always finds them assigned.
		OldPassword_EditText = (EditText) findViewById(R.id.OldPassword_EditText);
		NewPassword_EditText = (EditText) findViewById(R.id.NewPassword_EditText);
		ConfirmPassword_EditText = (EditText) findViewById(R.id.ConfirmPassword_EditText);

	}

	/***********************业务逻辑模块***************************/

	//执行修改密码异步操作
	class AsyncTaskChangePassword extends AsyncTask<Integer, Integer, String> {

		//doInBackground方法内部执行后台任务,不可在此方法内修改UI  
		@Override
		protected String doInBackground(Integer... params) {
			// Each run creates a fresh DAL; onPostExecute reads returnState from this same
			// instance, so it must not be replaced between the request and the result.
			changePasswordDAL = new ChangePasswordDAL();
			// The untrimmed text is sent, not the trimmed values checked in the click handler;
			// with the example above the new password goes out as "abc ".
			changePasswordRequestModel.OldPass =  OldPassword_EditText.getText().toString();
			changePasswordRequestModel.NewPass = NewPassword_EditText.getText().toString();
			// The string "NetworkError" marks a failed request; any other string is treated as a
			// server reply, whose status is read through returnState.
			return changePasswordDAL.ChangePassword(changePasswordRequestModel);  //获取后台返回的数据
		}

		//onPostExecute方法用于在执行完后台任务后更新UI,显示结果  
		@Override
		protected void onPostExecute(String resultString) {

			progressDialog.dismiss();//取消进度对话框

			// A reply is first split on returnState: State_0 logs out, State_1004 reports a wrong
			// old password, and anything else shows a general failure.
			if (!resultString.equals("NetworkError")) {

				if (changePasswordDAL.returnState() == Constant.State_0) {

					// Clears the saved password and the login flag; commit writes synchronously,
					// so both are on disk before the screens close.
					globalVariablesp.edit().putString("LoginPassword", "").putBoolean("LoginSuccess", false).commit();

					SysApplication.getInstance().stopJPush();

					// Both static instance fields must be set, meaning those two activities were
					// created earlier; finishing them removes the screens behind this one before
					// the login screen opens.
					PersonalCenterActivity.instance.finish();

					MainDrawerLayoutActivity.instance.finish();

					// finish only schedules this activity to close, so context is still usable for
					// the startActivity and toast below.
					finish();
					//跳转登陆界面
					Intent intent = new Intent(context, VoninoLoginActivity.class);
					startActivity(intent);
					Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_ChangePasswordSuccess), Toast.LENGTH_SHORT).show();

				}
				else if(changePasswordDAL.returnState() == Constant.State_1004)
				{
					Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_OldPasswordError), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_ChangePasswordFail), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/***********************其他功能模块***************************/
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
