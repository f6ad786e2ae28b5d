package com.peltera.CaringStar.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

public class CommandListActivity extends SwipeBackActivity {

    private TextView TitleText;
    private PopupWindow DialogPopupWindow;
    private Context context;
    private TextView Period1StarTime_TextView;
    private TextView Period1EndTime_TextView;
    private TextView Period2StarTime_TextView;
    private TextView Period2EndTime_TextView;
    private SharedPreferences globalVariablesp;
    private Boolean checkChange = true;
    private String CommandCode = "";
    private String SMSContent = "";
    private String OrderSet_1012_RadioGroupType = "-1";

    /**
     * Builds and shows the settings popup for the command in CommandCode, pre-filled from the last
     * value saved for the current device. The same popup sends the command as an SMS to the stored
     * SIM number. CommandCode, SMSContent and globalVariablesp must be set before this is called.
     */
    private void SMSAlertDialog(String title) {
        // Reset on every open so Confirm for 8015 is refused until a button is selected. Restoring
        // a saved choice further down sets this again through the radio listeners.
        OrderSet_1012_RadioGroupType = "-1";
        // Saved values are keyed by the device id followed by the command code. For example,
        // DeviceID 57 with "8013" gives the key "578013". With no DeviceID stored, the key starts
        // with "-1", as in "-18013".
        String OrderString = globalVariablesp.getString(
                globalVariablesp.getInt("DeviceID", -1) + CommandCode, "");
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.dialog_popuwindow_view,
                null, true);
        TextView DialogTitle_TextView = (TextView) view
                .findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(title);
        LinearLayout OrderSet_0002_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0002_LinearLayout);
        EditText QinQingOne = (EditText) view
                .findViewById(R.id.QinQingOne); // 亲情联系人1
        EditText QinQingTwo = (EditText) view
                .findViewById(R.id.QinQingTwo); // 亲情联系人2
        EditText QinQingThree = (EditText) view
                .findViewById(R.id.QinQingThree); // 亲情联系人3
        LinearLayout OrderSet_8013_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_8013_LinearLayout);
        EditText OrderSet_8013_Number1 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number1);
        EditText OrderSet_8013_Number2 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number2);
        EditText OrderSet_8013_Number3 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number3);
        EditText OrderSet_8013_Number4 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number4);
        EditText OrderSet_8013_Number5 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number5);
        EditText OrderSet_8013_Number6 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number6);
        EditText OrderSet_8013_Number7 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number7);
        EditText OrderSet_8013_Number8 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number8);
        EditText OrderSet_8013_Number9 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number9);
        EditText OrderSet_8013_Number10 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number10);
        EditText OrderSet_8013_Number11 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number11);
        EditText OrderSet_8013_Number12 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number12);
        EditText OrderSet_8013_Number13 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number13);
        EditText OrderSet_8013_Number14 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number14);
        EditText OrderSet_8013_Number15 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number15);
        EditText OrderSet_8013_Number16 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number16);
        EditText OrderSet_8013_Number17 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number17);
        EditText OrderSet_8013_Number18 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number18);
        EditText OrderSet_8013_Number19 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number19);
        EditText OrderSet_8013_Number20 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number20);
        LinearLayout OrderSet_8014_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_8014_LinearLayout);

        // The period views are fields, not locals, so the click listeners and the picker can reach
        // the views of the popup now showing.
        Period1StarTime_TextView = (TextView) view
                .findViewById(R.id.Period1StarTime_TextView);
        Period1StarTime_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerFragment(Period1StarTime_TextView
                        .getText()
                        .toString(), Period1StarTime_TextView);
            }
        });
        Period1EndTime_TextView = (TextView) view
                .findViewById(R.id.Period1EndTime_TextView);
        Period1EndTime_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerFragment(Period1EndTime_TextView
                        .getText()
                        .toString(), Period1EndTime_TextView);
            }
        });
        Period2StarTime_TextView = (TextView) view
                .findViewById(R.id.Period2StarTime_TextView);
        Period2StarTime_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerFragment(Period2StarTime_TextView
                        .getText()
                        .toString(), Period2StarTime_TextView);
            }
        });
        Period2EndTime_TextView = (TextView) view
                .findViewById(R.id.Period2EndTime_TextView);
        Period2EndTime_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerFragment(Period2EndTime_TextView
                        .getText()
                        .toString(), Period2EndTime_TextView);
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

        // The three buttons act as one exclusive group through checkChange. While a button clears
        // the other two, checkChange is false, so their listeners ignore those changes and do not
        // re-check themselves.
        OrderSet_1012_RadioButton1
                .setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The stored value is a period in seconds: 600 here, 3600 for button 2 and
                        // 60 for button 3. Confirm divides it by 60 before sending.
                        if (checkChange) {
                            if (isChecked) {
                                OrderSet_1012_RadioGroupType = "600";
                                checkChange = false;
                                OrderSet_1012_RadioButton2.setChecked(false);
                                OrderSet_1012_RadioButton3.setChecked(false);
                                checkChange = true;
                                Log.i("HttpURLConnection",
                                        "OrderSet_1012_RadioGroupType="
                                                + OrderSet_1012_RadioGroupType);
                            } else {
                                // Reached only while checkChange is true, meaning the uncheck did
                                // not come from a sibling. The button is checked again, so one
                                // choice stays selected.
                                OrderSet_1012_RadioButton1.setChecked(true);
                            }
                        }
                    }
                });
        OrderSet_1012_RadioButton2
                .setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (checkChange) {
                            if (isChecked) {
                                OrderSet_1012_RadioGroupType = "3600";
                                checkChange = false;
                                OrderSet_1012_RadioButton1.setChecked(false);
                                OrderSet_1012_RadioButton3.setChecked(false);
                                checkChange = true;
                                Log.i("HttpURLConnection",
                                        "OrderSet_1012_RadioGroupType="
                                                + OrderSet_1012_RadioGroupType);
                            } else {
                                OrderSet_1012_RadioButton2.setChecked(true);
                            }
                        }
                    }
                });
        OrderSet_1012_RadioButton3
                .setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (checkChange) {
                            if (isChecked) {
                                OrderSet_1012_RadioGroupType = "60";
                                checkChange = false;
                                OrderSet_1012_RadioButton1.setChecked(false);
                                OrderSet_1012_RadioButton2.setChecked(false);
                                checkChange = true;
                                Log.i("HttpURLConnection",
                                        "OrderSet_1012_RadioGroupType="
                                                + OrderSet_1012_RadioGroupType);
                            } else {
                                OrderSet_1012_RadioButton3.setChecked(true);
                            }
                        }
                    }
                });

        // Only the section that matches CommandCode is made visible. Any other code shows just the
        // title with Confirm and Cancel.
        if ("8012".equals(CommandCode)) {
            OrderSet_0002_LinearLayout.setVisibility(View.VISIBLE);
            QinQingThree.setVisibility(View.GONE);
            // split without a limit drops trailing empty fields. A saved "123," gives one element,
            // so reading strings[1] throws, the catch swallows it, and the second field stays
            // blank.
            if (!OrderString.equals("")) {
                String[] strings = OrderString.split(",");
                QinQingOne.setText(strings[0]);
                try {
                    QinQingTwo.setText(strings[1]);
                } catch (Exception e) {
                }
            }
        } else if ("8013".equals(CommandCode)) {
            OrderSet_8013_LinearLayout.setVisibility(View.VISIBLE);
            if (!OrderString.equals("")) {
                // keep trailing empty fields so all 20 entries are present
                String[] strings = OrderString.split(",", -1);
                OrderSet_8013_Number1.setText(strings[0]);
                OrderSet_8013_Number2.setText(strings[1]);
                OrderSet_8013_Number3.setText(strings[2]);
                OrderSet_8013_Number4.setText(strings[3]);
                OrderSet_8013_Number5.setText(strings[4]);
                OrderSet_8013_Number6.setText(strings[5]);
                OrderSet_8013_Number7.setText(strings[6]);
                OrderSet_8013_Number8.setText(strings[7]);
                OrderSet_8013_Number9.setText(strings[8]);
                OrderSet_8013_Number10.setText(strings[9]);
                OrderSet_8013_Number11.setText(strings[10]);
                OrderSet_8013_Number12.setText(strings[11]);
                OrderSet_8013_Number13.setText(strings[12]);
                OrderSet_8013_Number14.setText(strings[13]);
                OrderSet_8013_Number15.setText(strings[14]);
                OrderSet_8013_Number16.setText(strings[15]);
                OrderSet_8013_Number17.setText(strings[16]);
                OrderSet_8013_Number18.setText(strings[17]);
                OrderSet_8013_Number19.setText(strings[18]);
                OrderSet_8013_Number20.setText(strings[19]);
            }

        } else if ("8014".equals(CommandCode)) {
            OrderSet_8014_LinearLayout.setVisibility(View.VISIBLE);
            // Expects the four times in the order Confirm saves them: period 1 start, period 1
            // end, period 2 start, period 2 end.
            if (!OrderString.equals("")) {
                String[] strings = OrderString.split(",");
                Period1StarTime_TextView.setText(strings[0]);
                Period1EndTime_TextView.setText(strings[1]);
                Period2StarTime_TextView.setText(strings[2]);
                Period2EndTime_TextView.setText(strings[3]);
            }
        } else if ("8015".equals(CommandCode)) {
            OrderSet_1012_LinearLayout.setVisibility(View.VISIBLE);
            // Checking a button here fires its listener with checkChange true. That listener sets
            // OrderSet_1012_RadioGroupType, so Confirm works without the user touching the group.
            // A saved value other than 600, 3600 or 60 leaves nothing selected.
            if (!OrderString.equals("")) {
                if ("600".equals(OrderString)) {
                    OrderSet_1012_RadioButton1.setChecked(true);
                } else if ("3600".equals(OrderString)) {
                    OrderSet_1012_RadioButton2.setChecked(true);
                } else if ("60".equals(OrderString)) {
                    OrderSet_1012_RadioButton3.setChecked(true);
                }
            }
        }

        TextView Confirm_TextView = (TextView) view
                .findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A device with no SIM number cannot receive the command. Instead of sending, a
                // prompt opens that leads to the device information screen. Opening that prompt
                // replaces DialogPopupWindow, so this popup stays on screen beneath it.
                if (globalVariablesp.getString("SIM", "").equals("")) {
                    showDialogPopupWindow(
                            getResources().getString(
                                    R.string.HomeMainFragment_SIM_Null),
                            "SIM");
                } else {
                    // Each branch writes the values to preferences before sending. The dialog then
                    // reopens with them, whatever happens to the SMS.
                    if ("8012".equals(CommandCode)) {
                        globalVariablesp.edit()
                                .putString(
                                        globalVariablesp.getInt("DeviceID", -1)
                                                + CommandCode,
                                        QinQingOne.getText().toString()
                                                + ","
                                                + QinQingTwo.getText()
                                                .toString()).commit();
                        // SMSContent must hold as many format placeholders as the arguments passed
                        // here: two for 8012, twenty for 8013, four for 8014 and one for 8015.
                        // Extra placeholders make String.format throw.
                        String CuttentSMSContent = String.format(SMSContent,
                                (QinQingOne.getText().toString()),
                                (QinQingTwo.getText().toString()));
                        sendSMS(
                                globalVariablesp.getString("SIM", ""),
                                CuttentSMSContent);
                    } else if ("8013".equals(CommandCode)) {
                        globalVariablesp
                                .edit()
                                .putString(
                                        globalVariablesp.getInt("DeviceID",
                                                -1) + CommandCode,
                                        OrderSet_8013_Number1.getText()
                                                .toString()
                                                + ","
                                                + OrderSet_8013_Number2
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number3
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number4
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number5
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number6
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number7
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number8
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number9
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number10
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number11
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number12
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number13
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number14
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number15
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number16
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number17
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number18
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number19
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number20
                                                .getText().toString()
                                )
                                .commit();

                        String CuttentSMSContent = String.format(
                                SMSContent,
                                OrderSet_8013_Number1.getText()
                                        .toString(),
                                OrderSet_8013_Number2.getText().toString(),
                                OrderSet_8013_Number3.getText()
                                        .toString(),
                                OrderSet_8013_Number4.getText()
                                        .toString(),
                                OrderSet_8013_Number5.getText()
                                        .toString(),
                                OrderSet_8013_Number6.getText()
                                        .toString(),
                                OrderSet_8013_Number7.getText()
                                        .toString(),
                                OrderSet_8013_Number8.getText()
                                        .toString(),
                                OrderSet_8013_Number9.getText()
                                        .toString(),
                                OrderSet_8013_Number10.getText()
                                        .toString(),
                                OrderSet_8013_Number11.getText()
                                        .toString(),
                                OrderSet_8013_Number12.getText()
                                        .toString(),
                                OrderSet_8013_Number13.getText()
                                        .toString(),
                                OrderSet_8013_Number14.getText()
                                        .toString(),
                                OrderSet_8013_Number15.getText()
                                        .toString(),
                                OrderSet_8013_Number16.getText()
                                        .toString(),
                                OrderSet_8013_Number17.getText()
                                        .toString(),
                                OrderSet_8013_Number18.getText()
                                        .toString(),
                                OrderSet_8013_Number19.getText()
                                        .toString(),
                                OrderSet_8013_Number20.getText()
                                        .toString());
                        sendSMS(
                                globalVariablesp.getString("SIM", ""),
                                CuttentSMSContent);

                    } else if ("8014".equals(CommandCode)) {
                        // All four times must be filled before anything is saved or sent.
                        // Otherwise only a tip is shown, and the earlier saved value is kept.
                        if (!Period1StarTime_TextView
                                .getText()
                                .toString()
                                .equals("")
                                && !Period1EndTime_TextView.getText()
                                .toString().equals("")
                                && !Period2StarTime_TextView
                                .getText().toString()
                                .equals("")
                                && !Period2EndTime_TextView.getText()
                                .toString().equals("")) {
                            globalVariablesp
                                    .edit()
                                    .putString(
                                            globalVariablesp
                                                    .getInt(
                                                            "DeviceID",-1)
                                                    + CommandCode,
                                            Period1StarTime_TextView
                                                    .getText()
                                                    .toString()
                                                    + ","
                                                    + Period1EndTime_TextView
                                                    .getText()
                                                    .toString()
                                                    + ","
                                                    + Period2StarTime_TextView
                                                    .getText()
                                                    .toString()
                                                    + ","
                                                    + Period2EndTime_TextView
                                                    .getText()
                                                    .toString())
                                    .commit();

                            String CuttentSMSContent = String
                                    .format(SMSContent, Period1StarTime_TextView
                                                    .getText()
                                                    .toString(),
                                            Period1EndTime_TextView
                                                    .getText()
                                                    .toString(),
                                            Period2StarTime_TextView
                                                    .getText()
                                                    .toString(),
                                            Period2EndTime_TextView
                                                    .getText()
                                                    .toString());
                            sendSMS(
                                    globalVariablesp
                                            .getString("SIM", ""),
                                    CuttentSMSContent);
                        } else {
                            Toast.makeText(context,
                                            R.string.OrderSet_8014_PeriodTips,
                                            Toast.LENGTH_SHORT).show();
                        }
                    } else if ("8015".equals(CommandCode)) {
                        // "-1" means no button was selected, either restored or chosen, since the
                        // popup opened.
                        if ("-1".equals(OrderSet_1012_RadioGroupType)) {
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(
                                            R.string.OrderSet_null),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            globalVariablesp
                                    .edit()
                                    .putString(
                                            globalVariablesp
                                                    .getInt(
                                                            "DeviceID",
                                                            -1)
                                                    + CommandCode,
                                            OrderSet_1012_RadioGroupType)
                                    .commit();

                            // The saved period is in seconds and the SMS carries minutes: 600
                            // becomes "10", 3600 becomes "60", and 60 becomes "1".
                            String CuttentSMSContent = String
                                    .format(SMSContent,
                                            Integer.valueOf(OrderSet_1012_RadioGroupType) / 60
                                                    + "");
                            sendSMS(
                                    globalVariablesp
                                            .getString("SIM", ""),
                                    CuttentSMSContent);
                        }
                    } else {
                        // Commands without input fields send SMSContent unchanged. Any format
                        // specifiers in it go out literally.
                        sendSMS(
                                globalVariablesp.getString(
                                        "SIM", ""),
                                SMSContent);
                    }
                }
            }
        });
        TextView Cancel_TextView = (TextView) view
                .findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dismisses whatever popup DialogPopupWindow refers to at click time.
                // showDialogPopupWindow can reassign that field.
                DialogPopupWindow.dismiss();
            }
        });
        DialogPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the popup close on a touch outside it or on Back.
        // setOutsideTouchable alone does not do this.
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // TitleText supplies the window token, so it must already be attached to the activity
        // window when this runs.
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        DialogPopupWindow.update();
    }

    /**
     * Opens a time picker that writes the chosen time into textView. A non-empty timeStr must be
     * "hour:minute" with integer parts, such as "8:05" giving hour 8 and minute 5. Any other text
     * throws while parsing. An empty timeStr starts the picker at the current local time.
     */
    public void showTimePickerFragment(String timeStr, TextView textView) {
        if (timeStr.equals("")) {
            Time t = new Time();
            t.setToNow();
            // Time.hour runs from 0 to 23, matching what the picker expects.
            int hour = t.hour; // 0-23
            int minute = t.minute;
            TimePickerFragment timePickerFragment = new TimePickerFragment(hour, minute, textView);
            timePickerFragment.show(getFragmentManager(), "startTimePickerFragment");
        } else {
            int hour = Integer.valueOf(timeStr.split(":")[0]);
            int minute = Integer.valueOf(timeStr.split(":")[1]);
            TimePickerFragment timePickerFragment = new TimePickerFragment(hour, minute, textView);
            timePickerFragment.show(getFragmentManager(), "startTimePickerFragment");
        }
    }

    /**
     * Shows a two-button prompt. Confirm acts on mark: "SIM" opens device information marked as
     * coming from ProductFunction, and "MainPhone" restarts this activity. Any other mark leaves
     * Confirm doing nothing.
     */
    public void showDialogPopupWindow(String titleText, final String mark) {
        View DialogView = ((LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_popuwindow_view, null, true);
        TextView DialogTitle_TextView = (TextView) DialogView
                .findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(titleText);
        TextView Cancel_TextView = (TextView) DialogView
                .findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopupWindow.dismiss();
            }
        });
        TextView Confirm_TextView = (TextView) DialogView
                .findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mark.equals("SIM")) {
                    // The mark is committed before the activity starts, so
                    // DeviceInformationActivity can read it when it opens.
                    globalVariablesp
                            .edit()
                            .putString("DeviceInformationFormMark",
                                    "ProductFunction").commit();
                    ToolsClass.startNewAcyivity(context,
                            DeviceInformationActivity.class);
                    DialogPopupWindow.dismiss();
                } else if (mark.equals("MainPhone")) {
                    ToolsClass.startNewAcyivity(context, CommandListActivity.class);
                    DialogPopupWindow.dismiss();
                }
            }
        });
        // Overwrites the shared DialogPopupWindow field. From then on, Cancel and Confirm in
        // either popup act on this newest window.
        DialogPopupWindow = new PopupWindow(DialogView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        DialogPopupWindow.update();
    }

}
