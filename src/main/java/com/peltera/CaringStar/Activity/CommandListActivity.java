package com.peltera.CaringStar.Activity;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Adapter.CommandListAdapter;
import com.peltera.CaringStar.Logic.CommandListDAL;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.CommandListModel;
import com.peltera.CaringStar.Model.CommandListRequestModel;
import com.peltera.CaringStar.Model.DeviceDetailInfoModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class CommandListActivity extends SwipeBackActivity{
    private PopupWindow DialogPopupWindow;
    private TextView TitleText;
    private TextView Period1StarTime_TextView;
    private TextView Period1EndTime_TextView;
    private TextView Period2StarTime_TextView;
    private TextView Period2EndTime_TextView;
    private ImageView BackBtn;
    private Context context;
    private Dialog progressDialog;
    //列表数据
    private CommandListDAL commandListDAL;
    private CommandListAdapter orderSetListAdapter;
    private List<CommandListModel> orderSetModelList;
    private AsyncCommandList asyncCommandList;
    private CommandListRequestModel commandListRequestModel;
    /**
     * Boxed Boolean: if it is ever set to null, unboxing it will throw.
     */
    private Boolean checkChange = true;
    private DeviceDetailInfoModel deviceInfoModel;

    private SendCommandDAL sendCommandDAL;
    private SendCommandModel sendCommandModel;
    private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
    private SharedPreferences globalVariablesp;

    private String CommandCode = "";
    private Map<Integer,RadioButton> radioButtonsMap;
    private RadioButton[] radioButtons;
    private String SMSContent = "";

    //%%%%%%%%%%%%%%%%%%%%%%%%%%%%%各协议指令的选项状态值 Start%%%%%%%%%%%%%%%%%%%%%%%%%%%%
    private String OrderSet_1012_RadioGroupType ="-1";
    private String OrderSet_1008_RadioGroupType ="-1";
    private String OrderSet_0040_RadioGroupType ="-1";
    private String OrderSet_0042_WorkType ="-1";
    private String OrderSet_0043_ModeType ="-1";
    private String OrderSet_0043_Vibrationalarmswitch ="1";
    private String OrderSet_0044_RatingType ="-1";
    private String OrderSet_0046_MessageWarm ="-1";
    private String OrderSet_0049_CutOil ="-1";
    private String OrderSet_0052_switchType ="-1";
    private String OrderSet_0055_switchType ="-1";
    private String OrderSet_0056_switchType ="-1";
    private String OrderSet_0062_VibrationAlarm ="-1";
    private String OrderSet_0063_PowerFailureAlarm ="-1";
    private String OrderSet_0078_GPSType ="-1";
    private String OrderSet_0120_WorkType ="-1";
    private String OrderSet_1208_LowBatteryType = "0";
    private String OrderSet_1208_OffType = "0";
    private String OrderSet_1208_BluetoothType = "0";
    private String OrderSet_8001_switchType ="-1";
    private String OrderSet_8005_switchType ="-1";
    private String OrderSet_8006_switchType ="-1";
    private int lingShengInt = -1;
    //%%%%%%%%%%%%%%%%%%%%%%%%%%%%%各协议指令的选项状态值 Stop%%%%%%%%%%%%%%%%%%%%%%%%%%%%


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.command_list_view);
        ToolsClass.changeFonts((ViewGroup) this.getWindow().getDecorView(), this);
        globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        // Blanks the value stored under the key formed from the current "CmdCode" plus "CmdValue",
        // so no value from a previous command is carried in. With no "CmdCode" saved, the key is
        // just "CmdValue".
        globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode","")+"CmdValue","").apply();
        context = CommandListActivity.this;
        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
        sendCommandDAL = new SendCommandDAL();
        sendCommandModel = new SendCommandModel();
        // A missing "DeviceID" gives -1, and a missing type or token gives an empty string. These
        // defaults are sent to the server as they are.
        sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID",-1);
        sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue","");
        sendCommandModel.Token = globalVariablesp.getString("Access_Token","");

        commandListRequestModel = new CommandListRequestModel();
        // Uses the same device id and token as sendCommandModel, so the listed commands and the
        // sent command refer to the same device.
        commandListRequestModel.DeviceId = globalVariablesp.getInt("DeviceID",-1);
        commandListRequestModel.Token = globalVariablesp.getString("Access_Token","");
        orderSetModelList = new ArrayList<>();
        deviceInfoModel = new DeviceDetailInfoModel();
        getView();
        asyncCommandList = new AsyncCommandList();
        // Each opening of this screen creates a new cached thread pool to run the list fetch, so
        // it does not wait behind other tasks on the default serial executor.
        asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool());
        // The progress dialog is shown only after the task is started. This relies on getView()
        // having created progressDialog, so getView() must run first.
        progressDialog.show();
    }

    //发短信广播
    private BroadcastReceiver sendMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The result code is the one the SMS sent intent reports. Only RESULT_OK counts as
            // success; every other code, including radio-off and generic failures, shows the
            // failure toast.
            switch (this.getResultCode()) {
                case Activity.RESULT_OK:
                    // The popup is closed only on success, so after a failure the user can retry
                    // from the open dialog. If the popup was never created, this line throws.
                    DialogPopupWindow.dismiss();
                    Toast.makeText(context, R.string.SendSuccess, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(context, R.string.SendFailed, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
