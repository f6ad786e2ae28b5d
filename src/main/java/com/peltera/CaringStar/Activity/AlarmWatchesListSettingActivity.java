/*
 * Lets the user add one entry to, or edit one entry of, a device's alarm or reminder list, then
 * sends the whole list to the device as one command. onCreate reads the device, token and command
 * code from the "globalvariable" preferences, builds the views in getView and then loads the
 * stored list in getData. getData either appends a blank entry (clickMark 1) or fills the form
 * from the entry at selectPosition (clickMark 2). The check boxes, time picker, tip radio group
 * and weekday popup all write straight into that shared list entry. Submit validates the entry and
 * starts AsyncSendCommandToDevices_Peltera, which serializes every entry into ParamsStr, sends it,
 * and on success saves ParamsStr back under the same preference key before finishing.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.AlarmWatchesListModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executors;

//闹钟表/提醒设定界面
@SuppressWarnings("deprecation")
public class AlarmWatchesListSettingActivity extends SwipeBackActivity {
	
	/**
	 * Set to this activity in onCreate and used for dialogs, toasts and string lookups, including
	 * from the background task's callbacks.
	 */
	private Context context;
	/**
	 * Preferences named "globalvariable": the source of the command code, the device fields and
	 * the serialized list stored under the key CmdCode + "CmdValue".
	 */
	private SharedPreferences globalVariablesp;
	
	/**
	 * Loading dialog shown while a command is sent and dismissed in onPostExecute whatever the
	 * outcome.
	 */
	private Dialog progressDialog;
	
	private ImageView BackImageView;
	private TextView TitleText;
	private RelativeLayout AlarmWatchSetting_Once,AlarmWatchSetting_EveryDay;
	private RelativeLayout TipsType_RelativeLayout;
	private RadioGroup TipsType_RadioGroup;
	private RadioButton TipsType_RadioButton0,TipsType_RadioButton1,TipsType_RadioButton2;
	private CheckBox alarmWatchSettingOnceCheck,alarmWatchSettingEveryDayCheck,alarmWatchSettingCustomCheck;
	private RelativeLayout StarTime_RelativeLayout,RepeatLaw_RelativeLayout;
	private TextView StarTime_TextView,RepeatLaw_TextView;
	private Button Submit_Button;
	
	/**
	 * Hour and minute the time picker opens at. getData replaces the 22:00 defaults with the
	 * current time for a new entry, or with the entry's own time when editing.
	 */
	private int startHour=22,startMinute=0;
	private StartTimePickerFragment startTimePickerFragment;
	
	/**
	 * Both are read from preferences in onCreate. clickMark 1 appends a new entry, and getData
	 * then sets selectPosition to its index; clickMark 2 edits the entry already at
	 * selectPosition.
	 */
	private int clickMark = -1,selectPosition= -1;
	
	
   	
	/**
	 * Holds every entry of the device's list, not only the edited one. The whole list is
	 * serialized on submit, so the other entries are sent back unchanged.
	 */
	private ArrayList<AlarmWatchesListModel> alarmWatchesListModelList;
	
	/**
	 * Serialized list built in doInBackground and read again in onPostExecute, where it is saved
	 * as the new stored value once the device accepts it.
	 */
	private String ParamsStr="";
	
	
	/**
	 * Guard for the three check box listeners. While it is false, programmatic setChecked calls
	 * change only the box, not the model or the other boxes.
	 */
	private Boolean ischeckChange=true;
	
	
	/**
	 * Nine flags: indexes 0 to 6 are Monday to Sunday, 7 is the Weekdays shortcut and 8 the
	 * Weekend shortcut. The list stays empty until the popup is first opened, and the send task
	 * checks for that before using it.
	 */
	private ArrayList<Boolean> WeekBoolean=new ArrayList<Boolean>();
	private PopupWindow SelectWeekPopupWindow;
	private TextView Week1_TextView,Week2_TextView,Week3_TextView,Week4_TextView,Week5_TextView,Week6_TextView,Week7_TextView,Weekdays_TextView,Weekend_TextView;
	
	//数据请求
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
    private SendCommandDAL sendCommandDAL;
    /**
     * Device id, model and token are set once in onCreate. doInBackground fills in CmdCode and
     * Params before each send; a missing DeviceID gives -1.
     */
    private SendCommandModel sendCommandModel;
	
	@Override
  	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.alarm_watches_listsetting_view);
  		ToolsClass.changeFonts((ViewGroup)getWindow().getDecorView(),this);
  		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
	  	
  		context=AlarmWatchesListSettingActivity.this;
	  	
	  		
	  	alarmWatchesListModelList = new ArrayList<AlarmWatchesListModel>();  		
  		
  		
  		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
  		sendCommandDAL=new SendCommandDAL();
  		sendCommandModel=new SendCommandModel();
  		sendCommandModel.DeviceId=globalVariablesp.getInt("DeviceID", -1);
  		sendCommandModel.DeviceModel=globalVariablesp.getString("TypeValue", "");
  		sendCommandModel.Token=globalVariablesp.getString("Access_Token", "");		
  		
  		
  		clickMark=globalVariablesp.getInt("clickMark", -1);
  		selectPosition=globalVariablesp.getInt("selectPosition", -1);
  		
  		// getView must run first, because getData checks boxes and sets text on the views that
  		// getView looks up.
  		getView();
  		getData();
	} 
	
	private void getView()
	{
		// Cancel is disabled, so the dialog only closes through the dismiss in onPostExecute.
		progressDialog = new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding)); 
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{ 
	        @Override 
	        public void onCancel(DialogInterface arg0) 
	        { 
	        } 
		});
  	
		BackImageView=(ImageView)findViewById(R.id.main_title_button_left);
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
		
		TitleText=(TextView)findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		// The title is the command name stored in preferences.
		TitleText.setText(globalVariablesp.getString("CommandName", ""));
				
		AlarmWatchSetting_Once=(RelativeLayout)findViewById(R.id.AlarmWatchSetting_Once);
		AlarmWatchSetting_EveryDay=(RelativeLayout)findViewById(R.id.AlarmWatchSetting_EveryDay);
		// For these four command codes only the custom repeat choice is offered. For a new entry
		// under these codes, getData also forces Type "3".
		if(globalVariablesp.getString("CmdCode", "").equals("0116")||globalVariablesp.getString("CmdCode", "").equals("1011")||globalVariablesp.getString("CmdCode", "").equals("1310")||globalVariablesp.getString("CmdCode", "").equals("0126"))
		{
			AlarmWatchSetting_Once.setVisibility(View.GONE);
			AlarmWatchSetting_EveryDay.setVisibility(View.GONE);
		}
		
		
		TipsType_RelativeLayout=(RelativeLayout)findViewById(R.id.TipsType_RelativeLayout);
		// The tip type row is shown only for command 1307, the only code whose entries carry a
		// TipsType field.
		if(globalVariablesp.getString("CmdCode", "").equals("1307"))
		{
			TipsType_RelativeLayout.setVisibility(View.VISIBLE);
		}
		
		TipsType_RadioGroup=(RadioGroup)findViewById(R.id.TipsType_RadioGroup);
		TipsType_RadioButton0=(RadioButton)findViewById(R.id.TipsType_RadioButton0);
		TipsType_RadioButton1=(RadioButton)findViewById(R.id.TipsType_RadioButton1);
		TipsType_RadioButton2=(RadioButton)findViewById(R.id.TipsType_RadioButton2);
		// Writes the chosen tip type straight into the edited entry. The programmatic checks in
		// getData also pass through here and write back the same value.
		TipsType_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId==R.id.TipsType_RadioButton0) 
				{
					alarmWatchesListModelList.get(selectPosition).TipsType="0";
				}
				else if (checkedId==R.id.TipsType_RadioButton1) 
				{
					alarmWatchesListModelList.get(selectPosition).TipsType="1";
				}
				else if (checkedId==R.id.TipsType_RadioButton2) 
				{
					alarmWatchesListModelList.get(selectPosition).TipsType="2";
				}
			}
		});
		
		alarmWatchSettingOnceCheck=(CheckBox)findViewById(R.id.AlarmWatchSetting_Once_Checked);
		// Together with the other two listeners, this makes the three boxes behave as one radio
		// group. Checking a box sets Type "1", "2" or "3" and clears the other two; unchecking the
		// checked box re-checks it, so once a type is chosen one box stays checked.
		alarmWatchSettingOnceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(ischeckChange)
				{
					if(isChecked)
					{
						// For a new entry selectPosition already equals the last index, so both
						// branches write to the same entry. Any other clickMark leaves the model
						// untouched.
						if(clickMark==2)
						{
							alarmWatchesListModelList.get(selectPosition).Type="1";
						}
						else if(clickMark==1)
						{
							alarmWatchesListModelList.get(alarmWatchesListModelList.size()-1).Type="1";
						}
						// The guard is cleared so the two setChecked(false) calls below skip their
						// own listeners, whose else branch would otherwise re-check those boxes.
						ischeckChange=false;
						alarmWatchSettingEveryDayCheck.setChecked(false);
						alarmWatchSettingCustomCheck.setChecked(false);
						ischeckChange=true;
					}
					else
					{
						// This runs with the guard still true, so the listener fires again with
						// isChecked true and redoes the checked branch.
						alarmWatchSettingOnceCheck.setChecked(true);
					}
				}
			}
		});
		
		alarmWatchSettingEveryDayCheck=(CheckBox)findViewById(R.id.AlarmWatchSetting_EveryDay_Checked);
		alarmWatchSettingEveryDayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(ischeckChange)
				{
					if(isChecked)
					{
						if(clickMark==2)
						{
							alarmWatchesListModelList.get(selectPosition).Type="2";
						}
						else if(clickMark==1)
						{
							alarmWatchesListModelList.get(alarmWatchesListModelList.size()-1).Type="2";
						}
						ischeckChange=false;
						alarmWatchSettingOnceCheck.setChecked(false);
						alarmWatchSettingCustomCheck.setChecked(false);
						ischeckChange=true;
					}
					else
					{
						alarmWatchSettingEveryDayCheck.setChecked(true);
					}
				}
			}
		});
		
		alarmWatchSettingCustomCheck=(CheckBox)findViewById(R.id.AlarmWatchSetting_Custom_Checked);
		alarmWatchSettingCustomCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(ischeckChange)
				{
					if(isChecked)
					{
						if(clickMark==2)
						{
							alarmWatchesListModelList.get(selectPosition).Type="3";
						}
						else if(clickMark==1)
						{
							alarmWatchesListModelList.get(alarmWatchesListModelList.size()-1).Type="3";
						}
						ischeckChange=false;
						alarmWatchSettingOnceCheck.setChecked(false);
						alarmWatchSettingEveryDayCheck.setChecked(false);
						ischeckChange=true;
					}
					else
					{
						alarmWatchSettingCustomCheck.setChecked(true);
					}
				}
			}
		});
		
		StarTime_RelativeLayout=(RelativeLayout)findViewById(R.id.StarTime_RelativeLayout);
		StarTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new fragment is made on each tap, opened at the current startHour and
				// startMinute, so the picker shows the last time chosen.
				startTimePickerFragment = new StartTimePickerFragment(startHour, startMinute);
				startTimePickerFragment.show(getFragmentManager(), "startTimePickerFragment");
			}
		});
		
		
		RepeatLaw_RelativeLayout=(RelativeLayout)findViewById(R.id.RepeatLaw_RelativeLayout);
		RepeatLaw_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The weekday popup opens only while the custom repeat box is checked.
				if(alarmWatchSettingCustomCheck.isChecked())
				{
					SettingPopupWindow();
				}
			}
		});
		
		
		StarTime_TextView=(TextView)findViewById(R.id.StarTime_TextView);
		RepeatLaw_TextView=(TextView)findViewById(R.id.RepeatLaw_TextView);
		
		Submit_Button=(Button)findViewById(R.id.Submit_Button);
		Submit_Button.setText(context.getResources().getString(R.string.OrderSet_1006_Submit));
		Submit_Button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Submits only when the entry has a time and a type and, for type "3", a non-empty
				// week string; command 1307 also needs a tip type. Every failed check shows the
				// same empty-input toast.
				if(alarmWatchesListModelList.get(selectPosition).Time.length()!= 0 
						&& alarmWatchesListModelList.get(selectPosition).Type.length()!=0
						&& (!alarmWatchesListModelList.get(selectPosition).Type.equals("3")||alarmWatchesListModelList.get(selectPosition).Week.length()!=0))
				{
					if(globalVariablesp.getString("CmdCode", "").equals("1307")&&alarmWatchesListModelList.get(selectPosition).TipsType.equals(""))
					{
						Toast.makeText(context, context.getResources().getString(R.string.app_EnterEmpte),Toast.LENGTH_SHORT).show();
					}
					else
					{
						// The show call is wrapped so that a failure to display the dialog does
						// not stop the send.
						try {

							progressDialog.show();
							
						} catch (Exception e) {
							
						}
						// A fresh task object is made on each submit, since an AsyncTask instance
						// can run only once. It runs on a new cached thread pool rather than the
						// default serial executor.
						asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
						asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
					}
				}
				else 
				{
					Toast.makeText(context, context.getResources().getString(R.string.app_EnterEmpte),Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	//获取数据
	  public void getData()
	  {
		  // The stored list lives under a key built from the current command code, for example
		  // "1307CmdValue". Nothing is parsed when that value is missing or empty.
		  if(!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "")+"CmdValue", "").equals(""))
		  {
			  // Entries are comma-separated and fields hyphen-separated: Time-Switch-Type[-Week],
			  // with TipsType inserted after Switch for command 1307.
			  String numberStr[]=globalVariablesp.getString(globalVariablesp.getString("CmdCode", "")+"CmdValue", "").split(",");
			  
			  // Any parse failure, such as an entry with too few fields, is swallowed. Entries
			  // added before the failure stay in the list and the rest are dropped.
			  try {
				  // Cleared first because getData runs again after a successful send, and the
				  // fresh parse must not duplicate entries.
				  alarmWatchesListModelList.clear();
				  for(int i=0;i<numberStr.length;i++)
				    {
					  
					  AlarmWatchesListModel alarmWatchesListModel = new AlarmWatchesListModel();
						// Empty entries, such as those left by the padding commas added on send,
						// are skipped.
						if(!numberStr[i].equals(""))
						{
							String contentStr[]=numberStr[i].split("-");
							alarmWatchesListModel.Time=contentStr[0];
							alarmWatchesListModel.Switch=contentStr[1];
							if(globalVariablesp.getString("CmdCode", "").equals("1307"))
							{
								alarmWatchesListModel.TipsType=contentStr[2];
								alarmWatchesListModel.Type=contentStr[3];
								if(alarmWatchesListModel.Type.equals("3"))
								{
									// Moves the first stored day to the end, turning the
									// Sunday-first string into the Monday-first order the popup
									// and setWeekStr use. For example, "0111110" becomes
									// "1111100", Monday to Friday.
									String currentWeek="";
									
									for(int j=1;j<contentStr[4].length();j++)
									{
										currentWeek+=contentStr[4].substring(j, j+1);
									}
									currentWeek+=contentStr[4].substring(0, 1);
									alarmWatchesListModel.Week=currentWeek;
								}
							}
							else 
							{
								alarmWatchesListModel.Type=contentStr[2];
								if(alarmWatchesListModel.Type.equals("3"))
								{
									// Same rotation as above; here the week is in the fourth field
									// because there is no TipsType.
									String currentWeek="";
									
									for(int j=1;j<contentStr[3].length();j++)
									{
										currentWeek+=contentStr[3].substring(j, j+1);
									}
									currentWeek+=contentStr[3].substring(0, 1);
									alarmWatchesListModel.Week=currentWeek;
								}
							}
											
							
							alarmWatchesListModelList.add(alarmWatchesListModel);
						}
				    }
			} catch (Exception e) {
			}
		  }
		  
		  
		   
		  // A new entry starts with Switch "1" and is appended, so it is serialized last in the
		  // command.
		  if(clickMark==1)
		  {
			  AlarmWatchesListModel alarmWatchesListModel=new AlarmWatchesListModel();
			  alarmWatchesListModel.Switch="1";
			  alarmWatchesListModelList.add(alarmWatchesListModel);
			  selectPosition=alarmWatchesListModelList.size()-1;
			  
			  
			  // A new entry's picker starts at the current time of day.
			  Calendar calendar = Calendar.getInstance();
			  startHour=calendar.get(Calendar.HOUR_OF_DAY);
			  startMinute=calendar.get(Calendar.MINUTE);
	           
	           
				if(globalVariablesp.getString("CmdCode", "").equals("0116")||globalVariablesp.getString("CmdCode", "").equals("1011")||globalVariablesp.getString("CmdCode", "").equals("1310")||globalVariablesp.getString("CmdCode", "").equals("0126"))
				{
					 // Checking the box with the guard on runs its listener, which sets Type "3"
					 // again on the last entry and unchecks the other boxes.
					 alarmWatchesListModelList.get(selectPosition).Type="3";
					 alarmWatchSettingCustomCheck.setChecked(true);
				}
			  
		  }
		  else if(clickMark==2)
		  {
			  // Editing also forces the entry's Switch to "1".
			  alarmWatchesListModelList.get(selectPosition).Switch="1";
			  
			  
			  
			  // Time is read as "HH:MM": characters 0-1 give the hour and 3-4 the minute, so
			  // "07:30" gives 7 and 30.
			  StarTime_TextView.setText(alarmWatchesListModelList.get(selectPosition).Time);
			  
			  //获取开始时间
			  startHour=Integer.valueOf(alarmWatchesListModelList.get(selectPosition).Time.subSequence(0, 2).toString());
			  startMinute=Integer.valueOf(alarmWatchesListModelList.get(selectPosition).Time.subSequence(3, 5).toString());
			  
			  if(alarmWatchesListModelList.get(selectPosition).Type.equals("1"))
			  {
				  // The guard is off so the box listener does not run. The entry's Type is already
				  // set, and the other boxes start unchecked.
				  ischeckChange=false;
				  alarmWatchSettingOnceCheck.setChecked(true);
				  ischeckChange=true;
			  }
			  else if(alarmWatchesListModelList.get(selectPosition).Type.equals("2"))
			  {
				  ischeckChange=false;
				  alarmWatchSettingEveryDayCheck.setChecked(true);
				  ischeckChange=true;
			  }
			  else if(alarmWatchesListModelList.get(selectPosition).Type.equals("3"))
			  {
				  ischeckChange=false;
				  alarmWatchSettingCustomCheck.setChecked(true);
				  ischeckChange=true;
				  
				  // Week is already Monday-first here, because getData rotated it when parsing.
				  RepeatLaw_TextView.setText(setWeekStr(alarmWatchesListModelList.get(selectPosition).Week));
			  }
			  
			  
			  
			  if(globalVariablesp.getString("CmdCode", "").equals("1307"))
			  {
				  if(alarmWatchesListModelList.get(selectPosition).TipsType.equals("0"))
				{
					TipsType_RadioButton0.setChecked(true);
				}
				else if(alarmWatchesListModelList.get(selectPosition).TipsType.equals("1"))
				{
					TipsType_RadioButton1.setChecked(true);
				}
				else if(alarmWatchesListModelList.get(selectPosition).TipsType.equals("2"))
				{
					TipsType_RadioButton2.setChecked(true);
				}
			  }
			 
			  
		  }
		  
	  }
	//获取开始时间
  @SuppressLint("ValidFragment")
	public static class StartTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener 
	{
	    
		/**
		 * No-argument constructor for the framework to recreate the fragment; the times then come
		 * from the saved arguments.
		 */
		public StartTimePickerFragment()
		{
		}
		
		/**
		 * Keeps the time the picker opens at, captured when the row is tapped, in the arguments,
		 * so the framework can recreate the picker after a restore.
		 */
		public StartTimePickerFragment(int OldHour,int OldMinute)
		{
			Bundle args=new Bundle();
			args.putInt("hour", OldHour);
			args.putInt("minute", OldMinute);
			setArguments(args);
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// Copies the argument time back into the activity fields before building the dialog,
			// so startHour and startMinute match what the dialog shows. The final true selects
			// 24-hour mode.
			AlarmWatchesListSettingActivity a=(AlarmWatchesListSettingActivity)getActivity();
			a.startHour=getArguments().getInt("hour");
			a.startMinute=getArguments().getInt("minute");
			return new TimePickerDialog(a, this,a.startHour, a.startMinute, true);
		}

	    @Override
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
	    {
	    	// Stores the chosen time in the activity and pads each part to two digits, so 7 and 5
	    	// give "07:05". That text goes to the label and into the edited entry's Time.
	    	AlarmWatchesListSettingActivity a=(AlarmWatchesListSettingActivity)getActivity();
	    	a.startHour=hourOfDay;
	    	a.startMinute=minute;
	    	
	    	
	    	String strHour, strMinute;
			if (a.startHour < 10) 
			{
				strHour = "0" + a.startHour;
			} 
			else 
			{
				strHour = a.startHour + "";
			}

			if (a.startMinute < 10) 
			{
				strMinute = "0" + a.startMinute;
			} 
			else
			{
				strMinute = a.startMinute + "";
			}
			
			a.StarTime_TextView.setText(strHour + ":" + strMinute);
			 
			// As in the check box listeners, both branches reach the entry at selectPosition. Any
			// other clickMark only updates the label.
			if(a.clickMark==2)
			{
				a.alarmWatchesListModelList.get(a.selectPosition).Time=strHour+":"+strMinute;
			}
			else if(a.clickMark==1)
			{
				a.alarmWatchesListModelList.get(a.alarmWatchesListModelList.size()-1).Time=strHour+":"+strMinute;
			}
	    }
	}
	//弹出设置周几弹窗
	  public void SettingPopupWindow()
	  {
		  //存储周几是否选择
			WeekBoolean=new ArrayList<Boolean>();
			// The days start from the entry's saved Monday-first week, so closing the popup or
			// tapping one day keeps the other saved days.
			String savedWeek=alarmWatchesListModelList.get(selectPosition).Week;
        	// Indexes past the end of the saved string start false. The two shortcut flags are
        	// recomputed below by setWeekdays and setWeekend.
        	for(int i=0;i<9;i++)
            {	
            	WeekBoolean.add(i<savedWeek.length()&&savedWeek.charAt(i)=='1');
            }
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			View view = inflater.inflate(R.layout.select_week_popview, null, true); 
			
			// These views come from the inflated popup, not the activity. They are kept in fields
			// because setWeekdays and setWeekend also change their backgrounds.
			Button Complete_Button=(Button)view.findViewById(R.id.Complete_Button);
			Week1_TextView=(TextView)view.findViewById(R.id.Week1_TextView);
	        Week2_TextView=(TextView)view.findViewById(R.id.Week2_TextView);
	        Week3_TextView=(TextView)view.findViewById(R.id.Week3_TextView);
	        Week4_TextView=(TextView)view.findViewById(R.id.Week4_TextView);
	        Week5_TextView=(TextView)view.findViewById(R.id.Week5_TextView);
	        Week6_TextView=(TextView)view.findViewById(R.id.Week6_TextView);
	        Week7_TextView=(TextView)view.findViewById(R.id.Week7_TextView);
	        Weekdays_TextView=(TextView)view.findViewById(R.id.Weekdays_TextView);
	        Weekend_TextView=(TextView)view.findViewById(R.id.Weekend_TextView);
	        // Highlights the saved days; unsaved days keep the layout's default background.
	        TextView[] days={Week1_TextView,Week2_TextView,Week3_TextView,Week4_TextView,Week5_TextView,Week6_TextView,Week7_TextView};
	        for(int i=0;i<7;i++)
	        {
	        	if(WeekBoolean.get(i))
	        	{
	        		days[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
	        	}
	        }
	        setWeekdays();
	        setWeekend();
	        
	        // Each day button toggles its flag and background, recomputes both shortcut flags and
	        // then calls setWeek. The entry's Week and the repeat label therefore change with
	        // every tap.
	        Week1_TextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(WeekBoolean.get(0))
					{
						Week1_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						WeekBoolean.set(0, false);
					}
					else
					{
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
					if(WeekBoolean.get(1))
					{
						Week2_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						WeekBoolean.set(1, false);
					}
					else
					{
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
					if(WeekBoolean.get(2))
					{
						Week3_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						WeekBoolean.set(2, false);
					}
					else
					{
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
					if(WeekBoolean.get(3))
					{
						Week4_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						WeekBoolean.set(3, false);
					}
					else
					{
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
					if(WeekBoolean.get(4))
					{
						Week5_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						WeekBoolean.set(4, false);
					}
					else
					{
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
					if(WeekBoolean.get(5))
					{
						Week6_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						WeekBoolean.set(5, false);
					}
					else
					{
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
					if(WeekBoolean.get(6))
					{
						Week7_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						WeekBoolean.set(6, false);
					}
					else
					{
						Week7_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
						WeekBoolean.set(6, true);					
					}
					
					setWeekdays();
					setWeekend();
					setWeek();
				}
			});
	        // Turning Weekdays off clears Monday to Friday and leaves the weekend as it is.
	        // Turning it on selects Monday to Friday and clears Saturday, Sunday and the Weekend
	        // flag, matching the rule in setWeekdays.
	        Weekdays_TextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(WeekBoolean.get(7))
					{
						Weekdays_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						WeekBoolean.set(7, false);
						for(int i=0;i<5;i++)
						{
							WeekBoolean.set(i, false);
						}
						
						Week1_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						Week2_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						Week3_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						Week4_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						Week5_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					}
					else
					{						
						Weekdays_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
						WeekBoolean.set(7, true);
						
						for(int i=0;i<5;i++)
						{
							WeekBoolean.set(i, true);
						}
						
						Week1_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
						Week2_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
						Week3_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
						Week4_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
						Week5_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
						
						for(int i=5;i<7;i++)
						{
							WeekBoolean.set(i, false);
						}
						
						Week6_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						Week7_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						
						Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						WeekBoolean.set(8, false);
					}
					
					setWeek();
				}
			});
	        // Mirror of the Weekdays shortcut. Turning Weekend off clears only Saturday and
	        // Sunday; turning it on selects them and clears Monday to Friday and the Weekdays
	        // flag.
	        Weekend_TextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(WeekBoolean.get(8))
					{
						Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						WeekBoolean.set(8, false);
						
						for(int i=5;i<7;i++)
						{
							WeekBoolean.set(i, false);
						}
						
						Week6_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
						Week7_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
					}
					else
					{
						Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
						WeekBoolean.set(8, true);
						
						for(int i=5;i<7;i++)
						{
							WeekBoolean.set(i, true);
						}
						
						Week6_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
						Week7_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
						
						for(int i=0;i<5;i++)
						{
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
	        
	       
	        
	        // Complete only closes the popup, since every tap has already been written to the
	        // entry.
	        Complete_Button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SelectWeekPopupWindow.dismiss();	
				}
			});
	        
			// With a background drawable and outside touches enabled, a touch outside the popup
			// also dismisses it, and the chosen days are kept either way.
			SelectWeekPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,  
	        		ViewGroup.LayoutParams.WRAP_CONTENT,true);   
			// 设置弹框的背景  
			SelectWeekPopupWindow.setBackgroundDrawable(new BitmapDrawable());  
			SelectWeekPopupWindow.setFocusable(true);  
	        SelectWeekPopupWindow.setTouchable(true);   
	        SelectWeekPopupWindow.setOutsideTouchable(true);  
	        // 设置弹框出现的位置  
			SelectWeekPopupWindow.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0);  
			SelectWeekPopupWindow.update();  
		  
	  }
	  //设置工作日
	  public void setWeekdays()
	  {
		  // The Weekdays flag at index 7 is on only when Monday to Friday are all on and Saturday
		  // and Sunday are both off. For example, Monday to Friday plus Saturday leaves it off.
		  Boolean isWeekdays=true;
			for(int i=0;i<5;i++)
			{
				if(!WeekBoolean.get(i))
				{
					isWeekdays=false;					
				}
			}
			int WeekendNumber=0;
			for(int i=5;i<7;i++)
			{
				if(!WeekBoolean.get(i))
				{
					WeekendNumber++;				
				}
			}
			
			
			if(isWeekdays&&WeekendNumber==2)
			{
				Weekdays_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
				WeekBoolean.set(7, true);
			}
			else
			{
				Weekdays_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
				WeekBoolean.set(7, false);
			}
	  }
	//设置周末
	  public void setWeekend()
	  {
		  // The Weekend flag at index 8 is on only when Saturday and Sunday are on and all five
		  // weekdays are off.
		  int WeekdaysNumber=0;
			for(int i=0;i<5;i++)
			{
				if(!WeekBoolean.get(i))
				{
					WeekdaysNumber++;					
				}
			}
			
			Boolean isWeekend=true;
			for(int i=5;i<7;i++)
			{
				if(!WeekBoolean.get(i))
				{
					isWeekend=false;
					
				}
			}
			
			if(isWeekend&&WeekdaysNumber==5)
			{
				Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
				WeekBoolean.set(8, true);
			}
			else
			{
				Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
				WeekBoolean.set(8, false);
			}
	  }
	  
	  //设置数据的周几字符串
	  public void setWeek()
	  {
		  String week="";
		  // size-2 is 7 for the nine flags, so only the day flags are written, Monday first. For
		  // example, Monday and Wednesday give "1010000".
		  for(int i=0;i<WeekBoolean.size()-2;i++)
		  {
			  if(WeekBoolean.get(i))
			  {
				  week+="1";
			  }
			  else
			  {
				  week+="0";
			  }
		  }
		  
		  // This is where the popup writes the week into the model; the send task reads the flags
		  // again for the edited entry.
		  alarmWatchesListModelList.get(selectPosition).Week=week;
		  
		  
		  RepeatLaw_TextView.setText(setWeekStr(week));
	  }
	  
	  //设置字符串的周几名称
	  public String setWeekStr(String week)
	  {
		  // Joins localized day names with commas, index 0 as Monday through 6 as Sunday, so
		  // "1010000" gives the Monday and Wednesday strings. Characters past index 6 match no
		  // case and are ignored; an empty or all-"0" week returns "".
		  String WeekStr="";
		  
		  
		  for(int i=0;i<week.length();i++)
			{
				switch (i) {
				case 0:
					if(week.substring(i, i+1).equals("1"))
					{
						WeekStr+=context.getResources().getString(R.string.OrderSet_1006_Monday);
					}
					break;
				case 1:
					// Each later day checks whether anything has been written yet, to decide
					// whether a comma goes before its name.
					if(WeekStr.equals(""))
					{
						if(week.substring(i, i+1).equals("1"))
						{
							WeekStr=context.getResources().getString(R.string.OrderSet_1006_Tuesday);
						}
					}
					else
					{
						if(week.substring(i, i+1).equals("1"))
						{
							WeekStr+=","+context.getResources().getString(R.string.OrderSet_1006_Tuesday);
						}
					}
				
					break;
				case 2:
					if(WeekStr.equals(""))
					{
						if(week.substring(i, i+1).equals("1"))
						{
							WeekStr=context.getResources().getString(R.string.OrderSet_1006_Wednesday);
						}
					}
					else
					{
						if(week.substring(i, i+1).equals("1"))
						{
							WeekStr+=","+context.getResources().getString(R.string.OrderSet_1006_Wednesday);
						}
					}
				
					break;
				case 3:
					if(WeekStr.equals(""))
					{
						if(week.substring(i, i+1).equals("1"))
						{
							WeekStr=context.getResources().getString(R.string.OrderSet_1006_Thursday);
						}
					}
					else
					{
						if(week.substring(i, i+1).equals("1"))
						{
							WeekStr+=","+context.getResources().getString(R.string.OrderSet_1006_Thursday);
						}
					}
				
					break;
				case 4:
					if(WeekStr.equals(""))
					{
						if(week.substring(i, i+1).equals("1"))
						{
							WeekStr=context.getResources().getString(R.string.OrderSet_1006_Friday);
						}
					}
					else
					{
						if(week.substring(i, i+1).equals("1"))
						{
							WeekStr+=","+context.getResources().getString(R.string.OrderSet_1006_Friday);
						}
					}
				
					break;
				case 5:
					if(WeekStr.equals(""))
					{
						if(week.substring(i, i+1).equals("1"))
						{
							WeekStr=context.getResources().getString(R.string.OrderSet_1006_Saturday);
						}
					}
					else
					{
						if(week.substring(i, i+1).equals("1"))
						{
							WeekStr+=","+context.getResources().getString(R.string.OrderSet_1006_Saturday);
						}
					}
				
					break;
				case 6:
					if(WeekStr.equals(""))
					{
						if(week.substring(i, i+1).equals("1"))
						{
							WeekStr=context.getResources().getString(R.string.OrderSet_1006_Sunday);
						}
					}
					else
					{
						if(week.substring(i, i+1).equals("1"))
						{
							WeekStr+=","+context.getResources().getString(R.string.OrderSet_1006_Sunday);
						}
					}
					
				
					break;
				}
			}
		  
		  return WeekStr;
	  }
	  
		//请求数据
		class AsyncSendCommandToDevices_Peltera extends AsyncTask<String, Integer, String>
		{
			
			@Override  
		    protected String doInBackground(String... params) { 
				
				// The command code comes from the submit button. This runs on a pool thread and
				// reads the list, the preferences and WeekBoolean shared with the UI thread.
				sendCommandModel.CmdCode=params[0];
				
				// Reset on each run so a resend does not append to the previous string.
				ParamsStr="";
				
				
				for(int i=0;i<alarmWatchesListModelList.size();i++)
				{
					if (!ParamsStr.equals("")) {
						ParamsStr += ",";
					}
					
					ParamsStr += alarmWatchesListModelList.get(i).Time;
					ParamsStr += "-" + alarmWatchesListModelList.get(i).Switch;
					
					// The field order matches what getData parses: Time, Switch, TipsType (for
					// 1307 only), Type, then Week for type "3".
					if(globalVariablesp.getString("CmdCode", "").equals("1307"))
					{
						ParamsStr += "-" + alarmWatchesListModelList.get(i).TipsType;
					}
					
					
					ParamsStr += "-" + alarmWatchesListModelList.get(i).Type;
					if(alarmWatchesListModelList.get(i).Type.equals("3"))
					{
						// For the edited entry, once the popup has filled WeekBoolean, the week is
						// built from the flags. Other entries, and the edited one if the popup was
						// never opened, use their stored Week.
						if(i==selectPosition&&WeekBoolean.size()>0)
						{
							String week="";
							// size-3 is 6, so this writes Monday to Saturday. Sunday, at index 6,
							// is then put in front, giving the Sunday-first order that getData
							// undoes; Monday to Friday flags give "0111110".
							for(int j=0;j<WeekBoolean.size()-3;j++)
							{
								if(WeekBoolean.get(j))
								{
									week+="1";
								}
								else
								{
									week+="0";
								}
							}
							try {
								if(WeekBoolean.get(6))
								{
									week="1"+week;
								}
								else
								{
									week="0"+week;
								}
							} 
							catch (Exception e) 
							{
								// If the Sunday flag cannot be read, the entry's Week is sent as
								// it stands.
								week=alarmWatchesListModelList.get(i).Week;
							}
							ParamsStr += "-" + week;
						}
						else
						{
							String currentWeek="";
							
							// Same rotation from the stored Monday-first Week: the seventh
							// character goes first, then the ones before it, so "1111100" is sent
							// as "0111110". The Week must have at least seven characters for the
							// substring call.
							for(int j=0;j<alarmWatchesListModelList.get(i).Week.length()-1;j++)
							{
								currentWeek+=alarmWatchesListModelList.get(i).Week.substring(j, j+1);
							}
							currentWeek=alarmWatchesListModelList.get(i).Week.substring(6, 7)+currentWeek;
							
							ParamsStr += "-" + currentWeek;
						}
					}
					
				}
				
				// For these three codes the string is padded to three comma-separated slots. No
				// entries give ",,", one gives "A,," and two give "A,B,"; three or more are left
				// as they are.
				if(globalVariablesp.getString("CmdCode", "").equals("1011")||globalVariablesp.getString("CmdCode", "").equals("0057")||globalVariablesp.getString("CmdCode", "").equals("1310"))
				{
					switch (alarmWatchesListModelList.size()) {
					case 0:
						ParamsStr=",,";
						break;
					case 1:
						ParamsStr+=",,";
						break;
					case 2:
						ParamsStr+=",";
						break;

					default:
						break;
					}
				}
				
				
				sendCommandModel.Params=ParamsStr;
				
				// A new DAL is made per send. onPostExecute reads returnState from this same
				// instance, so the field must still hold it when the result arrives.
				sendCommandDAL = new SendCommandDAL();
				return sendCommandDAL.SendCommand(sendCommandModel);
		    }
			
	        @Override 
	        protected void onPostExecute(String result) { 
	        	// The literal "NetworkError" result leads to the network toast; any other result
	        	// is judged by the state code from the DAL.
	        	if(!result.equals("NetworkError"))
	        	{
	        		int state = sendCommandDAL.returnState();//得到返回的状态                 	 
	            	// State 0 is the only branch that saves, reloads and closes. The listed error
	            	// states, and any other state, only show a toast and leave the form open for
	            	// another try.
	            	if(state==Constant.State_0.intValue())
	            	{
	            		Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
	            		
	            		// Saves the sent string as the new stored list for this command code,
	            		// under the key getData reads.
	            		globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "")+"CmdValue", ParamsStr).commit();
	            		
	            		
	            		// getData reparses the saved string into the list before the activity
	            		// closes.
	            		getData();
	            		
	            		
	            		finish();
	            	}
	            	else if(state==Constant.State_1800.intValue())
				    {
				    	Toast.makeText(context, context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
				    }
				    else if(state==Constant.State_1801.intValue())
				    {
				    	Toast.makeText(context, context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
				    }
				    else if(state==Constant.State_1802.intValue())
				    {
				    	Toast.makeText(context, context.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
				    }
	            	else
	            	{
	            		Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
	            	}
	        	}
	        	else
	        	{
	        		Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),Toast.LENGTH_SHORT).show();
	        	}
	 
	        	// Dismissed on every outcome, including network errors and rejected states.
	        	progressDialog.dismiss();
	        }
		}
	
}
