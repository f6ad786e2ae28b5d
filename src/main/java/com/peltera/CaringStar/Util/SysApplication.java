/*
 * Application singleton that keeps app-wide values in the "globalvariable" preferences and shows
 * push-driven prompts from outside any activity. onCreate publishes the instance and opens the
 * preferences, which the getters, setLocale, stopJPush and the dialog code all read, so none of
 * them work before it runs. DialogPopupWindow routes an incoming message by status to a broadcast,
 * a system-window dialog or both. AlertDialog builds that dialog, and its agree and refuse buttons
 * start AsyncTaskProcess, which sends the shared requestListModel through ProcessDAL and reports
 * back by toast and a list refresh broadcast. Language choice and starting or stopping the push
 * service are also handled here.
 */
package com.peltera.CaringStar.Util;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.support.multidex.MultiDexApplication;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.AmazonPush.MessageReceivingService;
import com.peltera.CaringStar.Logic.ProcessDAL;
import com.peltera.CaringStar.Model.RequestListModel;

import java.util.Locale;
import java.util.concurrent.Executors;

public class SysApplication extends MultiDexApplication {

    /**
     * Set to "Agree" or "Refuse" by the dialog buttons and read in onPostExecute to pick the
     * success toast; while it is still empty, neither toast shows.
     */
    private String ProcessMark = "";
    /**
     * Recreated by every DialogPopupWindow call, then filled by AlertDialog and the button
     * handlers; the background task sends this field, not its params, so AlertDialog needs a prior
     * DialogPopupWindow call or it meets null.
     */
    private RequestListModel requestListModel;
    private AsyncTaskProcess asyncTaskProcess;
    /**
     * Only the latest dialog is held; DialogPopupWindow dismisses it before building a new one, so
     * prompts shown that way replace each other rather than stack.
     */
    private AlertDialog alertDialog;
    private ProcessDAL processDAL;
    private SharedPreferences globalVariablesp;
    private static SysApplication mInstance = null;

    public SysApplication() {

    }

    /**
     * Returns the instance stored by onCreate, so callers get null before the application has been
     * created.
     */
    public static SysApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;
        globalVariablesp = mInstance.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);


    }

    public void initJPush(String Alias) {

    }

    //设置通知提示方式 - 状态栏通知
    public void setJpushNotification() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.drawable.logo;
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为震动与指示灯
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        // The same builder is registered as the default and under id 1, so notifications asking
        // for either style look alike.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    // Stops push for the signed-out account; dropping the token makes the next sign-in register anew.
    public void stopJPush() {
        stopService(new Intent(this, MessageReceivingService.class));
        globalVariablesp.edit().remove("AmazonToken").commit();
    }

    public void setPush() {
        // Starts the same service that stopJPush stops; a start while it is running goes to the
        // running instance rather than creating a new one.
        startService(new Intent(this, MessageReceivingService.class));
    }

    // The signed-in account's email, as the login, register and profile screens store it.
    public String getEmailStr() {
        return globalVariablesp.getString("UserEmail", "");
    }

    public String getLocaleStr() {
        // Falls back to the device language, such as "en", until setLocale has stored a choice.
        return globalVariablesp.getString("Locale", Locale.getDefault().getLanguage());
    }

    // Switches the app to the language lang ("en", "ro", ...) and keeps it for the next starts.
    public void setLocale(String lang) {
        globalVariablesp.edit().putString("Locale", lang).commit();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // Copies the current configuration so only the locale changes; updateConfiguration then
        // makes strings fetched afterwards come from the new language's resources.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    public void DialogPopupWindow(int status, int RequestId, String Message) {

        asyncTaskProcess = new AsyncTaskProcess();
        processDAL = new ProcessDAL();
        requestListModel = new RequestListModel();

        try {

            // On the first call alertDialog is still null and the thrown exception is swallowed;
            // later calls close the previous prompt.
            alertDialog.dismiss();

        } catch (Exception e) {
        }

        // Status 1 gets agree and refuse buttons, 2 goes to WaitActivity by broadcast or else to a
        // dialog, and 3 is always a dialog; any other value does nothing.
        switch (status) {
            case 1:

                // The refresh broadcast goes out only when ActivityMark equals
                // "RequestListActivity"; the dialog is shown either way.
                if (globalVariablesp.getString("ActivityMark", "").equals("RequestListActivity")) {

                    Intent intent = new Intent();
                    // Action names carry the package name as a suffix, so receivers must register
                    // the same concatenation.
                    intent.setAction("RequestListRefresh_Action" + new ToolsClass().GetPackageName(getApplicationContext()));
                    sendBroadcast(intent);

                }

                AlertDialog(status, RequestId, Message);

                break;

            case 2:

                if (globalVariablesp.getString("ActivityMark", "").equals("WaitActivity")) {

                    Intent intent = new Intent();
                    intent.setAction("AuthShare_Action" + new ToolsClass().GetPackageName(getApplicationContext()));
                    intent.putExtra("Message", Message);
                    sendBroadcast(intent);

                } else {

                    // When WaitActivity is not marked, the message falls back to a dialog whose
                    // Cancel and Confirm buttons both just close it.
                    AlertDialog(status, RequestId, Message);

                }

                break;

            case 3:

                AlertDialog(status, RequestId, Message);

                break;

            default:
                break;
        }

    }

    public void AlertDialog(final int status, int RequestId, String Message) {

        // The request id and the stored access token go into the shared model now, so the button
        // handlers only have to add TypeId.
        requestListModel.RequestId = RequestId;
        requestListModel.Token = globalVariablesp.getString("Access_Token", "");

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getApplicationContext());
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View DialogView = inflater.inflate(R.layout.dialog_popuwindow_view, null, true);

        builder.setView(DialogView);

        RelativeLayout PushInfor_RelativeLayout = (RelativeLayout) DialogView.findViewById(R.id.PushInfor_RelativeLayout);
        PushInfor_RelativeLayout.setVisibility(View.VISIBLE);

        TextView PushInfo_TextView = (TextView) DialogView.findViewById(R.id.PushInfo_TextView);
        PushInfo_TextView.setText(Message);

        ImageView PushClose_ImageView = (ImageView) DialogView.findViewById(R.id.PushClose_ImageView);
        PushClose_ImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                alertDialog.dismiss();

            }
        });

        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setText(R.string.app_Cancel);
        // For status 1 the left button becomes Agree and the right one Refuse; other statuses keep
        // Cancel and Confirm, which both only dismiss.
        if (status == 1) {

            Cancel_TextView.setText(R.string.Messages_Agree);

        }
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (status == 1) {

                    ProcessMark = "Agree";
                    // TypeId 1 marks agreement and 2 refusal in the model that ProcessDAL sends.
                    requestListModel.TypeId = 1;

                    asyncTaskProcess = new AsyncTaskProcess();
                    // The params array is empty because the task reads requestListModel directly;
                    // the dialog closes right away, before the result arrives.
                    asyncTaskProcess.executeOnExecutor(Executors.newCachedThreadPool(), new RequestListModel[]{});

                    alertDialog.dismiss();

                } else {

                    alertDialog.dismiss();

                }

            }
        });

        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setText(R.string.app_Confirm);
        if (status == 1) {

            Confirm_TextView.setText(R.string.Messages_Refuse);

        }
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (status == 1) {

                    ProcessMark = "Refuse";
                    requestListModel.TypeId = 2;

                    asyncTaskProcess = new AsyncTaskProcess();
                    asyncTaskProcess.executeOnExecutor(Executors.newCachedThreadPool(), new RequestListModel[]{});

                    alertDialog.dismiss();

                } else {

                    alertDialog.dismiss();

                }

            }
        });

        alertDialog = builder.create();

        alertDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)); //从Application弹出，需使用系统窗口类型
        // A touch outside the dialog does not close it; the buttons and the close icon do.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    /**
     * Uses the application context so a toast can appear without an activity; AsyncTaskProcess
     * reports every result through it.
     */
    public void Toast(String toastStr) {

        Toast.makeText(getApplicationContext(), toastStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs one ProcessDAL call off the main thread and reports on it; each button press creates a
     * new instance because an AsyncTask executes only once.
     */
    class AsyncTaskProcess extends AsyncTask<RequestListModel, String, String> {

        @Override
        protected String doInBackground(RequestListModel... params) {

            // Kept in the field so that onPostExecute reads returnState from this same call.
            processDAL = new ProcessDAL();

            return processDAL.Process(requestListModel);

        }

        @Override
        protected void onPostExecute(final String result) {

            // "NetworkError" is the sentinel for a failed request; otherwise success is judged by
            // returnState, not by the result text.
            if (!result.equals("NetworkError")) {

                if (processDAL.returnState() == Constant.State_0) {

                    if (ProcessMark.equals("Agree")) {

                        Toast(getResources().getString(R.string.Messages_Agreed));

                    } else if (ProcessMark.equals("Refuse")) {

                        Toast(getResources().getString(R.string.Messages_Rejected));

                    }

                    alertDialog.dismiss();

                } else {

                    Toast(getResources().getString(R.string.app_OperationFailed));

                }

            } else {

                Toast(getResources().getString(R.string.app_NetworkError));

            }

            // Sent after every outcome, failures included, so a list screen that is showing
            // reloads after each agree or refuse.
            Intent intent = new Intent();
            intent.setAction("RequestListRefresh_Action" + new ToolsClass().GetPackageName(getApplicationContext()));
            sendBroadcast(intent);

        }

    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }
}
