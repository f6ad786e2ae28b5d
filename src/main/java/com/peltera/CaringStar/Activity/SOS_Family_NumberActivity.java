/*
 * Lets the user edit an SOS number and up to three family numbers for the device stored in the
 * "globalvariable" preferences, then sends them to the server as one command. Save runs a chain of
 * checks: a warning when nothing is stored yet, a warning for "112", a required-field check and a
 * changed-numbers warning. It then builds the parameter string and sends it on a background task
 * while a non-cancelable wait dialog is shown. On success the string is stored under the CmdCode
 * plus "CmdValue" key and a 20-second countdown starts, after which the command list is fetched
 * and its value for this command replaces the stored one and refills the fields. CmdCode "1309"
 * selects a three-number layout; any other code uses the four-number layout with empty fields
 * between the numbers.
 */
package com.peltera.CaringStar.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.CommandListDAL;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.CommandListModel;
import com.peltera.CaringStar.Model.CommandListRequestModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class SOS_Family_NumberActivity extends SwipeBackActivity {
	private ImageView BackImageView;
	private Context context;
	private TextView TitleText;
	private EditText SOS_EditText;
	private EditText Family1_EditText;
	private EditText Family2_EditText;
	private EditText Family3_EditText;

	private SharedPreferences globalVariablesp;
	/**
	 * The last parameter string built for sending; the send task writes this field to preferences
	 * on success, so it must be set before the task's result arrives.
	 */
	private String ParamsStr = "";
	/**
	 * Replaced inside doInBackground; onPostExecute reads returnState from that same instance, so
	 * the two must not be swapped between them.
	 */
	private SendCommandDAL sendCommandDAL;
	/**
	 * Device id, model and token are filled once in onCreate; CmdCode and Params are overwritten
	 * on every send.
	 */
	private SendCommandModel sendCommandModel;
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
	private CommandListRequestModel commandListRequestModel;
	private CommandListDAL commandListDAL;
	/**
	 * One wait dialog shared by both tasks; every result path and cancellation of either task
	 * dismisses it.
	 */
	private Dialog progressDialogForTimer;
	/**
	 * Refilled from scratch on each command-list fetch.
	 */
	private List<CommandListModel> orderSetModelList = new ArrayList<CommandListModel>();
	private AsyncCommandList asyncCommandList;
	private Button Save_Button;	
	private LinearLayout Family3_LinearLayout;
	private TextView disclaimerTV, legend1TV, legend2TV;
	private TextView sosTV, family1TV, family2TV, family3TV;
	private View checkSos, checkDad, checkMom;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_family_number_view);
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(),this);

		context = this;
		globalVariablesp = getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		// Created but not executed here, which gives onPause a non-null task to cancel before any
		// send; actuallySendNumbersToServer replaces it with a fresh one.
		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// With no selected device these defaults (-1 and empty strings) are sent unchanged.
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
		getView();
	}

	public void getView() {
		/*Item texts*/
		sosTV = (TextView)findViewById(R.id.SOS_tv);
		family1TV = (TextView)findViewById(R.id.Family1_tv);
		family2TV = (TextView)findViewById(R.id.Family2_tv);
		family3TV = (TextView)findViewById(R.id.Family3_tv);
		
		sosTV.setTypeface(ToolsClass.getRalewayMedium(context));
		family1TV.setTypeface(ToolsClass.getRalewayMedium(context));
		family2TV.setTypeface(ToolsClass.getRalewayMedium(context));
		family3TV.setTypeface(ToolsClass.getRalewayMedium(context));
		/*end Item texts*/
		/*legend texts*/
		legend1TV = (TextView)findViewById(R.id.legend_label_1);
		legend2TV = (TextView)findViewById(R.id.legend_label_2);
		
		legend1TV.setTypeface(ToolsClass.getRalewayMedium(context));
		legend2TV.setTypeface(ToolsClass.getRalewayMedium(context));
		/*end legend texts*/
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		disclaimerTV = (TextView) findViewById(R.id.sos_disclaimer);
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);		
		TitleText.setText(getResources().getString(R.string.command_1501));		
		
		SOS_EditText = (EditText) findViewById(R.id.SOS_EditText);
		Family1_EditText = (EditText) findViewById(R.id.Family1_EditText);
		Family2_EditText = (EditText) findViewById(R.id.Family2_EditText);
		Family3_EditText = (EditText) findViewById(R.id.Family3_EditText);
		Family1_EditText.setTypeface(ToolsClass.getRalewayMedium(context));
		Family2_EditText.setTypeface(ToolsClass.getRalewayMedium(context));
		Family3_EditText.setTypeface(ToolsClass.getRalewayMedium(context));
		SOS_EditText.setTypeface(ToolsClass.getRalewayMedium(context));
		disclaimerTV.setTypeface(ToolsClass.getRalewayMedium(context));
		checkDad = findViewById(R.id.check_dad);
		checkMom = findViewById(R.id.check_mom);
		checkSos = findViewById(R.id.check_sos);

		Family3_LinearLayout = (LinearLayout) findViewById(R.id.Family3_LinearLayout);
		// The 1309 layout has only three numbers, so the fourth row is hidden; the same test picks
		// the stored-value layout in setNumberTexts, sendNumbersToServer and
		// actuallySendNumbersToServer.
		if(globalVariablesp.getString("CmdCode","").equals("1309")){
			Family3_LinearLayout.setVisibility(View.GONE);
		}

		// Must run after the edit fields and marker views are looked up, because it writes to
		// them.
		setNumberTexts();

		Save_Button = (Button)findViewById(R.id.Save_Button);
		Save_Button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The key is the command code followed by "CmdValue", e.g. "1309" gives
				// "1309CmdValue"; an empty value means nothing is stored for this command yet, so
				// an extra warning comes before the 112 check.
				if(globalVariablesp.getString(globalVariablesp.getString("CmdCode", ""	) + "CmdValue", "").equals(""))
				{
					AlertDialog.Builder builder =  new AlertDialog.Builder(context);

					LayoutInflater inflater = LayoutInflater.from(context);
					View promptsView = inflater.inflate(R.layout.family_numbers_warning, null);

					builder.setView(promptsView)					
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which){
							checkFor112();
						}
					})
					.setNegativeButton(getString(R.string.app_Cancel), null);

					AlertDialog dialog = builder.create();
					dialog.show();

					// Width is set after show() to three quarters of the screen width, e.g. 1080
					// px gives 810 px; getButton returns null until the dialog is shown, so button
					// styling also has to come after show().
					WindowManager windowManager = getWindowManager();
					Display display = windowManager.getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					dialog.getWindow().setLayout(size.x * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
					Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE); 
					pbutton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
					pbutton.setTextColor(getResources().getColor(R.color.Color_Blue_Shallow));
					Button nButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE); 
					nButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
					nButton.setTextColor(getResources().getColor(R.color.Color_Blue_Shallow));
				}
				else
				{
					checkFor112();
				}
			}
		});
	}

	private void checkFor112() {
		// Compares the whole text of all four fields, including Family3 while its row is hidden
		// under 1309, so " 112" does not match; both branches reach sendNumbersToServer, and
		// Cancel in the dialog ends the flow.
		if((SOS_EditText.getText().toString().equalsIgnoreCase("112") || 
				Family1_EditText.getText().toString().equalsIgnoreCase("112") || 
				Family2_EditText.getText().toString().equalsIgnoreCase("112") || 
				Family3_EditText.getText().toString().equalsIgnoreCase("112"))){
			//if one of the numbers is 112
			AlertDialog.Builder builder =  new AlertDialog.Builder(context);

			LayoutInflater inflater = LayoutInflater.from(context);
			View promptsView = inflater.inflate(R.layout.sos_number_check, null);

			builder.setView(promptsView)					
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,	int which){
					sendNumbersToServer();
				}
			})
			.setNegativeButton(getString(R.string.app_Cancel), null);

			AlertDialog dialog = builder.create();
			dialog.show();

			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			dialog.getWindow().setLayout(size.x * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
			Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE); 
			pbutton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			pbutton.setTextColor(getResources().getColor(R.color.Color_Blue_Shallow));
			Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE); 
			nbutton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			nbutton.setTextColor(getResources().getColor(R.color.Color_Blue_Shallow));
		}else{
			sendNumbersToServer();
		}
	}
	
	/**
	 * Fills the fields from the stored value, decoding the two layouts written by
	 * actuallySendNumbersToServer or returned by the command list.
	 */
	private void setNumberTexts() {
		if(globalVariablesp.getString("CmdCode","").equals("1309")){
			try{
				if(!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").equals("")){
					// split drops trailing empty strings, so "111,222," gives two parts and
					// numbers[2] throws; the catch then leaves SOS and Family1 filled and Family2
					// unchanged.
					String[] numbers = globalVariablesp.getString(globalVariablesp.getString("CmdCode", ""	) + "CmdValue", "").split(",");
					SOS_EditText.setText(numbers[0]);
					Family1_EditText.setText(numbers[1]);
					Family2_EditText.setText(numbers[2]);
				}
			}catch (Exception nm) {}
		}else{
			try{
				if(!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").equals("")){
					// E.g. ",111,,222,,333.,," splits to ["", "111", "", "222", "", "333."]; the
					// numbers sit at odd indexes, and because the empty tail is dropped,
					// numbers[7] throws after the first three fields are set, so Family3 keeps its
					// current text.
					String[] numbers = globalVariablesp.getString(globalVariablesp.getString("CmdCode", ""	) + "CmdValue", "").split(",");
					// An empty slot hides its marker; INVISIBLE keeps the marker's space in the
					// layout.
					if(numbers[1].length() == 0){
						checkSos.setVisibility(View.INVISIBLE);
					}else{
						checkSos.setVisibility(View.VISIBLE);
					}
					if(numbers[3].length() == 0){
						checkDad.setVisibility(View.INVISIBLE);
					}else{
						checkDad.setVisibility(View.VISIBLE);
					}
					if(numbers[5].length() == 0){
						checkMom.setVisibility(View.INVISIBLE);
					}else{
						checkMom.setVisibility(View.VISIBLE);
					}
					// A trailing dot is cut off before display and selects the yellow drawable,
					// otherwise green; e.g. "333." shows "333" with yellow. Visibility was decided
					// before the cut, so a lone "." shows a yellow marker beside an empty field.
					if(numbers[1].endsWith(".")){
						numbers[1] = numbers[1].substring(0, numbers[1].length()-1);
						checkSos.setBackgroundResource(R.drawable.sos_yellow);
					}else{
						checkSos.setBackgroundResource(R.drawable.sos_green);
					}
					if(numbers[3].endsWith(".")){
						numbers[3] = numbers[3].substring(0, numbers[3].length()-1);
						checkDad.setBackgroundResource(R.drawable.sos_yellow);
					}else{
						checkDad.setBackgroundResource(R.drawable.sos_green);
					}
					if(numbers[5].endsWith(".")){
						numbers[5] = numbers[5].substring(0, numbers[5].length()-1);
						checkMom.setBackgroundResource(R.drawable.sos_yellow);
					}else{
						checkMom.setBackgroundResource(R.drawable.sos_green);
					}
					SOS_EditText.setText(numbers[1]);
					Family1_EditText.setText(numbers[3]);
					Family2_EditText.setText(numbers[5]);
					Family3_EditText.setText(numbers[7]);
				}
			}catch (Exception nm) {}
		}
		
	}

	/**
	 * Runs a required-field gate and then a changed-numbers gate before the actual send.
	 */
	private void sendNumbersToServer() {
		// Family3 is optional; when any of the first three fields is empty, the dialog has only an
		// OK button and nothing is sent.
		if((SOS_EditText.getText().toString().length() == 0) || (Family1_EditText.getText().toString().length() == 0) || (Family2_EditText.getText().toString().length() == 0)){
			AlertDialog.Builder builder =  new AlertDialog.Builder(context);

			LayoutInflater inflater = LayoutInflater.from(context);
			View promptsView = inflater.inflate(R.layout.family_numbers_check, null);

			builder.setView(promptsView)					
			.setPositiveButton("OK", null);

			AlertDialog dialog = builder.create();
			dialog.show();

			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			dialog.getWindow().setLayout(size.x * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
			Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE); 
			pbutton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			pbutton.setTextColor(getResources().getColor(R.color.Color_Blue_Shallow));
		}else{
			// Nothing stored means there is nothing to compare against, so the send goes ahead
			// without a warning.
			if(globalVariablesp.getString(globalVariablesp.getString("CmdCode", ""	) + "CmdValue", "").equals("")){
				actuallySendNumbersToServer();
			}else{
				// Only the four-number layout uses this result; 1309 replaces it below.
				String[] numbers = globalVariablesp.getString(globalVariablesp.getString("CmdCode", ""	) + "CmdValue", "").split(",");
				if(globalVariablesp.getString("CmdCode","").equals("1309")){
					// This format has three plain values, e.g. "111,222,333"; they move to index
					// 1, 3 and 5, where the other format keeps them.
					String[] plain = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",", -1);
					numbers = new String[] {"", plain[0], "", plain[1], "", plain[2]};
				}
					
				// This tests membership, not position: each of the three fields must equal one of
				// stored slots 1, 3 or 5. E.g. stored 111/222/333 with fields 222, 111, 333 counts
				// as unchanged and sends with no warning. Family3 is never compared.
				if(!(SOS_EditText.getText().toString().equalsIgnoreCase(numbers[1]) ||
						SOS_EditText.getText().toString().equalsIgnoreCase(numbers[3]) ||
						SOS_EditText.getText().toString().equalsIgnoreCase(numbers[5])) ||
							!(Family1_EditText.getText().toString().equalsIgnoreCase(numbers[1]) ||
							Family1_EditText.getText().toString().equalsIgnoreCase(numbers[3]) ||
							Family1_EditText.getText().toString().equalsIgnoreCase(numbers[5])) ||
								!(Family2_EditText.getText().toString().equalsIgnoreCase(numbers[1]) ||
								Family2_EditText.getText().toString().equalsIgnoreCase(numbers[3]) ||
								Family2_EditText.getText().toString().equalsIgnoreCase(numbers[5]))){

					//if this edit would change the stored numbers, warn before sending
					AlertDialog.Builder builder =  new AlertDialog.Builder(context);

					LayoutInflater inflater = LayoutInflater.from(context);
					View promptsView = inflater.inflate(R.layout.family_numbers_server_busy, null);

					builder.setView(promptsView)					
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which){
							actuallySendNumbersToServer();
						}
					})
					.setNegativeButton(getString(R.string.app_Cancel), null);

					AlertDialog dialog = builder.create();
					dialog.show();

					WindowManager windowManager = getWindowManager();
					Display display = windowManager.getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					dialog.getWindow().setLayout(size.x * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
					Button pButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE); 
					pButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
					pButton.setTextColor(getResources().getColor(R.color.Color_Blue_Shallow));
					Button nButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE); 
					nButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
					nButton.setTextColor(getResources().getColor(R.color.Color_Blue_Shallow));
				}else{
					//if this edit won't have changed numbers, doesn't bother and sends
					actuallySendNumbersToServer();
				}
			}
		}
	}

	/**
	 * Builds the parameter string in the same layout that setNumberTexts reads back. With 1309 it
	 * is "a,b,c". Otherwise it is ",a,,b,,c,,d", e.g. ",111,,222,,333,," when the fourth field is
	 * empty. Commas are dropped from the numbers, as they would shift the fields.
	 */
	private void actuallySendNumbersToServer() {
		if(globalVariablesp.getString("CmdCode","").equals("1309")){
			ParamsStr = SOS_EditText.getText().toString().replace(",", "")
					+ "," + Family1_EditText.getText().toString().replace(",", "")
					+ "," + Family2_EditText.getText().toString().replace(",", "");
		}else{
			ParamsStr = ","+ SOS_EditText.getText().toString().replace(",", "")
					+ ","+ "," + Family1_EditText.getText().toString().replace(",", "")
					+ ","+ "," + Family2_EditText.getText().toString().replace(",", "")
					+ ","+ "," + Family3_EditText.getText().toString().replace(",", "") ;
		}				
		// An AsyncTask instance can run only once and a second execute throws
		// IllegalStateException, so each send needs a new task; each call also creates its own
		// cached thread pool.
		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();

		// Arguments are the command code and the parameter string, read in doInBackground as
		// params[0] and params[1].
		asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {globalVariablesp.getString("CmdCode", ""),ParamsStr });		
		// Made after execute, but the result callbacks run on the main thread only after this
		// method returns, so the field is set before they read it.
		progressDialogForTimer = new ToolsClass().createLoadingDialogWithCounter(context, context.getResources().getString(R.string.waiting_for_server));
		// Not cancelable, so the user cannot leave the flow mid-request. Every result branch, the
		// final command-list poll and a task cancelled in onPause dismiss it.
		progressDialogForTimer.setCancelable(false);
		progressDialogForTimer.show();
	}

	private void showTimerOnProgress() {
		// Looked up inside the wait dialog's layout; this runs only from the success branch, where
		// the dialog is showing.
		final TextView counterTV = (TextView) progressDialogForTimer.findViewById(R.id.counterTextView);
		// Counts 20 seconds in one-second ticks; the shown value uses integer division, e.g.
		// 19,998 ms shows "19".
		CountDownTimer mTimer = new CountDownTimer(20000, 1000) {
			public void onTick(long millisUntilFinished) {
				counterTV.setText(""+(millisUntilFinished / 1000));
			}
			public void onFinish() {
				//check the command list to see whether the device took the new numbers
				counterTV.setText("0");
				asyncCommandList = new AsyncCommandList();
				asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool());
			}
		};
		mTimer.start();
	}

	@Override
	protected void onPause() {
		// asyncCommandList stays null until the first timer finishes. The catch absorbs that case
		// as well as any cancel failure. A cancelled task closes the wait dialog in onCancelled.
		try {
			asyncSendCommandToDevices_Peltera.cancel(true);
			asyncCommandList.cancel(true);
		} catch (Exception nm) {
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Sends one command; the result string "NetworkError" marks a transport failure, and any other
	 * result is judged by the DAL's state code.
	 */
	class AsyncSendCommandToDevices_Peltera extends
	AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Writes into the shared model from the background thread; onCreate has already filled
			// its device fields.
			sendCommandModel.CmdCode = params[0];
			sendCommandModel.Params = params[1];
			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {				
				// Read from the DAL instance created in doInBackground.
				int state = sendCommandDAL.returnState();
				if (state == Constant.State_0) {
					// Stores the sent string as the current value before the device confirms it;
					// the command-list fetch after the countdown can overwrite it with the
					// server's value, and the dialog stays open through the countdown.
					globalVariablesp
					.edit()
					.putString(
							globalVariablesp.getString("CmdCode", "") + "CmdValue",
							ParamsStr).apply();
					
					showTimerOnProgress();					
				} else if (state == Constant.State_1800) {					
					// Every non-success state shows its own message, closes the dialog and leaves
					// the stored value unchanged.
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
					progressDialogForTimer.dismiss();
				} else if (state == Constant.State_1801) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
					progressDialogForTimer.dismiss();
				} else {					
					Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
					progressDialogForTimer.dismiss();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
				progressDialogForTimer.dismiss();
			}
		}

		@Override
		protected void onCancelled(String result) {
			// The task made in onCreate is cancelled on a pause before any send, with no dialog.
			if (progressDialogForTimer != null) {
				progressDialogForTimer.dismiss();
			}
		}
	}

	/**
	 * Fetches the device's command list after the countdown to read back the value the server now
	 * holds for this command.
	 */
	class AsyncCommandList extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			commandListRequestModel = new CommandListRequestModel();
			commandListRequestModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
			commandListRequestModel.Token = globalVariablesp.getString("Access_Token", "");
			commandListDAL = new CommandListDAL();
			return commandListDAL.CommandList(commandListRequestModel);
		}

		@Override
		protected void onPostExecute(String result) {
		if (!result.equals("NetworkError")) {
			// States 0 and 100 are both treated as a usable list.
			if (commandListDAL.returnState() == Constant.State_0 ||
					commandListDAL.returnState() == Constant.State_100) {
				orderSetModelList.clear();
				// A failure reading Items is swallowed, leaving the list empty, which triggers the
				// empty-list message.
				try {
					orderSetModelList.addAll(commandListDAL.returnCommandListReturnModel().Items);
				} catch (Exception nm) {
				}
				if (orderSetModelList.size() == 0) {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.OrderSet_OrderListEmpty),
							Toast.LENGTH_SHORT).show();
				}
				// Takes the first item whose Code matches CmdCode ignoring case, stores its
				// CmdValue under that item's own Code plus "CmdValue" and refills the fields; with
				// no match there is no success message and the optimistically stored string
				// remains.
				for(int i = 0 ; i < orderSetModelList.size() ; i++){
					if(globalVariablesp.getString("CmdCode","").equalsIgnoreCase(orderSetModelList.get(i).Code)){
						globalVariablesp.edit().putString(orderSetModelList.get(i).Code + "CmdValue", orderSetModelList.get(i).CmdValue).apply();
						Toast.makeText(
							context,
							context.getResources().getString(R.string.OrderSet_SendSuccess),
							Toast.LENGTH_SHORT).show();		
						setNumberTexts();
						break;
					}
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(R.string.app_LoadingFailure),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.app_NetworkError),
					Toast.LENGTH_SHORT).show();
		}

		// Closes the wait dialog on every result path.
		progressDialogForTimer.dismiss();		
	}

	@Override
	protected void onCancelled(String result) {
		// This task starts only after a send has created the dialog, so the field is set here.
		progressDialogForTimer.dismiss();
	}

}
}
