package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Model.DeviceDetailInfoModel;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class CommandListActivity extends SwipeBackActivity {

    private Context context;
    private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
    private SharedPreferences globalVariablesp;
    private DeviceDetailInfoModel deviceInfoModel;

    private Dialog progressDialog;
    private PopupWindow DialogPopupWindow;
    private TextView TitleText;
    private Boolean checkChange = true;
    private String OrderSet_1012_RadioGroupType = "-1";
    private String OrderSet_1008_RadioGroupType = "-1";
    private String OrderSet_0040_RadioGroupType = "-1";
    private String OrderSet_0042_WorkType = "-1";
    private String OrderSet_0043_ModeType = "-1";
    private String OrderSet_0043_Vibrationalarmswitch = "1";
    private String OrderSet_0044_RatingType = "-1";
    private String OrderSet_0046_MessageWarm = "-1";
    private String OrderSet_0049_CutOil = "-1";
    private String OrderSet_0052_switchType = "-1";
    private String OrderSet_0055_switchType = "-1";
    private String OrderSet_0056_switchType = "-1";
    private String OrderSet_0062_VibrationAlarm = "-1";
    private String OrderSet_0063_PowerFailureAlarm = "-1";
    private String OrderSet_0078_GPSType = "-1";
    private String OrderSet_0120_WorkType = "-1";
    private String OrderSet_1208_LowBatteryType = "0";
    private String OrderSet_1208_OffType = "0";
    private String OrderSet_1208_BluetoothType = "0";
    private String OrderSet_8001_switchType = "-1";
    private String OrderSet_8005_switchType = "-1";
    private String OrderSet_8006_switchType = "-1";
    private RadioButton[] radioButtons;
    private Map<Integer, RadioButton> radioButtonsMap;
    private int lingShengInt = -1;

    private void AlertDialog(String params, final String CmdCode, String value) {
        OrderSet_1012_RadioGroupType = "-1";
        OrderSet_0040_RadioGroupType = "-1";
        OrderSet_0042_WorkType = "-1";
        OrderSet_0043_ModeType = "-1";
        OrderSet_0043_Vibrationalarmswitch = "1";
        OrderSet_0044_RatingType = "-1";
        OrderSet_0046_MessageWarm = "-1";
        OrderSet_0049_CutOil = "-1";
        OrderSet_0052_switchType = "-1";
        OrderSet_0062_VibrationAlarm = "-1";
        OrderSet_0063_PowerFailureAlarm = "-1";
        OrderSet_0120_WorkType = "-1";
        OrderSet_1208_LowBatteryType = "0";
        OrderSet_1208_OffType = "0";
        OrderSet_1208_BluetoothType = "0";
        OrderSet_8001_switchType = "-1";
        OrderSet_8005_switchType = "-1";
        OrderSet_8006_switchType = "-1";
        OrderSet_0078_GPSType = "-1";
        LayoutInflater mLayoutInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.dialog_popuwindow_view,
                null, true);

        TextView DialogTitle_TextView = (TextView) view
                .findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(params);

        TextView Tips_TextView = (TextView) view.findViewById(R.id.Tips_TextView);

        LinearLayout OrderSet_0001_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0001_LinearLayout);
        EditText SOSOne = (EditText) view.findViewById(R.id.SOSOne);
        EditText SOSTwo = (EditText) view.findViewById(R.id.SOSTwo);
        EditText SOSThree = (EditText) view.findViewById(R.id.SOSThree);

        LinearLayout OrderSet_0002_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0002_LinearLayout);
        EditText QinQingOne = (EditText) view.findViewById(R.id.QinQingOne);
        EditText QinQingTwo = (EditText) view.findViewById(R.id.QinQingTwo);
        EditText QinQingThree = (EditText) view.findViewById(R.id.QinQingThree);
        EditText QinQingFour = (EditText) view.findViewById(R.id.QinQingFour);

        LinearLayout OrderSet_0003_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0003_LinearLayout);
        final EditText OrderSet_Upload_interval_Time = (EditText) view
                .findViewById(R.id.OrderSet_Upload_interval_Time);

        LinearLayout OrderSet_0004_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0004_LinearLayout);
        RadioGroup OrderSet_0004_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0004_RadioGroup);
        RadioButton OrderSet_0004_Off_oil_and_electricity_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_0004_Off_oil_and_electricity_RadioButton);
        RadioButton OrderSet_0004_Restore_oil_and_electricity_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_0004_Restore_oil_and_electricity_RadioButton);

        LinearLayout OrderSet_0006_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0006_LinearLayout);
        RadioGroup OrderSet_0006_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0006_RadioGroup);
        RadioButton OrderSet_0006_Fortification_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_0006_Fortification_RadioButton);
        RadioButton OrderSet_0006_DisarmL_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_0006_DisarmL_RadioButton);

        LinearLayout OrderSet_0009_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0009_LinearLayout);
        final EditText OrderSet_0009_EditText = (EditText) view
                .findViewById(R.id.OrderSet_0009_EditText);

        LinearLayout OrderSet_0015_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0015_LinearLayout);
        final EditText OrderSet_0015_EditText = (EditText) view
                .findViewById(R.id.OrderSet_0015_EditText);

        LinearLayout OrderSet_0024_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0024_LinearLayout);
        final EditText OrderSet_Monitor_number = (EditText) view
                .findViewById(R.id.OrderSet_Monitor_number);

        LinearLayout OrderSet_0040_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0040_LinearLayout);
        RadioGroup OrderSet_Upload_Interval_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_Upload_Interval_RadioGroup);
        RadioButton OrderSet_Upload_Interval_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_Upload_Interval_RadioButton1);
        RadioButton OrderSet_Upload_Interval_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_Upload_Interval_RadioButton2);
        RadioButton OrderSet_Upload_Interval_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_Upload_Interval_RadioButton3);

        OrderSet_Upload_Interval_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_Upload_Interval_RadioButton1:
                                OrderSet_0040_RadioGroupType = "60";
                                break;
                            case R.id.OrderSet_Upload_Interval_RadioButton2:
                                OrderSet_0040_RadioGroupType = "600";
                                break;
                            case R.id.OrderSet_Upload_Interval_RadioButton3:
                                OrderSet_0040_RadioGroupType = "3600";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_1008_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_1008_LinearLayout);
        final RadioButton OrderSet_1008_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_1008_RadioButton1);
        final RadioButton OrderSet_1008_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_1008_RadioButton2);
        final RadioButton OrderSet_1008_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_1008_RadioButton3);
        OrderSet_1008_RadioButton1
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (checkChange == true) {
                            if (arg1) {
                                OrderSet_1008_RadioGroupType = "1";
                                checkChange = false;
                                OrderSet_1008_RadioButton2.setChecked(false);
                                OrderSet_1008_RadioButton3.setChecked(false);
                                checkChange = true;
                            } else {
                                OrderSet_1008_RadioButton1.setChecked(true);
                            }
                        }
                    }
                });

        OrderSet_1008_RadioButton2
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (checkChange == true) {
                            if (arg1) {
                                OrderSet_1008_RadioGroupType = "2";
                                checkChange = false;
                                OrderSet_1008_RadioButton1.setChecked(false);
                                OrderSet_1008_RadioButton3.setChecked(false);
                                checkChange = true;
                            } else {
                                OrderSet_1008_RadioButton2.setChecked(true);
                            }
                        }
                    }
                });

        OrderSet_1008_RadioButton3
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (checkChange == true) {
                            if (arg1) {
                                OrderSet_1008_RadioGroupType = "0";
                                checkChange = false;
                                OrderSet_1008_RadioButton1.setChecked(false);
                                OrderSet_1008_RadioButton2.setChecked(false);
                                checkChange = true;
                            } else {
                                OrderSet_1008_RadioButton3.setChecked(true);
                            }
                        }
                    }
                });

        LinearLayout OrderSet_1012_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_1012_LinearLayout);
        final RadioButton OrderSet_1012_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_1012_RadioButton1);
        final RadioButton OrderSet_1012_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_1012_RadioButton2);
        final RadioButton OrderSet_1012_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_1012_RadioButton3);
        OrderSet_1012_RadioButton1
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (checkChange == true) {
                            if (arg1) {
                                OrderSet_1012_RadioGroupType = "600";
                                checkChange = false;
                                OrderSet_1012_RadioButton2.setChecked(false);
                                OrderSet_1012_RadioButton3.setChecked(false);
                                checkChange = true;
                            } else {
                                OrderSet_1012_RadioButton1.setChecked(true);
                            }
                        }
                    }
                });
        OrderSet_1012_RadioButton2
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (checkChange == true) {
                            if (arg1) {
                                OrderSet_1012_RadioGroupType = "3600";
                                checkChange = false;
                                OrderSet_1012_RadioButton1.setChecked(false);
                                OrderSet_1012_RadioButton3.setChecked(false);
                                checkChange = true;
                            } else {
                                OrderSet_1012_RadioButton2.setChecked(true);
                            }
                        }
                    }
                });
        OrderSet_1012_RadioButton3
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (checkChange == true) {
                            if (arg1) {
                                OrderSet_1012_RadioGroupType = "60";
                                checkChange = false;
                                OrderSet_1012_RadioButton1.setChecked(false);
                                OrderSet_1012_RadioButton2.setChecked(false);
                                checkChange = true;
                            } else {
                                OrderSet_1012_RadioButton3.setChecked(true);
                            }
                        }
                    }
                });

        LinearLayout OrderSet_0041_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0041_LinearLayout);
        RadioGroup OrderSet_0041_CallMode_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0041_CallMode_RadioGroup);
        RadioButton OrderSet_0041_CallMode_Two_way_RadioGroup = (RadioButton) view
                .findViewById(R.id.OrderSet_0041_CallMode_Two_way_RadioGroup);
        RadioButton OrderSet_0041_CallMode_Unidirectional_RadioGroup = (RadioButton) view
                .findViewById(R.id.OrderSet_0041_CallMode_Unidirectional_RadioGroup);

        LinearLayout OrderSet_0042_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0042_LinearLayout);
        RadioGroup OrderSet_0042_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0042_RadioGroup);
        RadioButton OrderSet_0042_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0042_RadioButton1);
        RadioButton OrderSet_0042_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0042_RadioButton2);
        RadioButton OrderSet_0042_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_0042_RadioButton3);
        OrderSet_0042_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0042_RadioButton1:
                                OrderSet_0042_WorkType = "0";
                                break;
                            case R.id.OrderSet_0042_RadioButton2:
                                OrderSet_0042_WorkType = "1";
                                break;
                            case R.id.OrderSet_0042_RadioButton3:
                                OrderSet_0042_WorkType = "2";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0043_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0043_LinearLayout);
        CheckBox OrderSet_0043_CheckBox = (CheckBox) view
                .findViewById(R.id.OrderSet_0043_CheckBox);
        RadioGroup OrderSet_0043_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0043_RadioGroup);
        RadioButton OrderSet_0043_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0043_RadioButton1);
        RadioButton OrderSet_0043_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0043_RadioButton2);
        RadioButton OrderSet_0043_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_0043_RadioButton3);
        OrderSet_0043_CheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                        if (arg1) {
                            OrderSet_0043_Vibrationalarmswitch = "0";
                        } else {
                            OrderSet_0043_Vibrationalarmswitch = "1";
                        }
                    }
                });
        OrderSet_0043_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0043_RadioButton1:
                                OrderSet_0043_ModeType = "0";
                                break;
                            case R.id.OrderSet_0043_RadioButton2:
                                OrderSet_0043_ModeType = "1";
                                break;
                            case R.id.OrderSet_0043_RadioButton3:
                                OrderSet_0043_ModeType = "2";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0044_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0044_LinearLayout);
        RadioGroup OrderSet_0044_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0044_RadioGroup);
        RadioButton OrderSet_0044_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0044_RadioButton1);
        RadioButton OrderSet_0044_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0044_RadioButton2);
        RadioButton OrderSet_0044_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_0044_RadioButton3);
        RadioButton OrderSet_0044_RadioButton4 = (RadioButton) view
                .findViewById(R.id.OrderSet_0044_RadioButton4);
        OrderSet_0044_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0044_RadioButton1:
                                OrderSet_0044_RatingType = "1";
                                break;
                            case R.id.OrderSet_0044_RadioButton2:
                                OrderSet_0044_RatingType = "2";
                                break;
                            case R.id.OrderSet_0044_RadioButton3:
                                OrderSet_0044_RatingType = "3";
                                break;
                            case R.id.OrderSet_0044_RadioButton4:
                                OrderSet_0044_RatingType = "4";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0045_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0045_LinearLayout);
        EditText OrderSet_0045_AutomaticFortificationTime_Edit = (EditText) view
                .findViewById(R.id.OrderSet_0045_AutomaticFortificationTime_Edit);

        LinearLayout OrderSet_0046_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0046_LinearLayout);
        RadioGroup OrderSet_0046_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0046_RadioGroup);
        RadioButton OrderSet_0046_Open_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_0046_Open_RadioButton);
        RadioButton OrderSet_0046_Close_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_0046_Close_RadioButton);
        OrderSet_0046_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0046_Open_RadioButton:
                                OrderSet_0046_MessageWarm = "1";
                                break;
                            case R.id.OrderSet_0046_Close_RadioButton:
                                OrderSet_0046_MessageWarm = "0";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0047_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0047_LinearLayout);
        EditText OrderSet_0047_Duration = (EditText) view
                .findViewById(R.id.OrderSet_0047_Duration);
        EditText OrderSet_0047_Speed = (EditText) view
                .findViewById(com.peltera.CaringStar_GoogleMap_VONINO.R.id.OrderSet_0047_Speed);

        LinearLayout OrderSet_0049_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0049_LinearLayout);
        RadioGroup OrderSet_0049_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0049_RadioGroup);
        RadioButton OrderSet_0049_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0049_RadioButton1);
        RadioButton OrderSet_0049_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0049_RadioButton2);
        final EditText OrderSet_0049_IntervalEdit = (EditText) view
                .findViewById(R.id.OrderSet_0049_IntervalEdit);
        OrderSet_0049_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0049_RadioButton1:
                                OrderSet_0049_CutOil = "0";
                                break;
                            case R.id.OrderSet_0049_RadioButton2:
                                OrderSet_0049_CutOil = "1";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0052_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0052_LinearLayout);
        RadioGroup OrderSet_0052_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0052_RadioGroup);
        RadioButton OrderSet_0052_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0052_RadioButton1);
        RadioButton OrderSet_0052_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0052_RadioButton2);
        OrderSet_0052_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {

                        switch (arg1) {
                            case R.id.OrderSet_0052_RadioButton1:
                                OrderSet_0052_switchType = "1";
                                break;
                            case R.id.OrderSet_0052_RadioButton2:
                                OrderSet_0052_switchType = "0";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0053_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0053_LinearLayout);

        radioButtons = new RadioButton[6];
        radioButtons[0] = (RadioButton) view
                .findViewById(R.id.OrderSet_0053_RadioButton1);
        radioButtons[1] = (RadioButton) view
                .findViewById(R.id.OrderSet_0053_RadioButton2);
        radioButtons[2] = (RadioButton) view
                .findViewById(R.id.OrderSet_0053_RadioButton3);
        radioButtons[3] = (RadioButton) view
                .findViewById(R.id.OrderSet_0053_RadioButton4);
        radioButtons[4] = (RadioButton) view
                .findViewById(R.id.OrderSet_0053_RadioButton5);
        radioButtons[5] = (RadioButton) view
                .findViewById(R.id.OrderSet_0053_RadioButton6);
        radioButtonsMap = new HashMap<Integer, RadioButton>();

        // The ringtone buttons are not in one RadioGroup, so exclusivity is handled by hand
        for (int i = 0; i < radioButtons.length; i++) {
            radioButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < radioButtonsMap.size(); i++) {
                        if (radioButtonsMap.get(i).getId() == v.getId()) {
                            radioButtonsMap.get(i).setChecked(true);
                            lingShengInt = i;
                        } else {
                            radioButtonsMap.get(i).setChecked(false);
                        }
                    }
                }
            });
            radioButtonsMap.put(i, radioButtons[i]);
        }

        LinearLayout OrderSet_0054_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0054_LinearLayout);
        SeekBar OrderSet_0054_SeekBar = (SeekBar) view
                .findViewById(R.id.OrderSet_0054_SeekBar);
        final TextView OrderSet_0054_number = (TextView) view
                .findViewById(R.id.OrderSet_0054_number);
        OrderSet_0054_number.setText("0");
        OrderSet_0054_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                OrderSet_0054_number.setText(progress + "");
            }
        });

        LinearLayout OrderSet_0055_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0055_LinearLayout);
        RadioGroup OrderSet_0055_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0055_RadioGroup);
        RadioButton OrderSet_0055_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0055_RadioButton1);
        RadioButton OrderSet_0055_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0055_RadioButton2);
        OrderSet_0055_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0055_RadioButton1:
                                OrderSet_0055_switchType = "1";
                                break;
                            case R.id.OrderSet_0055_RadioButton2:
                                OrderSet_0055_switchType = "0";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0056_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0056_LinearLayout);
        RadioGroup OrderSet_0056_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0056_RadioGroup);
        RadioButton OrderSet_0056_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0056_RadioButton1);
        RadioButton OrderSet_0056_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0056_RadioButton2);
        OrderSet_0056_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0056_RadioButton1:
                                OrderSet_0056_switchType = "1";
                                break;
                            case R.id.OrderSet_0056_RadioButton2:
                                OrderSet_0056_switchType = "0";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0062_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0062_LinearLayout);
        RadioGroup OrderSet_VibrationAlarm_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_VibrationAlarm_RadioGroup);
        RadioButton OrderSet_VibrationAlarmOpen_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_VibrationAlarmOpen_RadioButton);
        RadioButton OrderSet_VibrationAlarmClose_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_VibrationAlarmClose_RadioButton);
        OrderSet_VibrationAlarm_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_VibrationAlarmOpen_RadioButton:
                                OrderSet_0062_VibrationAlarm = "1";
                                break;
                            case R.id.OrderSet_VibrationAlarmClose_RadioButton:
                                OrderSet_0062_VibrationAlarm = "0";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0063_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0063_LinearLayout);
        RadioGroup OrderSet_PowerFailureAlarm_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_PowerFailureAlarm_RadioGroup);
        RadioButton OrderSet_PowerFailureAlarmOpen_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_PowerFailureAlarmOpen_RadioButton);
        RadioButton OrderSet_PowerFailureAlarmClose_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_PowerFailureAlarmClose_RadioButton);
        OrderSet_PowerFailureAlarm_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_PowerFailureAlarmOpen_RadioButton:
                                OrderSet_0063_PowerFailureAlarm = "1";
                                break;
                            case R.id.OrderSet_PowerFailureAlarmClose_RadioButton:
                                OrderSet_0063_PowerFailureAlarm = "0";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0078_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0078_LinearLayout);
        RadioGroup OrderSet_0078_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0078_RadioGroup);
        RadioButton OrderSet_0078_Radio1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0078_Radio1);
        RadioButton OrderSet_0078_Radio2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0078_Radio2);
        OrderSet_0078_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0078_Radio1:
                                OrderSet_0078_GPSType = "600";
                                break;
                            case R.id.OrderSet_0078_Radio2:
                                OrderSet_0078_GPSType = "10";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0120_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0120_LinearLayout);
        RadioGroup OrderSet_0120_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0120_RadioGroup);
        RadioButton OrderSet_0120_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0120_RadioButton1);
        RadioButton OrderSet_0120_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0120_RadioButton2);
        RadioButton OrderSet_0120_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_0120_RadioButton3);
        OrderSet_0120_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0120_RadioButton1:
                                OrderSet_0120_WorkType = "1";
                                break;
                            case R.id.OrderSet_0120_RadioButton2:
                                OrderSet_0120_WorkType = "2";
                                break;
                            case R.id.OrderSet_0120_RadioButton3:
                                OrderSet_0120_WorkType = "3";
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_1208_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_1208_LinearLayout);
        CheckBox LowBatterySwitchButton = (CheckBox) view
                .findViewById(R.id.LowBatterySwitchButton);
        CheckBox OffSwitchButton = (CheckBox) view
                .findViewById(R.id.OffSwitchButton);
        RelativeLayout BluetoothSwitchRelativeLayout = (RelativeLayout) view
                .findViewById(R.id.BluetoothSwitchRelativeLayout);
        CheckBox BluetoothSwitchButton = (CheckBox) view
                .findViewById(R.id.BluetoothSwitchButton);
        LowBatterySwitchButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (arg1) {
                            OrderSet_1208_LowBatteryType = "1";
                        } else {
                            OrderSet_1208_LowBatteryType = "0";
                        }
                    }
                });
        OffSwitchButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (arg1) {
                            OrderSet_1208_OffType = "1";
                        } else {
                            OrderSet_1208_OffType = "0";
                        }
                    }
                });
        BluetoothSwitchButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (arg1) {
                            OrderSet_1208_BluetoothType = "1";
                        } else {
                            OrderSet_1208_BluetoothType = "0";
                        }
                    }
                });

        LinearLayout OrderSet_008081_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_008081_LinearLayout);
        EditText OrderSet_008081_Number1 = (EditText) view
                .findViewById(R.id.OrderSet_008081_Number1);
        EditText OrderSet_008081_Number2 = (EditText) view
                .findViewById(R.id.OrderSet_008081_Number2);
        EditText OrderSet_008081_Number3 = (EditText) view
                .findViewById(R.id.OrderSet_008081_Number3);
        EditText OrderSet_008081_Number4 = (EditText) view
                .findViewById(R.id.OrderSet_008081_Number4);
        EditText OrderSet_008081_Number5 = (EditText) view
                .findViewById(R.id.OrderSet_008081_Number5);

        LinearLayout OrderSet_8001_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_8001_LinearLayout);
        RadioGroup OrderSet_8001_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_8001_RadioGroup);
        RadioButton OrderSet_8001_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_8001_RadioButton1);
        RadioButton OrderSet_8001_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_8001_RadioButton2);
        RadioButton OrderSet_8001_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_8001_RadioButton3);
        RadioButton OrderSet_8001_RadioButton4 = (RadioButton) view
                .findViewById(R.id.OrderSet_8001_RadioButton4);
        final EditText OrderSet_8001_FriendsName = (EditText) view
                .findViewById(R.id.OrderSet_8001_FriendsName);
        final EditText OrderSet_8001_FriendsNumber = (EditText) view
                .findViewById(R.id.OrderSet_8001_FriendsNumber);
        OrderSet_8001_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {

                        switch (arg1) {
                            case R.id.OrderSet_8001_RadioButton1:
                                OrderSet_8001_switchType = "1";
                                break;
                            case R.id.OrderSet_8001_RadioButton2:
                                OrderSet_8001_switchType = "2";
                                break;
                            case R.id.OrderSet_8001_RadioButton3:
                                OrderSet_8001_switchType = "3";
                                break;
                            case R.id.OrderSet_8001_RadioButton4:
                                OrderSet_8001_switchType = "4";
                                break;
                            default:
                                break;
                        }

                    }
                });

        LinearLayout OrderSet_0084_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0084_LinearLayout);
        final EditText OrderSet_0084_EditText = (EditText) view
                .findViewById(R.id.OrderSet_0084_EditText);

        LinearLayout OrderSet_8007_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_8007_LinearLayout);
        final EditText OrderSet_8007_Password = (EditText) view
                .findViewById(R.id.OrderSet_8007_Password);
        final EditText OrderSet_8007_Number1 = (EditText) view
                .findViewById(R.id.OrderSet_8007_Number1);
        final EditText OrderSet_8007_Number2 = (EditText) view
                .findViewById(R.id.OrderSet_8007_Number2);

        LinearLayout OrderSet_8005_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_8005_LinearLayout);
        RadioGroup OrderSet_8005_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_8005_RadioGroup);
        RadioButton OrderSet_8005_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_8005_RadioButton1);
        RadioButton OrderSet_8005_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_8005_RadioButton2);
        OrderSet_8005_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {

                        switch (arg1) {
                            case R.id.OrderSet_8005_RadioButton1:
                                OrderSet_8005_switchType = "0";
                                break;
                            case R.id.OrderSet_8005_RadioButton2:
                                OrderSet_8005_switchType = "1";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_8006_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_8006_LinearLayout);
        RadioGroup OrderSet_8006_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_8006_RadioGroup);
        RadioButton OrderSet_8006_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_8006_RadioButton1);
        RadioButton OrderSet_8006_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_8006_RadioButton2);
        OrderSet_8006_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {

                        switch (arg1) {
                            case R.id.OrderSet_8006_RadioButton1:
                                OrderSet_8006_switchType = "0";
                                break;
                            case R.id.OrderSet_8006_RadioButton2:
                                OrderSet_8006_switchType = "1";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_8008_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_8008_LinearLayout);
        final EditText OrderSet_8008_Old_Password = (EditText) view
                .findViewById(R.id.OrderSet_8008_Old_Password);
        final EditText OrderSet_8008_New_Password = (EditText) view
                .findViewById(R.id.OrderSet_8008_New_Password);

        if ("0001".equals(CmdCode)) {
            OrderSet_0001_LinearLayout.setVisibility(View.VISIBLE);

            if ("".equals(value)) {
                SOSOne.setText("");
                SOSTwo.setText("");
                SOSThree.setText("");
            } else {
                try {
                    String[] array = value.split(",");
                    SOSOne.setText(array[0].trim());
                    SOSTwo.setText(array[1].trim());
                    SOSThree.setText(array[2].trim());
                } catch (Exception ex) {
                }
            }
        } else if ("0002".equals(CmdCode)) {
            OrderSet_0002_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                try {
                    String[] array = value.split(",");
                    QinQingOne.setText(array[0].trim());
                    QinQingTwo.setText(array[1].trim());
                    QinQingThree.setText(array[2].trim());
                } catch (Exception ex) {
                }
            }
        } else if ("0003".equals(CmdCode) || "1508".equals(CmdCode)) {
            if ("1508".equals(CmdCode)) {
                OrderSet_Upload_interval_Time.setHint(context.getResources().getString(R.string.OrderSet_1508_InputHint));
            }
            OrderSet_0003_LinearLayout.setVisibility(View.VISIBLE);
            if ("".equals(value)) {
                OrderSet_Upload_interval_Time.setText("");
            } else {
                try {
                    OrderSet_Upload_interval_Time.setText(value.trim());
                } catch (Exception ex) {
                }
            }
        } else if ("0004".equals(CmdCode)) {
            OrderSet_0004_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_0004_Off_oil_and_electricity_RadioButton.setChecked(true);
                } else if ("0".equals(value)) {
                    OrderSet_0004_Restore_oil_and_electricity_RadioButton.setChecked(true);
                }
            }
        } else if ("0006".equals(CmdCode)) {
            OrderSet_0006_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_0006_Fortification_RadioButton.setChecked(true);
                } else if ("0".equals(value)) {
                    OrderSet_0006_DisarmL_RadioButton.setChecked(true);
                }
            }
        } else if ("0009".equals(CmdCode)) {
            OrderSet_0009_LinearLayout.setVisibility(View.VISIBLE);
            OrderSet_0009_EditText.setText(value);
        } else if ("0015".equals(CmdCode)) {
            OrderSet_0015_LinearLayout.setVisibility(View.VISIBLE);
            OrderSet_0015_EditText.setText(value);
        } else if ("0024".equals(CmdCode)) {
            OrderSet_0024_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                OrderSet_Monitor_number.setText(value);
            }
        } else if ("0039".equals(CmdCode)) {
            Tips_TextView.setVisibility(View.VISIBLE);
            Tips_TextView.setText(context.getResources().getString(R.string.OrderSet_Instant_Positioning));
        } else if ("0040".equals(CmdCode)) {
            OrderSet_0040_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_Upload_Interval_RadioButton1.setChecked(true);
                } else if ("2".equals(value)) {
                    OrderSet_Upload_Interval_RadioButton2.setChecked(true);
                } else if ("3".equals(value)) {
                    OrderSet_Upload_Interval_RadioButton3.setChecked(true);
                }
            }
        } else if ("0041".equals(CmdCode)) {
            OrderSet_0041_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_0041_CallMode_Unidirectional_RadioGroup.setChecked(true);
                } else if ("0".equals(value)) {
                    OrderSet_0041_CallMode_Two_way_RadioGroup.setChecked(true);
                }
            }
        } else if ("0042".equals(CmdCode)) {
            OrderSet_0042_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("0".equals(value)) {
                    OrderSet_0042_RadioButton1.setChecked(true);
                } else if ("1".equals(value)) {
                    OrderSet_0042_RadioButton2.setChecked(true);
                } else if ("2".equals(value)) {
                    OrderSet_0042_RadioButton3.setChecked(true);
                }
            }
        } else if ("0043".equals(CmdCode)) {
            OrderSet_0043_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                String[] splitStrings = value.split(",");
                if ("0".equals(splitStrings[0])) {
                    OrderSet_0043_CheckBox.setChecked(true);
                }
                if ("0".equals(splitStrings[1])) {
                    OrderSet_0043_RadioButton1.setChecked(true);
                } else if ("1".equals(splitStrings[1])) {
                    OrderSet_0043_RadioButton2.setChecked(true);
                } else if ("2".equals(splitStrings[1])) {
                    OrderSet_0043_RadioButton3.setChecked(true);
                }
            }
        } else if ("0044".equals(CmdCode)) {
            OrderSet_0044_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_0044_RadioButton1.setChecked(true);
                } else if ("2".equals(value)) {
                    OrderSet_0044_RadioButton2.setChecked(true);
                } else if ("3".equals(value)) {
                    OrderSet_0044_RadioButton3.setChecked(true);
                } else if ("4".equals(value)) {
                    OrderSet_0044_RadioButton4.setChecked(true);
                }
            }
        } else if ("0045".equals(CmdCode)) {
            OrderSet_0045_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                OrderSet_0045_AutomaticFortificationTime_Edit.setText(value);
            }
        } else if ("0046".equals(CmdCode)) {
            OrderSet_0046_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("0".equals(value)) {
                    OrderSet_0046_Close_RadioButton.setChecked(true);
                } else if ("1".equals(value)) {
                    OrderSet_0046_Open_RadioButton.setChecked(true);
                }
            }
        } else if ("0047".equals(CmdCode)) {
            OrderSet_0047_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                try {
                    String[] array = value.split(",");
                    OrderSet_0047_Duration.setText(array[0].trim());
                    OrderSet_0047_Speed.setText(array[1].trim());
                } catch (Exception ex) {
                }
            }
        } else if ("0048".equals(CmdCode) || "1311".equals(CmdCode)) {
            Tips_TextView.setVisibility(View.VISIBLE);
            Tips_TextView.setText(context.getResources().getString(R.string.OrderSet_shut_down));

        } else if ("0049".equals(CmdCode)) {
            OrderSet_0049_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                String[] splitStrings = value.split(",");
                if ("0".equals(splitStrings[0])) {
                    OrderSet_0049_RadioButton1.setChecked(true);
                } else if ("1".equals(splitStrings[0])) {
                    OrderSet_0049_RadioButton2.setChecked(true);
                }
                OrderSet_0049_IntervalEdit.setText(splitStrings[1]);
            }
        } else if ("0052".equals(CmdCode)) {
            OrderSet_0052_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_0052_RadioButton1.setChecked(true);
                } else if ("0".equals(value)) {
                    OrderSet_0052_RadioButton2.setChecked(true);
                }
            }
        } else if ("0053".equals(CmdCode)) {
            OrderSet_0053_LinearLayout.setVisibility(View.VISIBLE);

            // Device ringtone value -> index of the button in the layout
            if (!"".equals(value)) {
                if ("0".equals(value)) {
                    lingShengInt = 0;
                } else if ("1".equals(value)) {
                    lingShengInt = 3;
                } else if ("2".equals(value)) {
                    lingShengInt = 1;
                } else if ("3".equals(value)) {
                    lingShengInt = 4;
                } else if ("4".equals(value)) {
                    lingShengInt = 2;
                } else if ("5".equals(value)) {
                    lingShengInt = 5;
                }
                try {
                    radioButtonsMap.get(lingShengInt).setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if ("0054".equals(CmdCode)) {
            OrderSet_0054_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                try {
                    OrderSet_0054_SeekBar.setProgress(Integer.parseInt(value));
                } catch (Exception ex) {
                }
            }
        } else if ("0055".equals(CmdCode)) {
            OrderSet_0055_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_0055_RadioButton1.setChecked(true);
                } else if ("0".equals(value)) {
                    OrderSet_0055_RadioButton2.setChecked(true);
                }
            }
        } else if ("0056".equals(CmdCode)) {
            OrderSet_0056_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_0056_RadioButton1.setChecked(true);
                } else if ("0".equals(value)) {
                    OrderSet_0056_RadioButton2.setChecked(true);
                }
            }
        } else if ("0062".equals(CmdCode)) {
            OrderSet_0062_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                if ("0".equals(value)) {
                    OrderSet_VibrationAlarmClose_RadioButton.setChecked(true);
                } else if ("1".equals(value)) {
                    OrderSet_VibrationAlarmOpen_RadioButton.setChecked(true);
                }
            }
        } else if ("0063".equals(CmdCode)) {
            OrderSet_0063_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                if ("0".equals(value)) {
                    OrderSet_PowerFailureAlarmClose_RadioButton.setChecked(true);
                } else if ("1".equals(value)) {
                    OrderSet_PowerFailureAlarmOpen_RadioButton.setChecked(true);
                }
            }
        } else if ("0066".equals(CmdCode)) {
            OrderSet_0009_LinearLayout.setVisibility(View.VISIBLE);
            OrderSet_0009_EditText.setHint(params);
            OrderSet_0009_EditText.setText(value);
        } else if ("0071".equals(CmdCode)) {
            OrderSet_0024_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                OrderSet_Monitor_number.setText(value);
            }
        } else if ("0078".equals(CmdCode)) {
            OrderSet_0078_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("600".equals(value)) {
                    OrderSet_0078_Radio1.setChecked(true);
                } else if ("10".equals(value)) {
                    OrderSet_0078_Radio2.setChecked(true);
                }
            }
        } else if ("0080".equals(CmdCode) || "0081".equals(CmdCode)) {
            OrderSet_008081_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                try {
                    String[] array = value.split(",");
                    OrderSet_008081_Number1.setText(array[0].trim());
                    OrderSet_008081_Number2.setText(array[1].trim());
                    OrderSet_008081_Number3.setText(array[2].trim());
                    OrderSet_008081_Number4.setText(array[3].trim());
                    OrderSet_008081_Number5.setText(array[4].trim());
                } catch (Exception ex) {
                }
            }
        } else if ("0084".equals(CmdCode)) {
            OrderSet_0084_LinearLayout.setVisibility(View.VISIBLE);
            OrderSet_0084_EditText.setText(value);
        } else if ("0112".equals(CmdCode)) {
            OrderSet_0002_LinearLayout.setVisibility(View.VISIBLE);
            QinQingFour.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                try {
                    String[] array = value.split(",");
                    QinQingOne.setText(array[0].trim());
                    QinQingTwo.setText(array[1].trim());
                    QinQingThree.setText(array[2].trim());
                    QinQingFour.setText(array[3].trim());
                } catch (Exception ex) {
                }
            }
        } else if ("0120".equals(CmdCode)) {
            OrderSet_0120_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_0120_RadioButton1.setChecked(true);
                } else if ("2".equals(value)) {
                    OrderSet_0120_RadioButton2.setChecked(true);
                } else if ("3".equals(value)) {
                    OrderSet_0120_RadioButton3.setChecked(true);
                }
            }
        } else if ("1008".equals(CmdCode)) {
            OrderSet_1008_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_1008_RadioButton1.setChecked(true);
                } else if ("2".equals(value)) {
                    OrderSet_1008_RadioButton2.setChecked(true);
                } else if ("0".equals(value)) {
                    OrderSet_1008_RadioButton3.setChecked(true);
                }
            }
        } else if ("1012".equals(CmdCode)) {
            OrderSet_1012_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("600".equals(value)) {
                    OrderSet_1012_RadioButton1.setChecked(true);
                } else if ("3600".equals(value)) {
                    OrderSet_1012_RadioButton2.setChecked(true);
                } else if ("60".equals(value)) {
                    OrderSet_1012_RadioButton3.setChecked(true);
                }
            }
        } else if ("1208".equals(CmdCode) || "1308".equals(CmdCode)) {
            OrderSet_1208_LinearLayout.setVisibility(View.VISIBLE);
            if ("1308".equals(CmdCode)) {
                BluetoothSwitchRelativeLayout.setVisibility(View.GONE);
            }

            if (!"".equals(value)) {
                String[] splitStrings = value.split(",");
                try {
                    if ("0".equals(splitStrings[0])) {
                        LowBatterySwitchButton.setChecked(false);
                    } else if ("1".equals(splitStrings[0])) {
                        LowBatterySwitchButton.setChecked(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if ("0".equals(splitStrings[1])) {
                        OffSwitchButton.setChecked(false);
                    } else if ("1".equals(splitStrings[1])) {
                        OffSwitchButton.setChecked(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if ("0".equals(splitStrings[2])) {
                        BluetoothSwitchButton.setChecked(false);
                    } else if ("1".equals(splitStrings[2])) {
                        BluetoothSwitchButton.setChecked(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("8001".equals(CmdCode)) {
            OrderSet_8001_LinearLayout.setVisibility(View.VISIBLE);
        } else if ("8002".equals(CmdCode)) {
            Tips_TextView.setVisibility(View.VISIBLE);
            Tips_TextView.setText(context.getResources().getString(R.string.Send8002));
        } else if ("8003".equals(CmdCode)) {
            Tips_TextView.setVisibility(View.VISIBLE);
            Tips_TextView.setText(context.getResources().getString(R.string.Send8003));
        } else if ("8004".equals(CmdCode)) {
            Tips_TextView.setVisibility(View.VISIBLE);
            Tips_TextView.setText(context.getResources().getString(R.string.Send8004));
        } else if ("8005".equals(CmdCode)) {
            OrderSet_8005_LinearLayout.setVisibility(View.VISIBLE);
        } else if ("8006".equals(CmdCode)) {
            OrderSet_8006_LinearLayout.setVisibility(View.VISIBLE);
        } else if ("8007".equals(CmdCode)) {
            OrderSet_8007_LinearLayout.setVisibility(View.VISIBLE);
        } else if ("8008".equals(CmdCode)) {
            OrderSet_8008_LinearLayout.setVisibility(View.VISIBLE);
        }

        TextView Cancel_TextView = (TextView) view
                .findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopupWindow.dismiss();
            }
        });
        TextView Confirm_TextView = (TextView) view
                .findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0001".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            SOSOne.getText().toString().trim() + ","
                                    + SOSTwo.getText().toString().trim() + ","
                                    + SOSThree.getText().toString().trim());
                    progressDialog.show();
                } else if ("0002".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            QinQingOne.getText().toString().trim() + ","
                                    + QinQingTwo.getText().toString().trim()
                                    + ","
                                    + QinQingThree.getText().toString().trim());
                    progressDialog.show();
                } else if ("0003".equals(CmdCode) || "1508".equals(CmdCode)) {
                    if ("1508".equals(CmdCode)) {
                        if (OrderSet_Upload_interval_Time.getText().toString().trim().equals("")) {
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1508_InputTips), Toast.LENGTH_SHORT).show();
                        } else {
                            if (Integer.valueOf(OrderSet_Upload_interval_Time.getText().toString().trim()) > 6000) {
                                Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1508_Tips), Toast.LENGTH_SHORT).show();
                            } else {
                                asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                                asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                        Executors.newCachedThreadPool(),
                                        globalVariablesp.getString("CmdCode", ""),
                                        OrderSet_Upload_interval_Time.getText().toString()
                                                .trim());
                                progressDialog.show();
                            }
                        }
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_Upload_interval_Time.getText().toString()
                                        .trim());
                        progressDialog.show();
                    }

                } else if ("0004".equals(CmdCode)) {
                    if (!OrderSet_0004_Off_oil_and_electricity_RadioButton
                            .isChecked()
                            && !OrderSet_0004_Restore_oil_and_electricity_RadioButton
                            .isChecked()) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (OrderSet_0004_Off_oil_and_electricity_RadioButton
                                .isChecked()) {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            "1");
                            progressDialog.show();
                        } else {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            "0");
                            progressDialog.show();
                        }
                    }
                } else if ("0006".equals(CmdCode)) {
                    if (!OrderSet_0006_Fortification_RadioButton.isChecked()
                            && !OrderSet_0006_DisarmL_RadioButton.isChecked()) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (OrderSet_0006_Fortification_RadioButton
                                .isChecked()) {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            "1");
                            progressDialog.show();
                        } else {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            "0");
                            progressDialog.show();
                        }
                    }
                } else if ("0009".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_0009_EditText.getText().toString().trim());
                    progressDialog.show();
                } else if ("0010".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                } else if ("0011".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                } else if ("0015".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_0015_EditText.getText().toString().trim());
                    progressDialog.show();
                } else if ("0021".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                } else if ("0022".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                } else if ("0024".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_Monitor_number.getText().toString().trim());
                    progressDialog.show();
                } else if ("0039".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                } else if ("0040".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0040_RadioGroupType)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0040_RadioGroupType);
                        progressDialog.show();
                    }
                } else if ("0041".equals(CmdCode)) {
                    if (!OrderSet_0041_CallMode_Unidirectional_RadioGroup
                            .isChecked()
                            && !OrderSet_0041_CallMode_Two_way_RadioGroup
                            .isChecked()) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (OrderSet_0041_CallMode_Two_way_RadioGroup
                                .isChecked()) {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            "0");
                            progressDialog.show();
                        } else {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            "1");
                            progressDialog.show();
                        }
                    }
                } else if ("0042".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0042_WorkType)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0042_WorkType);
                        progressDialog.show();
                    }
                } else if ("0043".equals(CmdCode)) {
                    if ("0".equals(OrderSet_0043_Vibrationalarmswitch)) {
                        if ("-1".equals(OrderSet_0043_ModeType)) {
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(
                                            R.string.OrderSet_null),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            OrderSet_0043_Vibrationalarmswitch
                                                    + "," + OrderSet_0043_ModeType);
                            progressDialog.show();
                        }
                    } else {
                        if ("-1".equals(OrderSet_0043_ModeType)) {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            OrderSet_0043_Vibrationalarmswitch
                                                    + "," + "0");
                            progressDialog.show();
                        } else {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            OrderSet_0043_Vibrationalarmswitch
                                                    + "," + OrderSet_0043_ModeType);
                            progressDialog.show();
                        }
                    }
                } else if ("0044".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0044_RatingType)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0044_RatingType);
                        progressDialog.show();
                    }
                } else if ("0045".equals(CmdCode)) {
                    if (OrderSet_0045_AutomaticFortificationTime_Edit.getText()
                            .toString().trim().equals("")) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.app_EnterEmpte),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (Integer.valueOf(
                                OrderSet_0045_AutomaticFortificationTime_Edit
                                        .getText().toString().trim())
                                <= 60
                                && Integer
                                .valueOf(OrderSet_0045_AutomaticFortificationTime_Edit
                                        .getText().toString().trim()) >= 0) {
                            String Time;
                            if (OrderSet_0045_AutomaticFortificationTime_Edit
                                    .getText().toString().trim().length() == 1) {
                                Time = 0
                                        + OrderSet_0045_AutomaticFortificationTime_Edit
                                        .getText().toString().trim();
                            } else {
                                Time = OrderSet_0045_AutomaticFortificationTime_Edit
                                        .getText().toString().trim();
                            }

                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(
                                            Executors.newCachedThreadPool(),
                                            globalVariablesp.getString(
                                                    "CmdCode", ""), Time);
                            progressDialog.show();
                        } else {
                            Toast.makeText(
                                    context,
                                    context.getResources()
                                            .getString(
                                                    R.string.OrderSet_0045_AutomaticFortificationTime_Tips),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if ("0046".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0046_MessageWarm)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0046_MessageWarm);
                        progressDialog.show();
                    }
                } else if ("0047".equals(CmdCode)) {
                    if ("".equals(OrderSet_0047_Duration.getText().toString()
                            .trim())
                            || "".equals(OrderSet_0047_Speed.getText()
                            .toString().trim())) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.app_EnterEmpte),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera
                                .executeOnExecutor(
                                        Executors.newCachedThreadPool(),
                                        globalVariablesp
                                                .getString("CmdCode", ""),
                                        OrderSet_0047_Duration.getText()
                                                .toString()
                                                .trim()
                                                + ","
                                                + OrderSet_0047_Speed
                                                .getText().toString()
                                                .trim());
                        progressDialog.show();
                    }
                } else if ("0048".equals(CmdCode) || "1311".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                } else if ("0049".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0049_CutOil)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (Integer.valueOf(
                                OrderSet_0049_IntervalEdit.getText().toString())
                                >= 1
                                && Integer
                                .valueOf(OrderSet_0049_IntervalEdit
                                        .getText().toString()) <= 30) {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(
                                            Executors.newCachedThreadPool(),
                                            globalVariablesp.getString(
                                                    "CmdCode", ""),
                                            OrderSet_0049_CutOil
                                                    + ","
                                                    + OrderSet_0049_IntervalEdit
                                                    .getText()
                                                    .toString());
                            progressDialog.show();
                        } else {
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(
                                            R.string.OrderSet_0049_Interval),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if ("0050".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                } else if ("0052".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_0052_switchType);
                    progressDialog.show();
                } else if ("0053".equals(CmdCode)) {
                    if (lingShengInt == -1) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Button index -> device ringtone value
                        switch (lingShengInt) {
                            case 0:
                                lingShengInt = 0;
                                break;
                            case 1:
                                lingShengInt = 2;
                                break;
                            case 2:
                                lingShengInt = 4;
                                break;
                            case 3:
                                lingShengInt = 1;
                                break;
                            case 4:
                                lingShengInt = 3;
                                break;
                            case 5:
                                lingShengInt = 5;
                                break;
                        }
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                lingShengInt + "");
                        progressDialog.show();
                    }
                } else if ("0054".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_0054_SeekBar.getProgress() + "");
                    progressDialog.show();
                } else if ("0055".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0055_switchType)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0055_switchType);
                        progressDialog.show();
                    }
                } else if ("0056".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0056_switchType)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0056_switchType);
                        progressDialog.show();
                    }
                } else if ("0062".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0062_VibrationAlarm)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0062_VibrationAlarm);
                        progressDialog.show();
                    }
                } else if ("0063".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0063_PowerFailureAlarm)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0063_PowerFailureAlarm);
                        progressDialog.show();
                    }
                } else if ("0066".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_0009_EditText.getText().toString().trim());
                    progressDialog.show();
                } else if ("0071".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_Monitor_number.getText().toString().trim());
                    progressDialog.show();
                } else if ("0072".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                } else if ("0078".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0078_GPSType)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0078_GPSType);
                        progressDialog.show();
                    }
                } else if ("0080".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_008081_Number1.getText().toString().trim()
                                    + ","
                                    + OrderSet_008081_Number2.getText()
                                    .toString().trim()
                                    + ","
                                    + OrderSet_008081_Number3.getText()
                                    .toString().trim()
                                    + ","
                                    + OrderSet_008081_Number4.getText()
                                    .toString().trim()
                                    + ","
                                    + OrderSet_008081_Number5.getText()
                                    .toString().trim());
                    progressDialog.show();
                } else if ("0081".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_008081_Number1.getText().toString().trim()
                                    + ","
                                    + OrderSet_008081_Number2.getText()
                                    .toString().trim()
                                    + ","
                                    + OrderSet_008081_Number3.getText()
                                    .toString().trim()
                                    + ","
                                    + OrderSet_008081_Number4.getText()
                                    .toString().trim()
                                    + ","
                                    + OrderSet_008081_Number5.getText()
                                    .toString().trim());
                    progressDialog.show();
                } else if ("0084".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_0084_EditText.getText().toString());
                    progressDialog.show();
                } else if ("0120".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0120_WorkType)) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_null), Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""), OrderSet_0120_WorkType);
                        progressDialog.show();
                    }
                } else if ("0112".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            QinQingOne.getText().toString().trim()
                                    + "," + QinQingTwo.getText().toString().trim()
                                    + "," + QinQingThree.getText().toString().trim()
                                    + "," + QinQingFour.getText().toString().trim());
                    progressDialog.show();
                } else if ("1012".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_1012_RadioGroupType)) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_null), Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""), OrderSet_1012_RadioGroupType);
                        progressDialog.show();
                    }
                } else if ("1008".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_1008_RadioGroupType)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_1008_RadioGroupType);
                        progressDialog.show();
                    }
                } else if ("1208".equals(CmdCode) || "1308".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_1208_LowBatteryType + ","
                                    + OrderSet_1208_OffType + ","
                                    + OrderSet_1208_BluetoothType);
                    progressDialog.show();
                } else if ("8001".equals(CmdCode)) {
                    if ("1".equals(OrderSet_8001_switchType)) {
                        sendSMS(deviceInfoModel.deviceSIM,
                                "" + OrderSet_8001_FriendsName.getText().toString().trim() + ""
                                        + OrderSet_8001_FriendsNumber.getText().toString().trim());
                    } else if ("2".equals(OrderSet_8001_switchType)) {
                        sendSMS(deviceInfoModel.deviceSIM,
                                "" + OrderSet_8001_FriendsName.getText().toString().trim() + ""
                                        + OrderSet_8001_FriendsNumber.getText().toString().trim());
                    } else if ("3".equals(OrderSet_8001_switchType)) {
                        sendSMS(deviceInfoModel.deviceSIM,
                                "" + OrderSet_8001_FriendsName.getText().toString().trim() + ""
                                        + OrderSet_8001_FriendsNumber.getText().toString().trim());
                    } else if ("4".equals(OrderSet_8001_switchType)) {
                        sendSMS(deviceInfoModel.deviceSIM,
                                "" + OrderSet_8001_FriendsName.getText().toString().trim() + ""
                                        + OrderSet_8001_FriendsNumber.getText().toString().trim());
                    }
                } else if ("8002".equals(CmdCode)) {
                    sendSMS(deviceInfoModel.deviceSIM, "");
                } else if ("8003".equals(CmdCode)) {
                    sendSMS(deviceInfoModel.deviceSIM, "");
                } else if ("8004".equals(CmdCode)) {
                    sendSMS(deviceInfoModel.deviceSIM, "");
                } else if ("8005".equals(CmdCode)) {
                    if ("0".equals(OrderSet_8005_switchType)) {
                        sendSMS(deviceInfoModel.deviceSIM, "");
                    } else if ("1".equals(OrderSet_8005_switchType)) {
                        sendSMS(deviceInfoModel.deviceSIM, "" + "");
                    }
                } else if ("8006".equals(CmdCode)) {
                    if ("0".equals(OrderSet_8006_switchType)) {
                        sendSMS(deviceInfoModel.deviceSIM, "");
                    } else if ("1".equals(OrderSet_8006_switchType)) {
                        sendSMS(deviceInfoModel.deviceSIM, "" + "");
                    }
                } else if ("8007".equals(CmdCode)) {
                    sendSMS(deviceInfoModel.deviceSIM,
                            "" + OrderSet_8007_Password.getText().toString().trim() + ""
                                    + OrderSet_8007_Number1.getText().toString().trim() + ""
                                    + OrderSet_8007_Number2.getText().toString().trim());
                } else if ("8008".equals(CmdCode)) {
                    sendSMS(deviceInfoModel.deviceSIM,
                            "" + OrderSet_8008_Old_Password.getText().toString().trim() + ""
                                    + OrderSet_8008_New_Password.getText().toString().trim());
                } else {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                }
            }
        });
        DialogPopupWindow = new PopupWindow(view,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        DialogPopupWindow.update();

    }
}
