/*
 * Lets a user ask for a password reset by entering a user name and an email address. The button
 * handler first checks that both fields are filled and that the email passes isEmail. It then
 * starts an AsyncTaskFindPassword and shows a loading dialog. The task copies the field text and
 * the stored access token into a FindPasswordModel and hands it to FindPasswordDAL on a pool
 * thread. Back on the UI thread, the result string and the DAL's returned state become a toast.
 * The dialog, the current task and the DAL instance are shared fields that tie the handler, the
 * cancel listener and the task together.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.FindPasswordDAL;
import com.peltera.CaringStar.Model.FindPasswordModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPasswordActivity extends Activity {
	private Context context;
	
	private SharedPreferences globalVariablesp;
	
	private ImageView BackImageView;
	private TextView TitleText;
	
	private Button FindPassword_Button;
	
	private EditText UserName_EditText;
	private EditText Email_EditText;
	
	private Dialog progressDialog;
	
	private AsyncTaskFindPassword asyncTaskFindPassword;
	
	private FindPasswordDAL findPasswordDAL;
	
	private FindPasswordModel findPasswordModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.find_password_view);

		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);

		context = this;

		// The preferences object is kept rather than a token value, so each task run reads
		// whatever Access_Token holds at that moment.
		globalVariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);

		// This task is created but never started, so the field is not null before the first click.
		// Each click replaces it with a fresh task because an AsyncTask can execute only once.
		asyncTaskFindPassword = new AsyncTaskFindPassword();
		
		findPasswordModel = new FindPasswordModel();
		findPasswordDAL = new FindPasswordDAL();

		getView();
	}

	public void getView() {

		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// Cancels whichever task the field holds now, which is the one started by the latest
		// click. A cancelled AsyncTask skips onPostExecute, so no result toast appears afterwards.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskFindPassword.cancel(true);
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
		TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
		TitleText.setText(context.getResources().getString(
				R.string.FindPassword_Title));
		
		FindPassword_Button = (Button) findViewById(R.id.FindPassword_Button);
		FindPassword_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// UserName_EditText and Email_EditText are assigned further down in getView; this
				// still works because clicks arrive only after getView has returned. The empty
				// check runs before the format check, so a blank email shows the empty-field
				// message rather than the format error.
				if (!UserName_EditText.getText().toString().equals("") && !Email_EditText.getText().toString().equals("")) {
					if (!isEmail(Email_EditText.getText().toString())) {
						Toast.makeText(
								context,
								context.getString(R.string.app_EmailError_Tips),
								Toast.LENGTH_SHORT).show();
					} else {				
						asyncTaskFindPassword = new AsyncTaskFindPassword();
						// Every run gets its own new cached thread pool instead of AsyncTask's
						// default serial executor.
						asyncTaskFindPassword.executeOnExecutor(Executors
								.newCachedThreadPool());
						progressDialog.show();
					}
				}else {
					Toast.makeText(
							context,
							context.getString(R.string.app_EnterEmpte),
		                     Toast.LENGTH_SHORT).show();
				}
				
			}

		});
		
		UserName_EditText = (EditText) findViewById(R.id.UserName_EditText);
		Email_EditText = (EditText) findViewById(R.id.Email_EditText);
		
		UserName_EditText.setTypeface(ToolsClass.getRalewayMedium(context));
		Email_EditText.setTypeface(ToolsClass.getRalewayMedium(context));
		FindPassword_Button.setTypeface(ToolsClass.getRalewayMedium(context));
		
	}

	class AsyncTaskFindPassword extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// A new DAL per run means the returnState read in onPostExecute reflects this request
			// only. The model is rebuilt from the current field text, so edits made since the last
			// attempt are sent.
			findPasswordDAL = new FindPasswordDAL();
			findPasswordModel = new FindPasswordModel();
			findPasswordModel.Username = UserName_EditText.getText().toString();
			findPasswordModel.Email = Email_EditText.getText().toString();
			// A missing token falls back to the empty string, which is still sent with the
			// request.
			findPasswordModel.Token = globalVariablesp.getString(
					"Access_Token", "");
			
			return findPasswordDAL.FindPassword(findPasswordModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			// The literal "NetworkError" marks a failed call. Any other string means a reply
			// arrived, and the DAL state picks the message: State_0 gives success, State_1000 and
			// State_1005 each have their own text, and any other state gives the generic failure
			// message.
			if (!resultString.equals("NetworkError")) {

				if (findPasswordDAL.returnState() == Constant.State_0) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.FindPassword_Success),
							Toast.LENGTH_SHORT).show();
				}else if (findPasswordDAL.returnState() == Constant.State_1000) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1000), Toast.LENGTH_SHORT)
							.show();
				} else if (findPasswordDAL.returnState() == Constant.State_1005) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1005), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.FindPassword_Failure),
							Toast.LENGTH_SHORT).show();
				}
			} else {				
				Toast.makeText(context,
						context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}
			// Runs on both the network-error and reply paths, so the loading dialog never outlives
			// a finished request.
			progressDialog.dismiss();
		}

	}

	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_+\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";

		// The pattern is compiled anew on every call; here that happens at most once per button
		// press.
		Pattern p = Pattern.compile(str);

		Matcher m = p.matcher(email);

		return m.matches();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
