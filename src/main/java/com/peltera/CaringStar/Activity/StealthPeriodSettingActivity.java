/*
 * Edits one time-window entry of a device command whose saved value is a comma list, then sends
 * the whole list back through SendCommandDAL. onCreate reads the device, token and edit mode from
 * the "globalvariable" preferences; getView wires the start and end pickers, the weekday popup and
 * the submit button; getData parses the saved CmdCode+"CmdValue" string into
 * stealthPeriodListModelList and either appends a new entry (clickMark 1) or loads the one at
 * selectPosition (clickMark 2). The picker fragments and the weekday popup write into that
 * selected entry, with the text views holding "HH:MM" and the model holding "HHMM". On submit,
 * AsyncSendCommandToDevices_Peltera serialises every entry into ParamsStr, sends it, and on
 * success stores ParamsStr under the same key getData reads.
 */
package com.peltera.CaringStar.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Model.StealthPeriodListModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class StealthPeriodSettingActivity extends SwipeBackActivity {

	private ImageView BackImageView;
	private TextView TitleText, StarTimeTips_TextView, StarTime_TextView, EndTimeTips_TextView, EndTime_TextView, RepeatLaw_TextView;
	private TextView Week1_TextView, Week2_TextView, Week3_TextView, Week4_TextView, Week5_TextView, Week6_TextView, Week7_TextView, Weekdays_TextView, Weekend_TextView;
	private EditText TimeInterval_EditText;
	private RelativeLayout StarTime_RelativeLayout, EndTime_RelativeLayout, RepeatLaw_RelativeLayout,TimeInterval_RelativeLayout;
	private Button Submit_Button;
	private PopupWindow SelectWeekPopupWindow;
	
	/**
	 * Times offered by the pickers when the matching text view is still empty, so a new entry
	 * opens at 22:00 for the start and 08:00 for the end; the fragments overwrite these with each
	 * picked time.
	 */
	private int startHour = 22;
    private int startMinute = 00;
    private int endHour = 8;
    private int endMinute = 00;
	/**
	 * clickMark chooses new-entry (1) or edit (2) mode, and selectPosition is the list index being
	 * edited; both come from preferences, and getData moves selectPosition to the appended entry
	 * in new-entry mode.
	 */
	private int clickMark = -1,selectPosition = -1;
	
	private SharedPreferences globalVariablesp;
	
	/**
	 * Built in doInBackground and read again in onPostExecute, where the exact string that was
	 * sent is saved as the new stored value.
	 */
	private String ParamsStr = "";
	
	private ArrayList<StealthPeriodListModel> stealthPeriodListModelList;
	
	private SendCommandModel sendCommandModel;
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
	private SendCommandDAL sendCommandDAL;
	
	private Context context;
	private StartTimePickerFragment startTimePickerFragment;
	private EndTimePickerFragment endTimePickerFragment;
	private Dialog progressDialog;
	/**
	 * Reset to 0 whenever a picker is opened and raised on each rejected time, so the ordering
	 * toast appears at most once per opening even if onTimeSet is delivered more than once.
	 */
	private int Frequency = 0;
	
	/**
	 * Nine flags: indices 0 to 6 are the days written as digits 1 to 7 (Monday to Sunday in
	 * setWeekStr), index 7 is the weekdays shortcut and index 8 the weekend shortcut.
	 */
	private ArrayList<Boolean> WeekBoolean = new ArrayList<Boolean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stealth_period_setting_view);
		ToolsClass.changeFonts((ViewGroup)this.getWindow().getDecorView(),this);
		// All shared state for this screen (device, token, command code, edit mode and the stored
		// command value) lives in this one preferences file.
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		context =StealthPeriodSettingActivity.this; 
		stealthPeriodListModelList = new ArrayList<StealthPeriodListModel>();
		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// The device id, model and token are fixed for the whole screen; only CmdCode and Params
		// are filled in later, by the background task.
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
		clickMark = globalVariablesp.getInt("clickMark", -1);
		selectPosition = globalVariablesp.getInt("selectPosition", -1);
		// getView must run first, because getData in edit mode writes into StarTime_TextView,
		// EndTime_TextView, RepeatLaw_TextView and TimeInterval_EditText, which getView looks up.
		getView();
		getData();
	}
	
	private void getView(){
		// Not cancelable, so the loading dialog stays up until onPostExecute dismisses it, which
		// blocks a second submit while a send is in flight.
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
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
		TitleText = (TextView)findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		// The title text is whatever command name the previous screen saved, with an empty title
		// when none was stored.
		TitleText.setText(globalVariablesp.getString("CommandName", ""));
		
		StarTime_RelativeLayout = (RelativeLayout)findViewById(R.id.StarTime_RelativeLayout);
		StarTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text view always holds a zero-padded "HH:MM" (from getData or onTimeSet), so
				// characters 0-2 are the hour and 3-5 the minute; "07:30" reopens the picker at 7
				// and 30.
				if (!StarTime_TextView.getText().toString().equals("")){
					Frequency = 0;
					startTimePickerFragment = new StartTimePickerFragment(Integer.valueOf(StarTime_TextView.getText().toString().subSequence(0, 2).toString()),
							          Integer.valueOf(StarTime_TextView.getText().toString().subSequence(3, 5).toString()));
					startTimePickerFragment.show(getFragmentManager(),"startTimePickerFragment");
				}else{
					Frequency = 0 ;
					// With no start time shown yet, the picker opens at the field values, 22:00
					// unless an earlier pick changed them.
					startTimePickerFragment = new StartTimePickerFragment(startHour,startMinute);
					startTimePickerFragment.show(getFragmentManager(),"startTimePickerFragment");
				}
				
			}
		});
		
		EndTime_RelativeLayout = (RelativeLayout)findViewById(R.id.EndTime_RelativeLayout);
		EndTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same "HH:MM" slicing as the start row; "08:00" reopens the end picker at 8 and
				// 0.
				if (!EndTime_TextView.getText().toString().equals("")){
					Frequency = 0 ;
					endTimePickerFragment = new EndTimePickerFragment(Integer.valueOf(EndTime_TextView.getText().toString().subSequence(0, 2).toString()),
							          Integer.valueOf(EndTime_TextView.getText().toString().subSequence(3, 5).toString()));
					endTimePickerFragment.show(getFragmentManager(),"endTimePickerFragment");
				}else{
					Frequency = 0 ;
					endTimePickerFragment = new EndTimePickerFragment(endHour, endMinute);
					endTimePickerFragment.show(getFragmentManager(),"endTimePickerFragment");
				}
				
				
			}
		});
		
		RepeatLaw_RelativeLayout = (RelativeLayout)findViewById(R.id.RepeatLaw_RelativeLayout);
		RepeatLaw_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a fresh popup with no day selected, so the stored Week is kept
				// until the first tap inside it, and that tap rewrites Week from the popup state
				// alone.
				SettingPopupWindow();
			}
		});
		
		// These five codes carry no repeat day, so the row is hidden; submit skips the Week check
		// for the same five codes.
		if (globalVariablesp.getString("CmdCode", "").equals("1107") ||
			globalVariablesp.getString("CmdCode", "").equals("1209") ||
			globalVariablesp.getString("CmdCode", "").equals("1203") ||
			globalVariablesp.getString("CmdCode", "").equals("0121") ||
			globalVariablesp.getString("CmdCode", "").equals("0127")){
			RepeatLaw_RelativeLayout.setVisibility(View.GONE);
		}
		
		TimeInterval_RelativeLayout = (RelativeLayout)findViewById(R.id.TimeInterval_RelativeLayout);
		// Only 1209 carries an interval per entry, so only 1209 shows this input; submit checks
		// its range and doInBackground appends it to the selected entry.
		if(globalVariablesp.getString("CmdCode", "").equals("1209")){
			TimeInterval_RelativeLayout.setVisibility(View.VISIBLE);
		}
		StarTimeTips_TextView = (TextView)findViewById(R.id.StarTimeTips_TextView);
		StarTime_TextView = (TextView)findViewById(R.id.StarTime_TextView);
		
		EndTimeTips_TextView = (TextView)findViewById(R.id.EndTimeTips_TextView);
		EndTime_TextView = (TextView)findViewById(R.id.EndTime_TextView);
		
		RepeatLaw_TextView = (TextView)findViewById(R.id.RepeatLaw_TextView);
		
		TimeInterval_EditText = (EditText)findViewById(R.id.TimeInterval_EditText);
		Submit_Button = (Button)findViewById(R.id.Submit_Button); 
		Submit_Button.setText(context.getResources().getString(R.string.app_Confirm));
		Submit_Button.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				// 1107, 1209, 1203, 0121 and 0127 do not require a repeat day. Every other code
				// needs start, end and Week all set before sending.
				if (!globalVariablesp.getString("CmdCode", "").equals("1107") && 
					!globalVariablesp.getString("CmdCode", "").equals("1209") &&
					!globalVariablesp.getString("CmdCode", "").equals("1203") &&
					!globalVariablesp.getString("CmdCode", "").equals("0121") &&
					!globalVariablesp.getString("CmdCode", "").equals("0127")){
					// The check looks at the model entry the pickers and setWeek write into, not
					// at the text views, so a value is accepted only after it has reached the
					// model.
					if (!stealthPeriodListModelList.get(selectPosition).EndTime.equals("") &&
					    !stealthPeriodListModelList.get(selectPosition).StarTime.equals("") &&
					    !stealthPeriodListModelList.get(selectPosition).Week.equals("")){  
						asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
						// A new task object is created for each submit, because an AsyncTask
						// instance can run only once.
						asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
						progressDialog.show();
					}else{
						Toast.makeText(context,context.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
					}
				}else{
					if (!stealthPeriodListModelList.get(selectPosition).EndTime.equals("") &&
						    !stealthPeriodListModelList.get(selectPosition).StarTime.equals("")){
						if (globalVariablesp.getString("CmdCode", "").equals("1209") && "".equals(TimeInterval_EditText.getText().toString())){
							Toast.makeText(context,context.getResources().getString(R.string.OrderSet_1209_TimeIntervalNull), Toast.LENGTH_SHORT).show();
						}else if (globalVariablesp.getString("CmdCode", "").equals("1209") && (Integer.valueOf(TimeInterval_EditText.getText().toString())>60 || Integer.valueOf(TimeInterval_EditText.getText().toString())<1)){
							Toast.makeText(context,context.getResources().getString(R.string.OrderSet_1209_TimeIntervalTips), Toast.LENGTH_SHORT).show();
						}else{
							asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
							asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
							progressDialog.show();	
						}
					}else{
						Toast.makeText(context,context.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
					}
				}
				
				
			}
		});
		
	}
	
	
	public void getData(){
		// Parses the stored value into one model per entry; when nothing is stored, the list stays
		// as onCreate left it and only the clickMark handling below runs.
		if (!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") +"CmdValue", "").equals("")){
			// The first token is the leading "1" that doInBackground always writes, so parsing
			// starts at index 1; String.split drops trailing empty tokens, so the padded
			// "1,,,,,,,,,,,,,,,," becomes just ["1"] and yields no entries.
			String[] numberStr = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
			stealthPeriodListModelList.clear();
			try {
				for (int i=0; i< numberStr.length;i++){
					StealthPeriodListModel stealthPeriodListModel=new StealthPeriodListModel();
					// Empty tokens, such as the padding appended for 1006, are skipped one at a
					// time until a non-empty start time begins the next entry.
					if (i>0 && !numberStr[i].equals("")){
						stealthPeriodListModel.StarTime = numberStr[i];
						// Entries are four consecutive tokens (start, end, week, switch); for
						// example "1,2200,0800,12345,1" gives one entry 2200/0800/12345/1, then i
						// becomes 4 and the loop's i++ ends it at 5.
						stealthPeriodListModel.EndTime = numberStr[i+1];
						stealthPeriodListModel.Week = numberStr[i+2];
						stealthPeriodListModel.Switch = numberStr[i+3];
						// 1209 entries carry a fifth token, the interval, so the index advances
						// one further; for example "1,2200,0800,,1,30" gives start 2200, end 0800,
						// an empty week, switch 1 and interval 30.
						if(globalVariablesp.getString("CmdCode", "").equals("1209")){
							try {
								stealthPeriodListModel.Interval = numberStr[i+4];
							} catch (Exception e) {

							}
							i = i+4;
						}else{
							i = i+3;
						}
						stealthPeriodListModelList.add(stealthPeriodListModel);
					}
				}
			} catch (Exception e) {

			}
			
		}
		
		// clickMark 1 means a new entry: a model switched on is appended and selected, so the pickers
		// and setWeek write into it. clickMark 2 edits the entry at selectPosition, which comes
		// from preferences and must be a valid index into the parsed list.
		if (clickMark == 1){
			StealthPeriodListModel stealthPeriodListModel=new StealthPeriodListModel();
			stealthPeriodListModel.Switch = "1";
			stealthPeriodListModelList.add(stealthPeriodListModel);
			selectPosition = stealthPeriodListModelList.size()-1;
		}else if (clickMark == 2){
			stealthPeriodListModelList.get(selectPosition).Switch = "1";
			// The stored "HHMM" is shown as "HH:MM", for example "2230" becomes "22:30", and the
			// hour and minute fields are primed so the pickers reopen at those values.
			StarTime_TextView.setText(stealthPeriodListModelList.get(selectPosition).StarTime.subSequence(0, 2)+":"+stealthPeriodListModelList.get(selectPosition).StarTime.subSequence(2, 4));
            startHour = Integer.valueOf(stealthPeriodListModelList.get(selectPosition).StarTime.subSequence(0, 2).toString());
            startMinute = Integer.valueOf(stealthPeriodListModelList.get(selectPosition).StarTime.subSequence(2, 4).toString());
            EndTime_TextView.setText(stealthPeriodListModelList.get(selectPosition).EndTime.subSequence(0, 2)+":"+stealthPeriodListModelList.get(selectPosition).EndTime.subSequence(2, 4));
            endHour = Integer.valueOf(stealthPeriodListModelList.get(selectPosition).EndTime.subSequence(0, 2).toString());
            endMinute = Integer.valueOf(stealthPeriodListModelList.get(selectPosition).EndTime.subSequence(2, 4).toString());
            // The stored digit string is rendered as day names, for example "67" becomes the
            // Saturday and Sunday strings.
            RepeatLaw_TextView.setText(setWeekStr(stealthPeriodListModelList.get(selectPosition).Week));
            try {
            	TimeInterval_EditText.setText(stealthPeriodListModelList.get(selectPosition).Interval);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	public void SettingPopupWindow(){
		// Rebuilt with all nine flags false on each opening, matching the unhighlighted state of
		// the newly inflated popup.
		WeekBoolean = new ArrayList<Boolean>();
		for (int i=0;i<9;i++){
			WeekBoolean.add(false);
		}
		LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = layoutInflater.inflate(R.layout.select_week_popview, null, true);
		Button Complete_Button = (Button)popView.findViewById(R.id.Complete_Button);
		Week1_TextView = (TextView)popView.findViewById(R.id.Week1_TextView);
		Week2_TextView = (TextView)popView.findViewById(R.id.Week2_TextView);
		Week3_TextView = (TextView)popView.findViewById(R.id.Week3_TextView);
		Week4_TextView = (TextView)popView.findViewById(R.id.Week4_TextView);
		Week5_TextView = (TextView)popView.findViewById(R.id.Week5_TextView);
		Week6_TextView = (TextView)popView.findViewById(R.id.Week6_TextView);
		Week7_TextView = (TextView)popView.findViewById(R.id.Week7_TextView);
		Weekdays_TextView = (TextView)popView.findViewById(R.id.Weekdays_TextView);
		Weekend_TextView = (TextView)popView.findViewById(R.id.Weekend_TextView);
		
		Week1_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles a single day, then recomputes both shortcut highlights and rewrites the
				// model Week, in that order, so the shortcuts always reflect the day flags.
				if (WeekBoolean.get(0)){
					Week1_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					WeekBoolean.set(0, false);
				}else{
					Week1_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
					WeekBoolean.set(0, true);
				}
				setWeekdays();
				setWeekend();
				setWeek();
			}
		});
		
		Week2_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WeekBoolean.get(1)){
					Week2_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					WeekBoolean.set(1, false);
				}else{
					Week2_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
					WeekBoolean.set(1, true);
				}
				setWeekdays();
				setWeekend();
				setWeek();
			}
		});
		
		Week3_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WeekBoolean.get(2)){
					Week3_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					WeekBoolean.set(2, false);
				}else{
					Week3_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
					WeekBoolean.set(2, true);
				}
				setWeekdays();
				setWeekend();
				setWeek();
			}
		});
		
		Week4_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WeekBoolean.get(3)){
					Week4_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					WeekBoolean.set(3, false);
				}else{
					Week4_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
					WeekBoolean.set(3, true);
				}
				setWeekdays();
				setWeekend();
				setWeek();
			}
		});
		
		Week5_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WeekBoolean.get(4)){
					Week5_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					WeekBoolean.set(4, false);
				}else{
					Week5_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
					WeekBoolean.set(4, true);
				}
				setWeekdays();
				setWeekend();
				setWeek();
			}
		});
		
		Week6_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WeekBoolean.get(5)){
					Week6_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					WeekBoolean.set(5, false);
				}else{
					Week6_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
					WeekBoolean.set(5, true);
				}
				setWeekdays();
				setWeekend();
				setWeek();
			}
		});
		
		Week7_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WeekBoolean.get(6)){
					Week7_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					WeekBoolean.set(6, false);
				}else{
					Week7_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
					WeekBoolean.set(6, true);
				}
				setWeekdays();
				setWeekend();
				setWeek();
			}
		});
		
		Weekdays_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning the weekdays shortcut off clears Monday to Friday but leaves the weekend
				// days as they were.
				if (WeekBoolean.get(7)){
					Weekdays_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					WeekBoolean.set(7, false);
					for (int i=0; i<5; i++){
						WeekBoolean.set(i, false);
					}
					Week1_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					Week2_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					Week3_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					Week4_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					Week5_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
				}else{
					// Turning it on selects exactly Monday to Friday: it also clears Saturday,
					// Sunday and the weekend shortcut, so the two shortcuts are never on together.
					Weekdays_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
					WeekBoolean.set(7, true);
					for (int i=0; i<5; i++){
						WeekBoolean.set(i, true);
					}
					Week1_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
					Week2_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
					Week3_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
					Week4_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
					Week5_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
					for (int i=5; i<7; i++){
						WeekBoolean.set(i, false);
					}
					Week6_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					Week7_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					WeekBoolean.set(8, false);
				}
				// The shortcut handlers set index 7 and 8 themselves, so only setWeek is needed to
				// push the new day digits into the model.
				setWeek();
			}
		});
		
		Weekend_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning the weekend shortcut off clears Saturday and Sunday and leaves Monday to
				// Friday untouched.
				if (WeekBoolean.get(8)){
					Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					WeekBoolean.set(8, false);
					for (int i=5; i<7; i++){
						WeekBoolean.set(i, false);
					}
					Week6_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					Week7_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
				}else{
					// Turning it on selects exactly Saturday and Sunday, clearing Monday to Friday
					// and the weekdays shortcut.
					Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
					WeekBoolean.set(8, true);
					for (int i=5; i<7; i++){
						WeekBoolean.set(i, true);
					}
					Week6_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
					Week7_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
					
					for (int i=0; i<5; i++){
						WeekBoolean.set(i, false);
					}
					Week1_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					Week2_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					Week3_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					Week4_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					Week5_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					Weekdays_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					WeekBoolean.set(7, false);
				}
				setWeek();
			}
		});
		
		Complete_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the popup keeps whatever Week the last tap wrote; there is no separate
				// confirm step.
				SelectWeekPopupWindow.dismiss();
			}
		});
		
		SelectWeekPopupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The popup is given a background drawable, as PopupWindow needs one for outside touches
		// to dismiss it, so tapping outside also closes it with the current selection kept.
		SelectWeekPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		SelectWeekPopupWindow.setFocusable(true);
		SelectWeekPopupWindow.setTouchable(true);
		SelectWeekPopupWindow.setOutsideTouchable(true);
		// TitleText only supplies the window token; Gravity.BOTTOM places the popup at the bottom
		// of the screen.
		SelectWeekPopupWindow.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0); 
		SelectWeekPopupWindow.update();
		
	}
	
	/**
	 * The weekdays shortcut is lit only when Monday to Friday are all on and both weekend days are
	 * off; for example selecting Monday to Friday lights it, and adding Saturday turns it off
	 * again.
	 */
	public void setWeekdays(){
		Boolean isWeekdays = true;
		for (int i=0; i<5; i++){
			if (!WeekBoolean.get(i)){
				isWeekdays = false;
			}
		}
		int WeekendNumber = 0;
		for (int i=5; i<7; i++){
			if (!WeekBoolean.get(i)){
				WeekendNumber++;
			}
		}
		if (isWeekdays && WeekendNumber == 2){
			Weekdays_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
			WeekBoolean.set(7, true);
		}else{
			Weekdays_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
			WeekBoolean.set(7, false);
		}
	}
	
	/**
	 * The mirror rule: the weekend shortcut is lit only when Saturday and Sunday are on and all
	 * five weekdays are off.
	 */
	public void setWeekend(){
		int WeekdaysNumber = 0;
		for (int i=0; i<5; i++){
			if (!WeekBoolean.get(i)){
				WeekdaysNumber++;
			}
		}
		Boolean isWeekend = true;
		for (int i=5; i<7; i++){
			if (!WeekBoolean.get(i)){
				isWeekend = false;
			}
		}
		if (isWeekend && WeekdaysNumber == 5){
			Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
			WeekBoolean.set(8, true);
		}else{
			Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
			WeekBoolean.set(8, false);
		}
	}
	
	/**
	 * Turns the flags into the digit string the device format uses and stores it on the entry at
	 * selectPosition, which in new-entry mode is the appended entry.
	 */
	public void setWeek(){
		String week = "";
		// size minus 2 stops before the two shortcut flags, so only the seven day flags produce
		// digits.
		for (int i=0; i<WeekBoolean.size()-2; i++){
			if (WeekBoolean.get(i)){
				// Digits come out in ascending order; for example Monday, Wednesday and Sunday
				// selected give "137", and nothing selected gives "", which submit rejects for
				// codes that need a repeat day.
				week+=(i+1);
			}
		}
		stealthPeriodListModelList.get(selectPosition).Week = week;
		RepeatLaw_TextView.setText(setWeekStr(week));
	}
	
	/**
	 * Checks each digit with contains, so the output follows Monday-to-Sunday order whatever the
	 * input order, with names joined by commas; for example "71" and "17" both give Monday,Sunday,
	 * and "" gives "".
	 */
	public String setWeekStr(String week){
		String WeekStr = "";
		if (week.contains("1")){
			WeekStr+=context.getResources().getString(R.string.OrderSet_1006_Monday);
		}
		if (week.contains("2")){
			if (WeekStr.equals("")){
				WeekStr = context.getResources().getString(R.string.OrderSet_1006_Tuesday);
			}else{
				WeekStr+= ","+context.getResources().getString(R.string.OrderSet_1006_Tuesday);
			}
		}
		
		if (week.contains("3")){
			if (WeekStr.equals("")){
				WeekStr = context.getResources().getString(R.string.OrderSet_1006_Wednesday);
			}else{
				WeekStr+= ","+context.getResources().getString(R.string.OrderSet_1006_Wednesday);
			}
		}
		
		if (week.contains("4")){
			if (WeekStr.equals("")){
				WeekStr = context.getResources().getString(R.string.OrderSet_1006_Thursday);
			}else{
				WeekStr+= ","+context.getResources().getString(R.string.OrderSet_1006_Thursday);
			}
		}
		
		if (week.contains("5")){
			if (WeekStr.equals("")){
				WeekStr = context.getResources().getString(R.string.OrderSet_1006_Friday);
			}else{
				WeekStr+= ","+context.getResources().getString(R.string.OrderSet_1006_Friday);
			}
		}
		
		if (week.contains("6")){
			if (WeekStr.equals("")){
				WeekStr = context.getResources().getString(R.string.OrderSet_1006_Saturday);
			}else{
				WeekStr+= ","+context.getResources().getString(R.string.OrderSet_1006_Saturday);
			}
		}
		
		if (week.contains("7")){
			if (WeekStr.equals("")){
				WeekStr = context.getResources().getString(R.string.OrderSet_1006_Sunday);
			}else{
				WeekStr+= ","+context.getResources().getString(R.string.OrderSet_1006_Sunday);
			}
		}
		
		return WeekStr;
	}
	
	
	/**
	 * These are static fragments, so the system can rebuild them after a rotation; they read and
	 * write the activity's fields through getActivity(). Their constructor arguments are the
	 * picker's initial time, kept in the arguments.
	 */
	@SuppressLint("ValidFragment")
	public static class StartTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		/**
		 * The no-argument constructor is the one the system uses when it recreates the fragment;
		 * the time then comes back from the saved arguments.
		 */
		public StartTimePickerFragment(){
		}
		
		public StartTimePickerFragment(int hour, int minute){
			Bundle arguments = new Bundle();
			arguments.putInt("hour", hour);
			arguments.putInt("minute", minute);
			setArguments(arguments);
		}
		
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Opening the picker copies its initial time into the activity's start fields, so they
            // match what the dialog shows before any time is set.
            StealthPeriodSettingActivity activity = (StealthPeriodSettingActivity) getActivity();
            activity.startHour = getArguments().getInt("hour");
            activity.startMinute = getArguments().getInt("minute");
            // The final true makes the picker use the 24-hour clock, matching the "HH:MM" text it
            // produces.
            return new TimePickerDialog(activity,this,activity.startHour,activity.startMinute,true);
        }
        
        @Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            StealthPeriodSettingActivity activity = (StealthPeriodSettingActivity) getActivity();
        	activity.startHour = hourOfDay;
        	activity.startMinute = minute;
            // The hour and minute are zero-padded to two digits each, so 7:05 is shown as "07:05"
            // and stored as "0705"; the click handlers rely on this fixed width when they slice
            // the text.
            String strHour = activity.startHour < 10 ? "0" + activity.startHour : activity.startHour + "";
            String strMinute = activity.startMinute < 10 ? "0" + activity.startMinute : activity.startMinute + "";
            // Only 1203 and 1209 check the order of start and end; other codes accept any start
            // time.
            if (activity.globalVariablesp.getString("CmdCode", "").equals("1203") || activity.globalVariablesp.getString("CmdCode", "").equals("1209")){
            	try {
					// When an end time is already shown and TimeCompare returns true for the new
					// start against it, the pick is rejected: the text and model keep their old
					// value and only a toast appears.
					if (!activity.EndTime_TextView.getText().toString().equals("") && new ToolsClass().TimeCompare(strHour + ":" + strMinute, activity.EndTime_TextView.getText().toString())){
						if (activity.Frequency == 0){
							Toast.makeText(activity.context,activity.context.getResources().getString(R.string.app_StarTimeCompareTips), Toast.LENGTH_SHORT).show();
						}
						activity.Frequency++;
					}else{
						activity.StarTime_TextView.setText(strHour + ":" + strMinute);
						// In edit mode the entry at selectPosition gets the time; in new-entry
						// mode the last entry gets it, which is the one getData appended, so both
						// paths write into the entry submit checks.
						if (activity.clickMark == 2){
			        		activity.stealthPeriodListModelList.get(activity.selectPosition).StarTime = strHour + strMinute;
			        	}else if (activity.clickMark == 1){
			        		activity.stealthPeriodListModelList.get(activity.stealthPeriodListModelList.size()-1).StarTime = strHour + strMinute;
			        	}
			        	
					}
				} catch (Exception e) {
					// If the comparison throws, the trace is printed and the start time is left
					// unchanged.
					e.printStackTrace();
				}
            }else{
            	// For codes without the order check the time is always taken, and with any
            	// clickMark other than 1 or 2 only the text view changes.
            	activity.StarTime_TextView.setText(strHour + ":" + strMinute);
            	if (activity.clickMark == 2){
	        		activity.stealthPeriodListModelList.get(activity.selectPosition).StarTime = strHour + strMinute;
	        	}else if (activity.clickMark == 1){
	        		activity.stealthPeriodListModelList.get(activity.stealthPeriodListModelList.size()-1).StarTime = strHour + strMinute;
	        	}
            }
            
		}
        
    }
	
	
	@SuppressLint("ValidFragment")
	public static class EndTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		public EndTimePickerFragment(){
		}
		
		public EndTimePickerFragment(int hour, int minute){
			Bundle arguments = new Bundle();
			arguments.putInt("hour", hour);
			arguments.putInt("minute", minute);
			setArguments(arguments);
		}
		
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Copies the picker's initial time into the activity's end fields, mirroring the start
            // fragment.
            StealthPeriodSettingActivity activity = (StealthPeriodSettingActivity) getActivity();
        	activity.endHour = getArguments().getInt("hour");
        	activity.endMinute = getArguments().getInt("minute");
            return new TimePickerDialog(activity,this,activity.endHour,activity.endMinute,true);
        }
        
        @Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            StealthPeriodSettingActivity activity = (StealthPeriodSettingActivity) getActivity();
        	activity.endHour = hourOfDay;
        	activity.endMinute = minute;
            // Same two-digit padding as the start fragment, so "HH:MM" in the text view and "HHMM"
            // in the model.
            String strHour = activity.endHour < 10 ? "0" + activity.endHour : activity.endHour + "";
            String strMinute = activity.endMinute < 10 ? "0" + activity.endMinute : activity.endMinute + "";
            if (activity.globalVariablesp.getString("CmdCode", "").equals("1203") || activity.globalVariablesp.getString("CmdCode", "").equals("1209")){
            	try {
					// The comparison keeps the same argument order as the start fragment, (start,
					// end), so one TimeCompare rule serves both pickers; a rejected end time
					// leaves the old value in place.
					if (!activity.StarTime_TextView.getText().toString().equals("") && new ToolsClass().TimeCompare(activity.StarTime_TextView.getText().toString(), strHour + ":" + strMinute)){
						if (activity.Frequency == 0){
							Toast.makeText(activity.context,activity.context.getResources().getString(R.string.app_EndTimeCompareTips), Toast.LENGTH_SHORT).show();
						}
						activity.Frequency++;
					}else{
						activity.EndTime_TextView.setText(strHour + ":" + strMinute);
						// The entry chosen for the end time follows the same clickMark rule as the
						// start time.
						if (activity.clickMark == 2){
			        		activity.stealthPeriodListModelList.get(activity.selectPosition).EndTime = strHour + strMinute;
			        	}else if (activity.clickMark == 1){
			        		activity.stealthPeriodListModelList.get(activity.stealthPeriodListModelList.size()-1).EndTime = strHour + strMinute;
			        	}
			        	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }else{
            	activity.EndTime_TextView.setText(strHour + ":" + strMinute);
            	if (activity.clickMark == 2){
	        		activity.stealthPeriodListModelList.get(activity.selectPosition).EndTime = strHour + strMinute;
	        	}else if (activity.clickMark == 1){
	        		activity.stealthPeriodListModelList.get(activity.stealthPeriodListModelList.size()-1).EndTime = strHour + strMinute;
	        	}
            }
            	            
		}
        
    }
	
	/**
	 * Runs the send off the main thread and reports the outcome on it; it reads and writes the
	 * activity's fields directly, including the shared ParamsStr.
	 */
	class AsyncSendCommandToDevices_Peltera extends AsyncTask<String,Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			sendCommandModel.CmdCode = params[0];
			// Every serialised value starts with "1", the token getData skips, followed by four
			// fields per entry (five for 1209) in list order.
			ParamsStr = "1";
			for (int i=0; i<stealthPeriodListModelList.size(); i++){
				ParamsStr = ParamsStr+","+stealthPeriodListModelList.get(i).StarTime;
				ParamsStr = ParamsStr+","+stealthPeriodListModelList.get(i).EndTime;
				ParamsStr = ParamsStr+","+stealthPeriodListModelList.get(i).Week;
				ParamsStr = ParamsStr+","+stealthPeriodListModelList.get(i).Switch;
				try {
					// For 1209 the selected entry takes its interval from the input box, and every
					// other entry resends the interval parsed from the stored value.
					if (globalVariablesp.getString("CmdCode", "").equals("1209")) {
						if(i == selectPosition) {//只修改输入框的庶值，其余的不变
							ParamsStr = ParamsStr+","+TimeInterval_EditText.getText().toString();
						}else {
							ParamsStr = ParamsStr+","+stealthPeriodListModelList.get(i).Interval;
						}
					}
				} catch (Exception e) {
				}
				
			}
			// 1006 is padded so the value always holds four entry slots of four fields each, 16
			// fields after the leading "1"; five or more entries add nothing.
			if (globalVariablesp.getString("CmdCode", "").equals("1006")){
				switch (stealthPeriodListModelList.size()) {
				case 0:
					// With no entries, the result is the leading "1" plus 16 empty fields.
					ParamsStr = "1,,,,,,,,,,,,,,,,";
					break;
					
				case 1:
					// One entry fills 4 fields, so 12 commas add 12 empty fields; for example
					// "1,2200,0800,12345,1" becomes that string followed by twelve commas, 17
					// fields in all.
					ParamsStr = ParamsStr + ",,,,,,,,,,,,";
					break;
				case 2:
					ParamsStr = ParamsStr + ",,,,,,,,";
					break;
				case 3:
					ParamsStr = ParamsStr + ",,,,";
					break;
				default:
					break;
				}
			}
			sendCommandModel.Params = ParamsStr;

			sendCommandDAL = new SendCommandDAL();
			// The returned string is only checked for "NetworkError"; the command's status is read
			// afterwards from this same instance through returnState.
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) { 
			// "NetworkError" marks a failed request; any other result means the server answered
			// and returnState holds its status code.
			if (!result.equals("NetworkError")){
				int state = sendCommandDAL.returnState();
				if (state == Constant.State_0){
					Toast.makeText(context,context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
					// On success the value just sent becomes the stored value under
					// CmdCode+"CmdValue", the key getData parses, so the next opening of this
					// screen shows the updated list.
					globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "")+"CmdValue", ParamsStr).commit();
					getData();
					// The screen closes only on success; on any failure it stays open with the
					// edits kept, so the user can submit again.
					finish();
				}else if (state == Constant.State_1800){
					Toast.makeText(context,context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
				}else if (state == Constant.State_1801){
					Toast.makeText(context,context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
				}else if (state == Constant.State_1802){
					Toast.makeText(context,context.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context,context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// The loading dialog shown on submit is dismissed on every path, success, status error
			// or network failure.
			progressDialog.dismiss();
		}
	}

}
