/*
 * Lets the user pick a language and a time zone and sends both to the device set in preferences as
 * one command. On creation, two background tasks fetch the language list and the time zone list in
 * parallel and fill the two spinners. After each list arrives, getData selects the pair saved for
 * this command code. Submitting sends the selected pair joined by a comma, and a successful send
 * saves it in SharedPreferences under the command code plus "CmdValue". Those saved values are the
 * ones getData later selects.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Adapter.LanguageanAdapter;
import com.peltera.CaringStar.Adapter.TimeZoneAdapter;
import com.peltera.CaringStar.Logic.LanguageanDAL;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Logic.TimeZoneListDAL;
import com.peltera.CaringStar.Model.LanguageanModel;
import com.peltera.CaringStar.Model.LanguageanRequestModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Model.TimeZoneModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class LanguageAndTimeZoneActivity extends SwipeBackActivity {
	/**
	 * A task can run only once, so the load tasks are created here and each one runs once per
	 * activity instance.
	 */
	private AsyncLanguageanDAL asyncLanguageanDAL;
	private LanguageanDAL languageanDAL;
	private LanguageanRequestModel languageanRequestModel;
	private List<LanguageanModel> languageanModelList;
	private LanguageanAdapter languageanAdapter;

	private AsyncTimeZoneListDAL asyncTimeZoneListDAL;
	private TimeZoneListDAL timeZoneListDAL;
	private List<TimeZoneModel> timeZoneModelList;
	private TimeZoneAdapter timeZoneAdapter;

	/**
	 * The "globalvariable" preferences supply the token, device fields, command code and title,
	 * and they store the last sent parameters.
	 */
	private SharedPreferences globalVariablesp;

	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
	private SendCommandModel sendCommandModel;
	private SendCommandDAL sendCommandDAL;

	private Dialog progressDialog;
	private Context context;
	private TextView TitleText;
	private ImageView BackImageView;
	/**
	 * Set by the language spinner listener and read when Submit is clicked; it stays "" until a
	 * selection fires.
	 */
	private String value = "";
	/**
	 * Set by the time zone spinner listener; it pairs with value to form the command parameters.
	 */
	private String offsetTime = "";
	private Spinner Languagean_Spinner, TimeZone_Spinner;
	private Button Submit_Button;
	/**
	 * Kept across both getData calls, so an index found on the first call stays in place when the
	 * other list arrives.
	 */
	private int currentLanguagean = 0;
	private int currentTimeZone = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.languageandtimezone_view);

		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(),
				LanguageAndTimeZoneActivity.this);

		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		context = this;
		asyncLanguageanDAL = new AsyncLanguageanDAL();
		languageanDAL = new LanguageanDAL();
		languageanRequestModel = new LanguageanRequestModel();
		languageanModelList = new ArrayList<LanguageanModel>();

		asyncTimeZoneListDAL = new AsyncTimeZoneListDAL();
		timeZoneListDAL = new TimeZoneListDAL();
		timeZoneModelList = new ArrayList<TimeZoneModel>();
		// If reading the token or language throws, the exception is swallowed and the request
		// model keeps its defaults.
		try {
			languageanRequestModel.Token = globalVariablesp.getString(
					"Access_Token", "");
			languageanRequestModel.Language = new ToolsClass().GetLanguage();
		} catch (Exception e) {
		}

		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// -1 is used when no device ID has been stored.
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue",
				"");
		sendCommandModel.Token = globalVariablesp
				.getString("Access_Token", "");
		// The command code also builds the preference key that holds the last sent parameters.
		sendCommandModel.CmdCode = globalVariablesp.getString("CmdCode", "");

		// Views and adapters must exist before the tasks start, because both onPostExecute methods
		// use the adapters and the dialog.
		getView();
		// Each task gets its own new thread pool, so the two loads run at the same time rather
		// than one after the other on the default serial executor.
		asyncLanguageanDAL.executeOnExecutor(Executors.newCachedThreadPool(),
				new String[0]);
		asyncTimeZoneListDAL.executeOnExecutor(Executors.newCachedThreadPool(),
				new String[0]);

		// Two list loads share this one dialog, and the one that finishes last dismisses it in
		// onPostExecute.
		progressDialog.show();
	}

	/**
	 * 获取视图
	 */
	private void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		// The loading dialog cannot be dismissed by the user; only the task callbacks close it.
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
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
		TitleText.setText(globalVariablesp.getString("CommandName", ""));

		Languagean_Spinner = (Spinner) findViewById(R.id.Languagean_Spinner);
		languageanAdapter = new LanguageanAdapter(context,
				languageanModelList);
		Languagean_Spinner.setAdapter(languageanAdapter);
		Languagean_Spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> vparent,
							View vview, int vposition, long vid) {
						try {
							// A position outside the list throws, and the catch leaves value
							// unchanged.
							value = languageanModelList.get(vposition).Value;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		TimeZone_Spinner = (Spinner) findViewById(R.id.TimeZone_Spinner);
		timeZoneAdapter = new TimeZoneAdapter(context,
				timeZoneModelList);
		TimeZone_Spinner.setAdapter(timeZoneAdapter);
		TimeZone_Spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> vparent,
							View vview, int vposition, long vid) {
						try {
							offsetTime = timeZoneModelList.get(vposition).OffsetTime;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		Submit_Button = (Button) findViewById(R.id.Submit_Button);
		Submit_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds "language,offset"; for example, the values A and +8 give "A,+8". If no
				// selection has fired, the result is ",".
				sendCommandModel.Params = value + "," + offsetTime;
				// A new task is made on each click because an AsyncTask instance cannot be
				// executed twice.
				asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
				asyncSendCommandToDevices_Peltera.executeOnExecutor(
						Executors.newCachedThreadPool(), new String[0]);
				progressDialog.show();
			}
		});
	}

	/**
	 * 编辑保存的指令过程
	 */
	private void getData() {
		// Runs only when parameters were saved for this command code.
		if (!globalVariablesp.getString(
				globalVariablesp.getString("CmdCode", "") + "CmdValue", "")
				.equals("")) {
			// The saved string is split on commas: element 0 is matched against language values
			// and element 1 against time zone offsets.
			String[] results = globalVariablesp.getString(
					globalVariablesp.getString("CmdCode", "") + "CmdValue", "")
					.split(",");
			try {
				// If several entries match, the last one wins; if none match, the index stays at
				// its earlier value (0 at first).
				for (int i = 0; i < languageanModelList.size(); i++) {
					try {
						if (results[0].equals(languageanModelList.get(i).Value)) {
							currentLanguagean = i;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The selection is applied even if the list is still empty, because the other list
				// may be the one that just arrived.
				try {
					Languagean_Spinner.setSelection(currentLanguagean);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					for (int i = 0; i < timeZoneModelList.size(); i++) {
						try {
							// A saved string with nothing after the comma splits into one element,
							// so results[1] throws here and is caught for each item.
							if (results[1].equals(timeZoneModelList.get(i).OffsetTime)) {
								currentTimeZone = i;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					TimeZone_Spinner.setSelection(currentTimeZone);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 异步访问语言列表
	 */
	class AsyncLanguageanDAL extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// A new DAL is stored in the field so that onPostExecute reads the state and items
			// from the same instance that made the request.
			languageanDAL = new LanguageanDAL();
			return languageanDAL.Languagean(languageanRequestModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// The string "NetworkError" marks a failed connection; any other result is judged by
			// returnState.
			if (!result.equals("NetworkError")) {
				int state = languageanDAL.returnState();
				if (state == Constant.State_0) {
					// Items are appended without clearing, which relies on this task running once.
					languageanModelList
							.addAll(languageanDAL.returnLanguageanListModel().Items);
					languageanAdapter.notifyDataSetChanged();
					// The saved choice is applied as each list arrives.
					getData();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}
			// The dialog is closed here only if the time zone task has already finished; otherwise
			// that task closes it.
			if (asyncTimeZoneListDAL.getStatus() == AsyncTask.Status.FINISHED) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 异步访问时区列表
	 */
	class AsyncTimeZoneListDAL extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Uses the same request model, with its token and language, as the language list.
			timeZoneListDAL = new TimeZoneListDAL();
			return timeZoneListDAL.TimeZoneList(languageanRequestModel);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				int state = timeZoneListDAL
						.returnState();
				if (state == Constant.State_0) {
					timeZoneModelList.addAll(timeZoneListDAL
							.returnTimeZoneListModel().Items);
					timeZoneAdapter.notifyDataSetChanged();
					getData();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}
			// Mirrors the check in the language task, so whichever load completes second closes
			// the dialog.
			if (asyncLanguageanDAL.getStatus() == AsyncTask.Status.FINISHED) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 异步向设备发送参数
	 */
	class AsyncSendCommandToDevices_Peltera extends
			AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// This field is read by onPostExecute for the send status, so it must be set before
			// the request.
			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				int state = sendCommandDAL.returnState();
				if (state == Constant.State_0) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_SendSuccess),
							Toast.LENGTH_LONG).show();

					// Saving on success lets getData select these values the next time this
					// command is opened; commit writes synchronously.
					globalVariablesp.edit()
							.putString(
									globalVariablesp.getString("CmdCode", "")
											+ "CmdValue",
									sendCommandModel.Params).commit();
				} else if (state == Constant.State_1800) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1800),
							Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1801) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1801),
							Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1802) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1802),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_SendFailure),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}
			// The dialog is closed for every outcome of the send, including network errors.
			progressDialog.dismiss();
		}
	}
}
