/*
 * Binds a list of time-period entries to rows that show a start–end time, a weekday summary, an
 * optional interval and an on/off checkbox. Toggling a checkbox sets that entry's Switch to "1" or
 * "0", remembers the old value and position, shows a blocking spinner and starts a background
 * task. The task turns the whole list into one comma-separated parameter string and sends it with
 * the device id, model and token read from the "globalvariable" preferences. The stored "CmdCode"
 * preference decides which row parts are hidden or shown, whether intervals are sent and whether
 * the string is padded. On success the string is saved under CmdCode + "CmdValue"; on any failure
 * setFailure puts back the remembered switch value and the list redraws.
 */
package com.peltera.CaringStar.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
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
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Model.StealthPeriodListModel;
import com.peltera.CaringStar.Util.Constant;

import java.util.List;
import java.util.concurrent.Executors;

public class StealthPeriodAdapter extends BaseAdapter {

    private Context context = null;
    private List<StealthPeriodListModel> list = null;
    private SharedPreferences globalVariablesp;
    private ProgressDialog progressDialog;
    private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
    private SendCommandDAL sendCommandDAL;
    private SendCommandModel sendCommandModel;
    /**
     * Guard for the checkbox listener: getView sets it false around its own setChecked calls, so
     * binding or recycling a row never sends a command; only user toggles, seen while it is true,
     * do.
     */
    private Boolean isCheck = true;
    /**
     * Built in doInBackground and read again in onPostExecute to be saved, so one send shares it
     * across both threads.
     */
    private String ParamsStr = "";
    /**
     * Old Switch value and row index of the last toggle, used by setFailure to roll back; only one
     * pair is kept, so a later toggle overwrites it.
     */
    private String selectSwitch = "";
    private int selectPosition = -1;

    /**
     * Device id (default -1), model and token are read from preferences once here; later changes
     * to those preferences do not reach this adapter's model.
     */
    public StealthPeriodAdapter(Context mContext, List<StealthPeriodListModel> list) {
        context = mContext;
        this.list = list;
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
        sendCommandDAL = new SendCommandDAL();
        sendCommandModel = new SendCommandModel();
        sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
        sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");

        // Not cancelable, so the spinner stays up until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    /**
     * Keeps the given list reference without copying it; later sends and rollbacks work on this
     * list.
     */
    public void updateListView(List<StealthPeriodListModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemView itemView;

        // View-holder pattern: the child views are looked up once per inflated row and reused
        // through the tag.
        if (convertView == null) {
            itemView = new ItemView();
            convertView = LayoutInflater.from(context).inflate(R.layout.steath_period_list_item_view, null);

            itemView.Time_TextView = (TextView) convertView.findViewById(R.id.Time_TextView);
            itemView.Week_TextView = (TextView) convertView.findViewById(R.id.Week_TextView);
            itemView.Interval_TextView = (TextView) convertView.findViewById(R.id.Interval_TextView);
            itemView.Switch_CheckBox = (CheckBox) convertView.findViewById(R.id.Switch_CheckBox);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }

        // Time is set only when both strings have exactly four characters, e.g. "0830" and "1200"
        // give "08:30--12:00"; otherwise the TextView is left as it was.
        if (list.get(position).StarTime.length() == 4 && list.get(position).EndTime.length() == 4) {
            itemView.Time_TextView.setText(list.get(position).StarTime.subSequence(0, 2) + ":"
                    + list.get(position).StarTime.subSequence(2, 4) + "--" + list.get(position).EndTime.subSequence(0, 2)
                    + ":" + list.get(position).EndTime.subSequence(2, 4));
        }
        itemView.Week_TextView.setText(setWeekStr(list.get(position).Week));
        // CmdCode is read from preferences on every bind, so row layout follows its current value.
        if (globalVariablesp.getString("CmdCode", "").equals("1107") || globalVariablesp.getString("CmdCode", "").equals("1209")
                || globalVariablesp.getString("CmdCode", "").equals("0121")) {
            itemView.Week_TextView.setVisibility(View.GONE);
        }
        if (globalVariablesp.getString("CmdCode", "").equals("1209")) {
            itemView.Interval_TextView.setVisibility(View.VISIBLE);
            // Shown as label + ":" + Interval + minute suffix, e.g. an Interval of "30" puts "30"
            // between the two strings.
            itemView.Interval_TextView.setText(context.getResources().getString(R.string.OrderSet_1006_TimeInterval) + ":"
                    + list.get(position).Interval
                    + context.getResources().getString(R.string.OrderSet_1006_TimeInterval_Minute));
        }
        // Only "1" counts as on; "0" or any other value shows unchecked.
        if (list.get(position).Switch.equals("1")) {
            isCheck = false;
            itemView.Switch_CheckBox.setChecked(true);
            isCheck = true;
        } else {
            isCheck = false;
            itemView.Switch_CheckBox.setChecked(false);
            isCheck = true;
        }
        if (globalVariablesp.getString("CmdCode", "").equals("0117") || globalVariablesp.getString("CmdCode", "").equals("1107")
                || globalVariablesp.getString("CmdCode", "").equals("0121")
                || globalVariablesp.getString("CmdCode", "").equals("1203")
                || globalVariablesp.getString("CmdCode", "").equals("0129")) {
            itemView.Switch_CheckBox.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on each bind, so the captured position always
        // matches the row being shown.
        itemView.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isCheck) {
                    selectPosition = position;
                    if (isChecked) {
                        // The old value is saved before the overwrite so setFailure can restore it
                        // if the send fails.
                        selectSwitch = list.get(position).Switch;
                        list.get(position).Switch = "1";
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        // A fresh task is made each time because an AsyncTask instance runs only
                        // once; the current CmdCode is its single parameter.
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""));
                    } else {
                        selectSwitch = list.get(position).Switch;
                        list.get(position).Switch = "0";
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""));
                    }
                    progressDialog.show();
                }
            }
        });
        return convertView;
    }

    static final class ItemView {
        TextView Time_TextView;
        TextView Week_TextView;
        TextView Interval_TextView;
        CheckBox Switch_CheckBox;
    }

    /**
     * Checks each digit 1 to 7 with contains, so order and repeats in Week do not matter: "531"
     * gives the Monday, Wednesday and Friday labels in that order, and a string with none of these
     * digits gives "".
     */
    public String setWeekStr(String Week) {
        String WeekStr = "";
        if (Week.contains("1")) {
            WeekStr += context.getResources().getString(R.string.OrderSet_1006_Monday);
        }
        if (Week.contains("2")) {
            if (WeekStr.equals("")) {
                WeekStr = context.getResources().getString(R.string.OrderSet_1006_Tuesday);
            } else {
                WeekStr += "," + context.getResources().getString(R.string.OrderSet_1006_Tuesday);
            }
        }
        if (Week.contains("3")) {
            if (WeekStr.equals("")) {
                WeekStr = context.getResources().getString(R.string.OrderSet_1006_Wednesday);
            } else {
                WeekStr += "," + context.getResources().getString(R.string.OrderSet_1006_Wednesday);
            }
        }
        if (Week.contains("4")) {
            if (WeekStr.equals("")) {
                WeekStr = context.getResources().getString(R.string.OrderSet_1006_Thursday);
            } else {
                WeekStr += "," + context.getResources().getString(R.string.OrderSet_1006_Thursday);
            }
        }
        if (Week.contains("5")) {
            if (WeekStr.equals("")) {
                WeekStr = context.getResources().getString(R.string.OrderSet_1006_Friday);
            } else {
                WeekStr += "," + context.getResources().getString(R.string.OrderSet_1006_Friday);
            }
        }
        if (Week.contains("6")) {
            if (WeekStr.equals("")) {
                WeekStr = context.getResources().getString(R.string.OrderSet_1006_Saturday);
            } else {
                WeekStr += "," + context.getResources().getString(R.string.OrderSet_1006_Saturday);
            }
        }
        if (Week.contains("7")) {
            if (WeekStr.equals("")) {
                WeekStr = context.getResources().getString(R.string.OrderSet_1006_Sunday);
            } else {
                WeekStr += "," + context.getResources().getString(R.string.OrderSet_1006_Sunday);
            }
        }
        // Only exactly "12345" and "67" take the short labels; other weeks list each day by name.
        if (Week.equals("12345")) {
            WeekStr = context.getResources().getString(R.string.OrderSet_1006_Weekdays);
        }
        if (Week.equals("67")) {
            WeekStr = context.getResources().getString(R.string.OrderSet_1006_Weekend);
        }
        return WeekStr;
    }

    /**
     * Restores the saved value only at selectPosition; with -1 or an index past the list end
     * nothing changes, but the list still redraws. The redraw rebinds the checkboxes with the
     * guard off, so no new command goes out.
     */
    public void setFailure() {
        for (int i = 0; i < list.size(); i++) {
            if (selectPosition == i) {
                list.get(i).Switch = selectSwitch;
            }
        }
        notifyDataSetChanged();
    }

    class AsyncSendCommandToDevices_Peltera extends AsyncTask<String, Integer, String> {
        // 可变长的输入参数，与AsyncTask.exucute()对应
        @Override
        protected String doInBackground(String... params) {
            // CmdCode is written onto the one model shared by every task this adapter starts.
            sendCommandModel.CmdCode = params[0];
            // Starts with "1", then adds ",Start,End,Week,Switch" per entry, plus ",Interval" for
            // 1209; one entry "0800","1200","12345","1" gives "1,0800,1200,12345,1".
            ParamsStr = "1";
            for (int i = 0; i < list.size(); i++) {
                ParamsStr += "," + list.get(i).StarTime;
                ParamsStr += "," + list.get(i).EndTime;
                ParamsStr += "," + list.get(i).Week;
                ParamsStr += "," + list.get(i).Switch;
                if (globalVariablesp.getString("CmdCode", "").equals("1209")) {// 1209 指令需要传时间间隔
                    try {
                        ParamsStr += "," + list.get(i).Interval;
                    } catch (Exception ex) {
                    }
                }
            }
            // 非1209指令时用空字段补齐为4个时段
            if (!globalVariablesp.getString("CmdCode", "").equals("1209")) {
                // Each missing period adds four empty fields: one entry adds twelve commas (three
                // periods), an empty list gives "1" and sixteen commas, and four or more entries
                // get no padding.
                switch (list.size()) {
                case 0:
                    ParamsStr = "1,,,,,,,,,,,,,,,,";
                    break;
                case 1:
                    ParamsStr += ",,,,,,,,,,,,";
                    break;
                case 2:
                    ParamsStr += ",,,,,,,,";
                    break;
                case 3:
                    ParamsStr += ",,,,";
                    break;
                }
            }
            // Logs the whole parameter string before it is sent.
            Log.i("ParamsStr", "ParamsStr=" + ParamsStr);
            sendCommandModel.Params = ParamsStr;
            sendCommandDAL = new SendCommandDAL();
            // onPostExecute reads the parsed state from this same DAL instance through the field,
            // so the state belongs to the last instance stored there.
            return sendCommandDAL.SendCommand(sendCommandModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // The literal "NetworkError" marks a failed request and goes straight to rollback; any
            // other result is judged by the state code.
            if (!result.equals("NetworkError")) {
                int state = sendCommandDAL.returnState();
                if (state == Constant.State_0) {
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
                    // Saved with commit, which writes at once; the key uses the CmdCode in
                    // preferences at this moment, e.g. "1209CmdValue".
                    globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", ParamsStr).commit();
                    notifyDataSetChanged();
                } else {
                    // States 1800, 1801 and 1802 get their own messages and any other non-zero
                    // state a generic one; all of them roll the toggle back.
                    if (state == Constant.State_1800) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
                    } else if (state == Constant.State_1801) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
                    } else if (state == Constant.State_1802) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
                    }
                    setFailure();
                }
            } else {
                setFailure();
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Runs on every path, so the spinner shown at toggle time always closes when the task
            // ends.
            progressDialog.dismiss();
        }
    }
}
