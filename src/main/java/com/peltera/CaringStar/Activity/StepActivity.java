/*
 * Shows the step count recorded for one day and lets the user pick another day. onCreate takes the
 * device id and access token from the "globalvariable" preferences, builds the views, then starts
 * AsyncTaskGetHealthForDay with the loading dialog showing. The task reads its query date from
 * Date_Button's text and shows the result or a toast in onPostExecute. The date picker writes a
 * new date into that button and restarts the task. onPause cancels a running load, and onResume
 * starts a fresh one whenever the current task is cancelled.
 */
package com.peltera.CaringStar.Activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.GetHealthForDayDAL;
import com.peltera.CaringStar.Model.GetHealthForDayModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;

public class StepActivity extends SwipeBackActivity
{
	private Context context;
	private SharedPreferences globalVariablesp;
	private Dialog progressDialog;
	private AsyncTaskGetHealthForDay asyncTaskGetHealthForDay;
	private GetHealthForDayDAL getHealthForDayDAL;
	private GetHealthForDayModel getHealthForDayModel;

	private ImageView BackImageView;
	private TextView TitleText;
	private TextView Steps_TextView;
	private Button Date_Button;
	private Date curDate;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.step_view);
		ToolsClass.changeFonts((ViewGroup) this.getWindow().getDecorView(),
				this);
		context = this;

		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		asyncTaskGetHealthForDay = new AsyncTaskGetHealthForDay();
		getHealthForDayDAL = new GetHealthForDayDAL();
		getHealthForDayModel = new GetHealthForDayModel();
		// A non-empty PushIMEI takes priority; otherwise the plain IMEI is used, and it may itself
		// be empty.
		if (!(globalVariablesp.getString("PushIMEI", "").equals("")))
		{
			getHealthForDayModel.Imei = globalVariablesp.getString("PushIMEI",
					"");
		} else
		{
			getHealthForDayModel.Imei = globalVariablesp.getString("IMEI", "");
		}

		getHealthForDayModel.Token = globalVariablesp.getString(
				"Access_Token", "");
		getHealthForDayModel.TimeOffset = new ToolsClass().GetTimeZone();
		// Must run before the task starts, because doInBackground reads Date_Button and
		// onPostExecute uses progressDialog and Steps_TextView, all of which are created here.
		getView();
		asyncTaskGetHealthForDay = new AsyncTaskGetHealthForDay();
		// Each start gets its own new cached thread pool instead of AsyncTask's shared serial
		// executor.
		asyncTaskGetHealthForDay.executeOnExecutor(
				Executors.newCachedThreadPool());
		progressDialog.show();
	}

	public void getView()
	{
		this.progressDialog = new ToolsClass()
				.createLoadingDialog(
						this,
						context.getResources()
								.getString(R.string.app_Loding));
		// Dismissing the dialog cancels the load, so AsyncTask skips onPostExecute for it and no
		// result or toast appears.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				asyncTaskGetHealthForDay.cancel(true);

			}
		});

		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.Step_Title));

		Steps_TextView = (TextView) findViewById(R.id.Steps_TextView);

		Date_Button = (Button) findViewById(R.id.Date_Button);
		// Date_Button's text is the single source of the query date; the task and the picker both
		// parse this yyyy-MM-dd form.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		curDate = new Date(System.currentTimeMillis());
		Date_Button.setText(formatter.format(curDate));
		Date_Button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Splitting the button text on "-" gives year, 1-based month and day; the fragment
				// constructor shifts the month to 0-based.
				DatePickerFragment datePicker=new DatePickerFragment(Integer.valueOf(Date_Button.getText().toString().split("-")[0]),Integer.valueOf(Date_Button.getText().toString().split("-")[1]),Integer.valueOf(Date_Button.getText().toString().split("-")[2]));
				datePicker.show(getFragmentManager(), "datePicker");
			}
		});
	}

	@Override
	protected void onPause()
	{
		try
		{
			// Cancelling a running load stops onPostExecute from running; onResume starts it again
			// and the dialog set to show stays up until that one ends.
			if (asyncTaskGetHealthForDay.getStatus() == AsyncTask.Status.RUNNING)
			{
				asyncTaskGetHealthForDay.cancel(true);
			}
		} catch (Exception e)
		{
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// True after onPause or the dialog cancelled the task, so coming back reloads the same
		// date.
		if (asyncTaskGetHealthForDay.isCancelled())
		{
			asyncTaskGetHealthForDay = new AsyncTaskGetHealthForDay();
			asyncTaskGetHealthForDay.executeOnExecutor(Executors.newCachedThreadPool());
			progressDialog.show();
		}
	}

	class AsyncTaskGetHealthForDay extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			getHealthForDayModel.Date=Date_Button.getText().toString();
			// A new DAL per run holds this request's reply, which onPostExecute reads through
			// returnState and returnStepsCount.
			getHealthForDayDAL = new GetHealthForDayDAL();
			return getHealthForDayDAL.GetHealthForDay(getHealthForDayModel);
		}

		@Override
		protected void onPostExecute(String result)
		{
			// "NetworkError" marks a failed request; otherwise the DAL's state picks the branch:
			// State_0 shows the steps, State_2001 its own message, and any other state a generic
			// failure toast.
			if (result.equals("NetworkError") == false)
			{
				if (getHealthForDayDAL.returnState() == Constant.State_0)
				{
					Steps_TextView.setText(getHealthForDayDAL.returnStepsCount());
				} else if (getHealthForDayDAL.returnState() == Constant.State_2001)
				{
					Toast.makeText(context,
							context.getString(R.string.app_State_2001),
							Toast.LENGTH_SHORT).show();
				} else
				{
					Toast.makeText(context,
							context.getString(R.string.Step_GetFailure),
							Toast.LENGTH_SHORT).show();
				}
			} else
			{
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}
			// Reached on every branch, so the loading dialog closes whatever the outcome.
			progressDialog.dismiss();
		}
	}
	
	@SuppressLint("ValidFragment")
	public static class DatePickerFragment extends DialogFragment implements
	DatePickerDialog.OnDateSetListener
	{

		/**
		 * Without the three-argument constructor, the picker opens on today's date.
		 */
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		public DatePickerFragment()
		{

		}

		DatePickerFragment(int currentYear, int currentmonth, int currentday)
		{
			year = currentYear;
			// The picker's months are 0-based, so month 3 read from the button becomes 2.
			month = currentmonth - 1;
			day = currentday;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day)
		{

			String strmonth;
			String strday;
			// The picker's month is 0-based: month 2 becomes "03" and day 7 becomes "07". This
			// keeps yyyy-MM-dd, which the button click and the next request both parse.
			if (month+1 < 10)
			{
				strmonth = "0" + (month + 1);
			} else
			{
				strmonth = "" + (month + 1);
			}
			if (day < 10)
			{
				strday = "0" + day;
			} else
			{
				strday = "" + day;
			}
			// The cast only holds when the fragment is hosted by StepActivity.
			StepActivity activity = (StepActivity) getActivity();
			activity.Date_Button.setText(year + "-" + strmonth + "-" + strday);
			try
			{
				// Cancelling the previous load keeps its onPostExecute from overwriting the newly
				// chosen day's result.
				activity.asyncTaskGetHealthForDay.cancel(true);
			} catch (Exception e)
			{

			}
			// AsyncTaskGetHealthForDay is an inner class, so it needs the activity instance to be
			// constructed.
			activity.asyncTaskGetHealthForDay = activity.new AsyncTaskGetHealthForDay();
			activity.asyncTaskGetHealthForDay.executeOnExecutor(
					Executors.newCachedThreadPool());
			activity.progressDialog.show();
		}
	}
}
