/*
 * Lists the devices in MainDrawerLayoutActivity.deviceListModelList, one tappable text row each,
 * built in code inside the activity_device_list root layout. Tapping a row copies that device's
 * fields into the "globalvariable" preferences under fixed keys, then opens CommandListActivity,
 * except when the device has both QuickListen and IsShared set, which only shows a toast. The rows
 * are built once in onCreate, so the screen shows the list as it was when the screen opened.
 */
package com.peltera.CaringStar.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Model.DeviceListModel;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.List;

public class DeviceListActivity extends SwipeBackActivity {


    private Context context;                                // 上下文对象
    private SharedPreferences globalVariablesp;

    private ImageView BackImageView;
    private TextView TitleText;

    LinearLayout rootLayout;
    List<DeviceListModel> deviceListModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        context = this;

        // Rows are appended to this layout in list order.
        rootLayout = (LinearLayout)findViewById(R.id.activity_device_list_root);

        globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        // Holds the same static list object, not a copy, so it must be set before this screen
        // opens; an empty list leaves the layout with no rows.
        deviceListModelList = MainDrawerLayoutActivity.deviceListModelList;
        for(int i=0;i<deviceListModelList.size();i++) {
            TextView t = new TextView(this);
            t.setGravity(Gravity.CENTER_VERTICAL);
            // Each row fills the width and is 44 dp tall with an 8 dp left margin; at density 2.0
            // that is 88 px tall with a 16 px margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dpToPx(44));
            lp.setMargins(dpToPx(8),0,0,0);
            t.setLayoutParams(lp);
            t.setTextColor(Color.parseColor("#ffffff"));
            // Each listener keeps its own copy of the index; the loop variable i cannot be
            // captured because it changes.
            final int position = i;
            // A device with nickname "Home" and name "T1" is shown as "Home (T1)".
            t.setText(deviceListModelList.get(i).NickName+" ("+deviceListModelList.get(i).Name+")");
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            t.setTypeface(ToolsClass.getRalewayMedium(context));
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Satellite is turned into a string with + "". apply updates the in-memory
                    // preferences at once and writes to disk in the background, so the getBoolean
                    // reads just below already see the new values.
                    globalVariablesp.edit()
                            .putInt("DeviceID", deviceListModelList.get(position).Id)
                            .putInt("Status", deviceListModelList.get(position).Status)
                            .putInt("PositionType", deviceListModelList.get(position).PositionType)
                            .putString("NickName", deviceListModelList.get(position).NickName)
                            .putString("IMEI", deviceListModelList.get(position).SerialNumber)
                            .putString("HeadImage", deviceListModelList.get(position).Avatar)
                            .putString("Battery", deviceListModelList.get(position).Battery)
                            .putString("Signal", deviceListModelList.get(position).Signal)
                            .putString("Satellite", deviceListModelList.get(position).Satellite + "")
                            .putString("Latitude", deviceListModelList.get(position).Latitude)
                            .putString("Longitude", deviceListModelList.get(position).Longitude)
                            .putBoolean("IsShared", deviceListModelList.get(position).IsShared)
                            .putInt("UserGroupId", deviceListModelList.get(position).UserGroupId)
                            .putInt("NewVoiceCount", deviceListModelList.get(position).NewVoiceCount)
                            .putString("TypeValue", deviceListModelList.get(position).TypeValue)
                            .putString("HomeFx", deviceListModelList.get(position).HomeFx)
                            .putString("DeviceParams",deviceListModelList.get(position).DeviceParams)
                            .putString("SIM",deviceListModelList.get(position).Sim)
                            .putString("MainPhone",deviceListModelList.get(position).MainPhone)
                            .putString("SaleServiceName",deviceListModelList.get(position).SaleServiceName)
                            .putString("SaleServiceInfo",deviceListModelList.get(position).SaleServiceInfo)
                            .putString("SaleServicePhone",deviceListModelList.get(position).SaleServicePhone)
                            .putBoolean("QuickListen", deviceListModelList.get(position).QuickListen).apply();

                    // Only QuickListen true together with IsShared true shows the toast and stays
                    // here; both other paths open CommandListActivity.
                    if (globalVariablesp.getBoolean("QuickListen",false)) {
                        if (globalVariablesp.getBoolean("IsShared",false)) {
                            Toast.makeText(context,R.string.HomeMainFragment_MasterFunction,Toast.LENGTH_SHORT).show();
                        } else {
                            ToolsClass.startNewAcyivity(context,CommandListActivity.class);
                        }
                    } else {
                        ToolsClass.startNewAcyivity(context,CommandListActivity.class);
                    }

                }
            });
            rootLayout.addView(t);
        }

        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title is styled here directly, while the rows above get their font one by one as
        // they are built.
        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
        TitleText.setText(context.getResources().getString(R.string.DeviceSettingActivity_Title));



    }

    /**
     * Converts dp to px with the system display density and drops the fraction; for example 44 dp
     * at density 2.625 is 115.5, which becomes 115 px.
     */
    public static int dpToPx(int dp) {return (int)(dp * Resources.getSystem().getDisplayMetrics().density);}

}
