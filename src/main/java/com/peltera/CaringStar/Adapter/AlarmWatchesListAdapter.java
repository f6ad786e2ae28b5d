/*
 * Shows a list of alarm entries (time, repeat type, weekdays and, for one command code, a tip
 * type) with an on/off checkbox per row, and resends the whole alarm list whenever a checkbox is
 * toggled. A toggle records the row and its old Switch value, writes the new value into the model,
 * then starts AsyncSendCommandToDevices_Peltera. That task joins every entry into one Params
 * string and sends it through SendCommandDAL. On success the string is saved to shared
 * preferences; on any failure setFailure puts the old Switch value back. The "CmdCode" preference
 * decides which fields are shown and sent, and the isCheck flag keeps programmatic checkbox
 * updates from triggering a send.
 */
package com.peltera.CaringStar.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.AlarmWatchesListModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.Constant;

import java.util.List;
import java.util.concurrent.Executors;

public class AlarmWatchesListAdapter extends BaseAdapter
{
	//新建List  
	private List<AlarmWatchesListModel> list = null; 
	private Context context;                                   //上下文
	/**
	 * Cleared while getView sets a recycled checkbox's state, because the listener from the row's
	 * previous binding is still attached and would otherwise treat the rebinding as a user toggle
	 * and send a command.
	 */
	private Boolean isCheck = true;
	/**
	 * Built on the worker thread in doInBackground and read again in onPostExecute, which stores
	 * the exact string that was sent.
	 */
	private String ParamsStr= "";
	/**
	 * Switch value the toggled row had before the toggle, kept so setFailure can restore it.
	 */
	private String selectSwitch= "";
	/**
	 * Row of the most recent toggle; -1 means none yet, so setFailure changes nothing until a
	 * toggle has happened.
	 */
	private int selectPosition = -1;
	
	private SharedPreferences globalVariablesp;                //存储全局变量
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;                //异步发送命令, Thinkrace设备
	private ProgressDialog progressDialog;                     //进度对话框
	private SendCommandDAL sendCommandDAL;                     //发送命令到服务器DAL 
	private SendCommandModel sendCommandModel;                 //发送命令到服务器Model
	
	public AlarmWatchesListAdapter(Context mContext, List<AlarmWatchesListModel> list)
	{  
		this.context = mContext;  
		this.list = list;
		
		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		
		//初始化线程命令
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
		
		//初始化等待界面
		progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
            }
        });
	}
	
	// 刷新listView
    public void updateListView(List<AlarmWatchesListModel> list) {
        // The given list is kept by reference, so the caller and this adapter share the same model
        // objects.
        this.list = list;
        notifyDataSetChanged();
    }
	
	@Override
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// ItemView caches the row's child views in the view tag, so findViewById runs only when a
		// row is first inflated.
		ItemView item = null;
		if (convertView == null)
		{
			item = new ItemView();
			convertView = LayoutInflater.from(context).inflate(R.layout.alarm_watches_list_item_view, null);
			item.AlarmWatchName = (TextView)convertView.findViewById(R.id.AlarmWatchName);
			item.AlarmWatchTime = (TextView)convertView.findViewById(R.id.AlarmWatchTime);
			item.AlarmWatchWeek = (TextView)convertView.findViewById(R.id.AlarmWatchWeek);
			item.AlarmWatchTipsType = (TextView)convertView.findViewById(R.id.AlarmWatchTipsType);
			item.Switch_CheckBox = (CheckBox)convertView.findViewById(R.id.Switch_CheckBox);
			convertView.setTag(item);
		}
		else
		{
			item = (ItemView)convertView.getTag();
		}
		
		// The name is the label plus the 1-based row number, e.g. position 0 shows the label
		// followed by "1".
		item.AlarmWatchName.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_alarmwatch) + (position + 1));
		item.AlarmWatchTime.setText(list.get(position).Time);
		// Type "1" is once, "2" is every day and "3" lists weekdays; any other value leaves
		// whatever text the recycled row showed before.
		if (list.get(position).Type.equals("1"))
		{
			item.AlarmWatchWeek.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_Once));
		}
		else if (list.get(position).Type.equals("2"))
		{
			item.AlarmWatchWeek.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_EveryDay));
		}
		else if (list.get(position).Type.equals("3"))
		{
			item.AlarmWatchWeek.setText(setWeekStr(list.get(position).Week));
		}
		
		// Only "1" counts as on; every other Switch value shows unchecked.
		if (list.get(position).Switch.equals("1"))
		{
			isCheck = false;
			item.Switch_CheckBox.setChecked(true);
			isCheck = true;
		}
		else
		{
			isCheck = false;
			item.Switch_CheckBox.setChecked(false);
			isCheck = true;
		}
		
		// Tip type is shown only for command code 1307, and a TipsType outside "0" to "2" leaves
		// the previous text in place.
		if (globalVariablesp.getString("CmdCode", "").equals("1307"))
		{
			item.AlarmWatchTipsType.setVisibility(View.VISIBLE);
			
			if (list.get(position).TipsType.equals("0"))
			{
				item.AlarmWatchTipsType.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_TipsType) + context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_TipsType0));
			}
			else if (list.get(position).TipsType.equals("1"))
			{
				item.AlarmWatchTipsType.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_TipsType) + context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_TipsType1));
			}
			else if (list.get(position).TipsType.equals("2"))
			{
				item.AlarmWatchTipsType.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_TipsType) + context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_TipsType2));
			}
		}
		if (globalVariablesp.getString("CmdCode", "").equals("0116"))
		{
			item.Switch_CheckBox.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind, so it always captures this row's current
		// position and replaces the one from any earlier binding.
		item.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isCheck)
				{
					selectPosition = position;
					if (isChecked)
					{
						// The old value is saved before it is overwritten, so a failed send can
						// roll the row back.
						selectSwitch = list.get(position).Switch;
						list.get(position).Switch = "1";
						
						asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
						// The task gets the current command code as params[0], and each send runs
						// on a newly created cached thread pool.
						asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
						
						// The non-cancelable dialog stays up until onPostExecute dismisses it,
						// whatever the outcome.
						progressDialog.show();
					}
					else
					{
						selectSwitch = list.get(position).Switch;
						list.get(position).Switch = "0";
						
						asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
						asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
						progressDialog.show();
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Per-row holder of the inflated child views, stored as the row view's tag.
	 */
	static final class ItemView
	{
		TextView AlarmWatchName;
		TextView AlarmWatchTime;
		TextView AlarmWatchWeek;
		TextView AlarmWatchTipsType;
		CheckBox Switch_CheckBox;
	}
	
	/**
	 * Reads up to seven flag characters, index 0 Monday through index 6 Sunday, and joins the day
	 * names for each "1" with commas; the empty check avoids a leading comma. Example: "1010000"
	 * gives Monday,Wednesday. Characters past index 6 are ignored, and a shorter string checks
	 * fewer days.
	 */
	public String setWeekStr(String week)
	{
		String WeekStr = "";//解析Week
		for(int i = 0; i < week.length(); i++)
		{
			switch(i)
			{   
			case 0:
				if (week.substring(i, i + 1).equals("1"))
				{
					WeekStr += context.getResources().getString(R.string.OrderSet_1006_Monday);
				}
				break;
			case 1:
				if (WeekStr.equals(""))
				{
					if (week.substring(i, i + 1).equals("1"))
					{
						WeekStr = context.getResources().getString(R.string.OrderSet_1006_Tuesday);
					}
				}
				else
				{
					if (week.substring(i, i + 1).equals("1"))
					{
						WeekStr += "," + context.getResources().getString(R.string.OrderSet_1006_Tuesday);
					}
				}
				break;
			case 2:
				if (WeekStr.equals(""))
				{
					if (week.substring(i, i + 1).equals("1"))
					{
						WeekStr = context.getResources().getString(R.string.OrderSet_1006_Wednesday);
					}
				}
				else
				{
					if (week.substring(i, i + 1).equals("1"))
					{
						WeekStr += "," + context.getResources().getString(R.string.OrderSet_1006_Wednesday);
					}
				}
				break;
			case 3:
				if (WeekStr.equals(""))
				{
					if (week.substring(i, i + 1).equals("1"))
					{
						WeekStr = context.getResources().getString(R.string.OrderSet_1006_Thursday);
					}
				}
				else
				{
					if (week.substring(i, i + 1).equals("1"))
					{
						WeekStr += "," + context.getResources().getString(R.string.OrderSet_1006_Thursday);
					}
				}
				break;
			case 4:
				if (WeekStr.equals(""))
				{
					if (week.substring(i, i + 1).equals("1"))
					{
						WeekStr = context.getResources().getString(R.string.OrderSet_1006_Friday);
					}
				}
				else
				{
					if (week.substring(i, i + 1).equals("1"))
					{
						WeekStr += "," + context.getResources().getString(R.string.OrderSet_1006_Friday);
					}
				}
				break;
			case 5:
				if (WeekStr.equals(""))
				{
					if (week.substring(i, i + 1).equals("1"))
					{
						WeekStr = context.getResources().getString(R.string.OrderSet_1006_Saturday);
					}
				}
				else
				{
					if (week.substring(i, i + 1).equals("1"))
					{
						WeekStr += "," + context.getResources().getString(R.string.OrderSet_1006_Saturday);
					}
				}
				break;
			case 6:
				if (WeekStr.equals(""))
				{
					if (week.substring(i, i + 1).equals("1"))
					{
						WeekStr = context.getResources().getString(R.string.OrderSet_1006_Sunday);
					}
				}
				else
				{
					if (week.substring(i, i + 1).equals("1"))
					{
						WeekStr += "," + context.getResources().getString(R.string.OrderSet_1006_Sunday);
					}
				}
				break;
			}
		}
		return WeekStr;
	}

	/**
	 * Restores the remembered Switch value only at selectPosition, then refreshes so the checkbox
	 * redraws in its old state; if selectPosition is -1 or past the end, nothing changes.
	 */
	public void setFailure()
	{
		for (int i = 0; i < list.size(); i++)
	     {
	    	 if (selectPosition == i)
	    	 {
	    		 list.get(i).Switch = selectSwitch;
	    	 }
	     }
	     //刷新界面  
	     notifyDataSetChanged();  
	}
	
	//异步发送命令, Thinkrace设备
    class AsyncSendCommandToDevices_Peltera extends AsyncTask<String, Integer, String>
    {
        //接口参数分别为    params:传递数据类型     Progress:更新进度的时候调用                         result:返回参数类型
        @Override
        protected String doInBackground(String... params)
        {
        	sendCommandModel.CmdCode = params[0];
        	
        	// Each entry becomes Time-Switch[-TipsType for 1307]-Type[-Week], and entries are
        	// joined with commas. Example: Time "08:00", Switch "1", Type "3", Week "1000001"
        	// gives "08:00-1-3-1100000". A type 3 entry needs a Week at least seven characters
        	// long, or substring throws.
        	ParamsStr ="";
        	for (int i = 0; i < list.size(); i++)
        	{
        		if (!ParamsStr.equals(""))
        		{
        			ParamsStr += ",";
        		}
        		ParamsStr += list.get(i).Time;
        		ParamsStr += "-" + list.get(i).Switch;
        		if (globalVariablesp.getString("CmdCode", "").equals("1307"))
        		ParamsStr += "-" + list.get(i).TipsType;
        		ParamsStr += "-" + list.get(i).Type;
        		// Week is appended only for type 3; types 1 and 2 end after the type field. The
        		// Monday-first Week is rotated right by one, so Sunday comes first as stored.
        		if (list.get(i).Type.equals("3"))
        		{
        			ParamsStr += "-" + list.get(i).Week.substring(6, 7) + list.get(i).Week.substring(0, 6);
        		}
        	}
        	// For these three command codes the string is padded to three comma-separated slots:
        	// no entries give ",,", one entry "A,," and two entries "A,B,"; three or more are left
        	// as built.
        	if (globalVariablesp.getString("CmdCode", "").equals("1011")||
					globalVariablesp.getString("CmdCode", "").equals("0057")||
					globalVariablesp.getString("CmdCode", "").equals("1310"))
			{
				switch (list.size())
				{
					case 0:
						ParamsStr = ",,";
						break;
					case 1:
						ParamsStr += ",,";
						break;
					case 2:
						ParamsStr += ",";
						break;
				}
			}
        	sendCommandModel.Params = ParamsStr;
        	
        	// A fresh DAL is used so that returnState in onPostExecute reads the state of this
        	// send.
        	sendCommandDAL = new SendCommandDAL();
        	// The DAL's response string is returned to onPostExecute; the value "NetworkError"
        	// marks a failed request.
        	return sendCommandDAL.SendCommand(sendCommandModel);
        }
 
        //返回结果
        @Override
        protected void onPostExecute(String result)
        {
        	if (!result.equals("NetworkError"))
            {
        		// The state is read from the DAL that made this request, not parsed from result
        		// here.
        		int state = sendCommandDAL.returnState();
            	if (state == Constant.State_0)
    			{
    				Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
    				// The key is the command code read again from preferences plus "CmdValue",
    				// e.g. "1307CmdValue", and the stored value is exactly the Params string sent.
    				globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", ParamsStr).commit();//命令参数
    				notifyDataSetChanged();  
    			}
    			else if (state == Constant.State_1800)
    			{
    				Toast.makeText(context, context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
    				// Each known error state shows its own message, and every non-zero state rolls
    				// back the toggled row.
    				setFailure();
    			}
    			else if (state == Constant.State_1801)
    			{
    				Toast.makeText(context, context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
    				setFailure();
    			}
    			else if (state == Constant.State_1802)
    			{
    				Toast.makeText(context, context.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
    				setFailure();
    			}
    			else
    			{
    				Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
    				setFailure();
    			}
            }
            else
            {
            	// On a network error the rollback also runs, so the checkbox returns to the value
            	// the device still has.
            	setFailure();
            	Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
        	// Runs for every outcome, so the dialog shown by the toggle is always closed.
        	progressDialog.dismiss();
        }
    }
}
