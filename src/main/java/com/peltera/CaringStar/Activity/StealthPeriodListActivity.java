/*
 * Shows the time periods stored for the current device command as a list, opens the setting screen
 * to add or edit one, and deletes a period after a long-press confirmation by sending the
 * remaining periods to the device. Periods are parsed from a comma-separated preference whose key
 * is the current "CmdCode" plus "CmdValue". The background task rebuilds the same format from the
 * list and writes it back on success. A delete removes the item before sending and setFailure puts
 * it back if the send fails. onResume reloads from preferences unless a send is still running.
 */
package com.peltera.CaringStar.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Adapter.StealthPeriodAdapter;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Model.StealthPeriodListModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class StealthPeriodListActivity extends SwipeBackActivity {

    private Context context;

    private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
    private SendCommandDAL sendCommandDAL;
    private SendCommandModel sendCommandModel;

    private SharedPreferences globalVariablesp;

    private ImageView BackImageView, RightImageView;
    private TextView TitleText;

    private Dialog progressDialog;

    /**
     * Holds the period removed by the last confirmed delete so setFailure can reinsert it.
     */
    private StealthPeriodListModel delectStealthPeriodListModel;
    /**
     * clickMark is set to 1 before opening the setting screen from the add button, 2 from a row
     * tap and 3 on a long press; selectPosition is the list index of the touched row.
     */
    private int clickMark = -1, selectPosition = -1;
    /**
     * Written by doInBackground and read by onPostExecute, which stores it as the new preference
     * value once the device accepts it.
     */
    private String ParamsStr = "";

    private StealthPeriodAdapter stealthPeriodAdapter;
    private ArrayList<StealthPeriodListModel> stealthPeriodListModelList;

    @SuppressWarnings("deprecation")
    private PopupWindow DialogPopupWindow;

    private PullToRefreshListView mPullRefreshListView;

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.stealth_period_list_view);
        ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);
        globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        context = this;
        stealthPeriodListModelList = new ArrayList<StealthPeriodListModel>();

        // Created here so onResume can query its status before any delete has run; a null task
        // would fail in onResume.
        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
        sendCommandDAL = new SendCommandDAL();
        sendCommandModel = new SendCommandModel();
        // Falls back to -1 and empty strings when the preferences hold no device or token.
        sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
        sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");

        delectStealthPeriodListModel = new StealthPeriodListModel();

        getView();
        getData();
    }

    @SuppressLint({"CommitPrefEdits"})
    public void getView() {

        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        // The loading dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Inverts the current scroll-while-refreshing flag; with the mode set to DISABLED on the
        // next line, pulling never starts a refresh.
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        stealthPeriodAdapter = new StealthPeriodAdapter(context, stealthPeriodListModelList);
        mPullRefreshListView.setAdapter(stealthPeriodAdapter);

        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the refreshable list are shifted down by one so that the first
                // period row maps to index 0 of the list.
                selectPosition = (position - 1);
                clickMark = 2;
                // commit writes synchronously, so both values are stored before the next activity
                // starts.
                globalVariablesp.edit().putInt("clickMark", clickMark).putInt("selectPosition", selectPosition).commit();

                ToolsClass.startNewAcyivity(context, StealthPeriodSettingActivity.class);
            }

        });

        mPullRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // For code 1203 a long press does nothing, yet it still returns true and consumes
                // the event, so no tap follows it.
                if (!globalVariablesp.getString("CmdCode", "").equals("1203")) {
                    selectPosition = (position - 1);
                    clickMark = 3;

                    // Only the confirmation text depends on the code; every code other than 1209
                    // and 0127 uses the 1006 text.
                    if (globalVariablesp.getString("CmdCode", "").equals("1209")) {
                        showDialogPopupWindow(context.getResources().getString(R.string.OrderSet_1209_DelectTips));
                    } else if (globalVariablesp.getString("CmdCode", "").equals("0127")) {
                        showDialogPopupWindow(context.getResources().getString(R.string.OrderSet_0127_DelectTips));
                    } else {
                        showDialogPopupWindow(context.getResources().getString(R.string.OrderSet_1006_DelectTips));
                    }
                }
                return true;
            }
        });

        BackImageView = (ImageView) this.findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(globalVariablesp.getString("CommandName", ""));

        RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
        RightImageView.setImageResource(R.drawable.app_add);
        RightImageView.setVisibility(View.VISIBLE);
        // For code 1203 the add button is hidden, so new periods cannot be added from here.
        if (globalVariablesp.getString("CmdCode", "").equals("1203")) {
            RightImageView.setVisibility(View.GONE);
        }
        RightImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Limits on how many periods may exist: 4 for 1006, 1107, 0121 and 1209; 5 for
                // 0129 and 0127; 3 for 1203; any other code has no limit. For example, with four
                // 1006 periods a toast of the command name plus the count tip appears instead of
                // the setting screen.
                if (globalVariablesp.getString("CmdCode", "").equals("1006") || globalVariablesp.getString("CmdCode", "").equals("1107") || globalVariablesp.getString("CmdCode", "").equals("0121") || globalVariablesp.getString("CmdCode", "").equals("1209")) {
                    if (stealthPeriodListModelList.size() >= 4) {
                        Toast.makeText(context, globalVariablesp.getString("CommandName", "") + context.getResources().getString(R.string.OrderSet_1006_CountTips), Toast.LENGTH_SHORT).show();
                    } else {
                        clickMark = 1;
                        globalVariablesp.edit().putInt("clickMark", clickMark).commit();
                        ToolsClass.startNewAcyivity(context, StealthPeriodSettingActivity.class);
                    }
                } else if (globalVariablesp.getString("CmdCode", "").equals("0129") || globalVariablesp.getString("CmdCode", "").equals("0127")) {
                    if (stealthPeriodListModelList.size() >= 5) {
                        Toast.makeText(context, globalVariablesp.getString("CommandName", "") + context.getResources().getString(R.string.OrderSet_1006_CountTips), Toast.LENGTH_SHORT).show();
                    } else {
                        clickMark = 1;
                        globalVariablesp.edit().putInt("clickMark", clickMark).commit();
                        ToolsClass.startNewAcyivity(context, StealthPeriodSettingActivity.class);
                    }
                } else if (globalVariablesp.getString("CmdCode", "").equals("1203")) {
                    if (stealthPeriodListModelList.size() >= 3) {
                        Toast.makeText(context, globalVariablesp.getString("CommandName", "") + context.getResources().getString(R.string.OrderSet_1006_CountTips), Toast.LENGTH_SHORT).show();
                    } else {
                        clickMark = 1;
                        globalVariablesp.edit().putInt("clickMark", clickMark).commit();
                        ToolsClass.startNewAcyivity(context, StealthPeriodSettingActivity.class);
                    }
                } else {
                    clickMark = 1;
                    globalVariablesp.edit().putInt("clickMark", clickMark).commit();
                    ToolsClass.startNewAcyivity(context, StealthPeriodSettingActivity.class);
                }

            }
        });
    }

    @SuppressLint("CommitPrefEdits")
    public void getData() {
        try {
            stealthPeriodListModelList.clear();
        } catch (Exception e) {
        }

        // Key example: code "1006" reads "1006CmdValue". An empty stored value leaves the list
        // empty.
        if (!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").equals("")) {
            // Stored value: a leading flag, then groups of start,end,week,switch (plus interval for 1209)
            String[] NumberStr = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
            try {
                for (int i = 0; i < NumberStr.length; i++) {
                    StealthPeriodListModel stealthPeriodListModel = new StealthPeriodListModel();
                    // An empty field where a group would start is stepped over one index at a
                    // time.
                    if (i > 0 && !NumberStr[i].equals("")) {
                        stealthPeriodListModel.StarTime = NumberStr[i];
                        // If a group is cut short, the index access throws and the outer catch
                        // ends parsing, keeping the periods already added.
                        stealthPeriodListModel.EndTime = NumberStr[i + 1];
                        stealthPeriodListModel.Week = NumberStr[i + 2];
                        stealthPeriodListModel.Switch = NumberStr[i + 3];

                        if (globalVariablesp.getString("CmdCode", "").equals("1209")) {
                            try {
                                // A missing interval for 1209 is tolerated and leaves the field at
                                // its default.
                                stealthPeriodListModel.Interval = NumberStr[i + 4];
                            } catch (Exception e) {
                            }
                            // Together with the loop's own increment this moves i to the start of
                            // the next group: 5 fields for 1209, 4 otherwise.
                            i = i + 4;
                        } else {
                            i = i + 3;
                        }
                        stealthPeriodListModelList.add(stealthPeriodListModel);
                    }

                }
            } catch (Exception e) {
            }
            stealthPeriodAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("ResourceAsColor")
    public void showDialogPopupWindow(String TitleStr) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View DialogView = inflater.inflate(R.layout.dialog_popuwindow_view, null, true);

        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(TitleStr);

        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogPopupWindow.dismiss();
            }
        });

        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Uses selectPosition from the long press; the removed model is saved first so
                // setFailure can restore it.
                delectStealthPeriodListModel = stealthPeriodListModelList.get(selectPosition);
                stealthPeriodListModelList.remove(selectPosition);

                // A fresh task is needed because an AsyncTask instance can execute only once.
                asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                // Each send runs on a newly created cached thread pool, with the command code as
                // the only parameter.
                asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
                progressDialog.show();
            }
        });

        DialogPopupWindow = new PopupWindow(DialogView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // A background drawable lets outside touches dismiss the focusable popup.
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // This call replaces the soft input mode set on the line above.
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // TitleText only supplies the window to attach to; the popup is centered in it.
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        DialogPopupWindow.update();
    }

    /**
     * Reinserts the removed period at its old index so the list order matches the stored value
     * again.
     */
    public void setFailure() {
        stealthPeriodListModelList.add(selectPosition, delectStealthPeriodListModel);
        stealthPeriodAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reloading here rebuilds the list from preferences each time the screen returns to the
        // front. That includes coming back from the settings screen, but not while a send is
        // running.
        if (asyncSendCommandToDevices_Peltera.getStatus() != AsyncTask.Status.RUNNING) {
            getData();
        }
        super.onResume();
    }

    /**
     * Builds the parameter string from the list after the removal and sends it on a background
     * thread; onPostExecute handles the reply on the UI thread.
     */
    class AsyncSendCommandToDevices_Peltera extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the command code passed by the confirm handler.
            sendCommandModel.CmdCode = params[0];

            // Starts with the leading flag that getData skips. Two periods give
            // "1,s1,e1,w1,sw1,s2,e2,w2,sw2", plus an interval after each switch for 1209.
            ParamsStr = "1";
            for (int i = 0; i < stealthPeriodListModelList.size(); i++) {
                ParamsStr = ParamsStr + "," + stealthPeriodListModelList.get(i).StarTime;
                ParamsStr = ParamsStr + "," + stealthPeriodListModelList.get(i).EndTime;
                ParamsStr = ParamsStr + "," + stealthPeriodListModelList.get(i).Week;
                ParamsStr = ParamsStr + "," + stealthPeriodListModelList.get(i).Switch;
                if (globalVariablesp.getString("CmdCode", "").equals("1209")) {
                    try {
                        ParamsStr = ParamsStr + "," + stealthPeriodListModelList.get(i).Interval;
                    } catch (Exception e) {
                    }
                }
            }

            // 1006 always sends four slots; pad the unused ones with empty fields
            if (globalVariablesp.getString("CmdCode", "").equals("1006")) {
                // Each empty slot adds four empty fields: one period appends 12 commas (three
                // slots), two append 8, three append 4. With none the string becomes the flag
                // followed by 16 commas, and four or more get no padding.
                switch (stealthPeriodListModelList.size()) {
                    case 0:
                        ParamsStr = "1,,,,,,,,,,,,,,,,";
                        break;
                    case 1:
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
            // onPostExecute reads returnState from this same instance, so it must be the one that
            // sent the command.
            sendCommandDAL = new SendCommandDAL();

            return sendCommandDAL.SendCommand(sendCommandModel);
        }

        @SuppressLint("CommitPrefEdits")
        @Override
        protected void onPostExecute(String result) {

            // "NetworkError" marks a failed request; every other result is judged by the state the
            // DAL reports.
            if (!result.equals("NetworkError")) {
                int State = sendCommandDAL.returnState();

                if (State == Constant.State_0) {
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();

                    // The sent string becomes the stored value and getData rebuilds the list from
                    // it, so the screen shows what the device received.
                    globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", ParamsStr).commit();
                    getData();
                    DialogPopupWindow.dismiss();
                } else {

                    // States 1800, 1801 and 1802 have their own messages and any other non-zero
                    // state gets the generic failure message; each of these paths restores the
                    // removed period.
                    if (State == Constant.State_1800) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
                    } else if (State == Constant.State_1801) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
                    } else if (State == Constant.State_1802) {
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

            // The loading dialog is dismissed on every path, after success and after failure
            // alike.
            progressDialog.dismiss();
        }

    }

}
