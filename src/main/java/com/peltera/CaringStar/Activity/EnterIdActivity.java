/*
 * Lets a signed-in user enter a device serial number and asks the server, on a worker thread,
 * whether that device can be added. Tapping Next with non-empty input starts a new
 * AsyncTaskCheckDevice and shows a loading dialog, and cancelling the dialog cancels the current
 * task. The task builds a CheckDeviceModel from the input plus the user id and access token stored
 * in the "globalvariable" preferences, then passes it to CheckDeviceDAL. Back on the UI thread,
 * the state the DAL returns picks the next step: some states save the device details to the same
 * preferences and open another screen, and the rest show a toast.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.CheckDeviceDAL;
import com.peltera.CaringStar.Model.CheckDeviceModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

public class EnterIdActivity extends Activity {

	/**
	 * Holds this activity so the listeners and the inner task can reach resources, show toasts and
	 * start activities.
	 */
	private Context context;
	/**
	 * Preferences file that is read for UserID and Access_Token and written with the checked
	 * device's details when a check succeeds.
	 */
	private SharedPreferences globalVariablesp;
	private TextView TitleText;
	private ImageView BackImageView;
	
	private EditText IMEI_EditText;
	private Button Next_Button;
	
	private CheckDeviceDAL checkDeviceDAL;
	private CheckDeviceModel checkDeviceModel;
	
	private Dialog progressDialog;
	/**
	 * Replaced on every Next tap; the dialog's cancel listener reads this field only when the
	 * dialog is cancelled, so it cancels the most recent task.
	 */
	private AsyncTaskCheckDevice asyncTaskCheckDevice;
	
	private TextView imeiLabelTV, addDeviceHint;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.enterid_view);
		ToolsClass.changeFonts( (ViewGroup)getWindow().getDecorView(), this );
		
		this.context = this;		
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// Gives the field a value before any tap, so the cancel listener never calls cancel on
		// null.
		asyncTaskCheckDevice = new AsyncTaskCheckDevice();	
		checkDeviceDAL = new CheckDeviceDAL();
		checkDeviceModel = new CheckDeviceModel();
		
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));// 得到加载view
		progressDialog.setCancelable(true);// 按返回键是否取消
		// Cancelling the dialog with the back key stops the pending check so its result is not
		// acted on.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// With true, a running worker thread is interrupted; a cancelled AsyncTask skips
				// onPostExecute, so no navigation or toast follows.
				asyncTaskCheckDevice.cancel(true);
			}
		});
		
		// Must run after progressDialog is built, because the Next handler shows that dialog.
		getView();
	}
	
	private void getView(){	
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					finish();
			}
		});
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
		TitleText.setText(context.getResources().getString(R.string.EnterId_Title));
		
		imeiLabelTV = (TextView) findViewById(R.id.imei_label);
		imeiLabelTV.setTypeface(ToolsClass.getRalewayMedium(context));
		addDeviceHint = (TextView) findViewById(R.id.add_device_hint);
		addDeviceHint.setTypeface(ToolsClass.getRalewayMedium(context));
        
		IMEI_EditText = (EditText) findViewById(R.id.IMEI_EditText);
		IMEI_EditText.setTypeface(ToolsClass.getRalewayMedium(context));
		
		Next_Button = (Button) findViewById(R.id.Next_Button);
		Next_Button.setTypeface(ToolsClass.getRalewayMedium(context));
		Next_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a truly empty field is blocked; input made of spaces is still sent to the
				// server.
				if( IMEI_EditText.getText().toString().equals("") ){
					Toast.makeText(context, context.getResources().getString(R.string.AddDevice_Tips_Empty), Toast.LENGTH_SHORT).show();
				}else{		
					// An AsyncTask instance can run only once, so each tap needs a new one;
					// executeOnExecutor with a fresh cached pool runs it in parallel rather than
					// on the default serial executor.
					asyncTaskCheckDevice = new AsyncTaskCheckDevice();	
					asyncTaskCheckDevice.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}
			}
		});
		
	}
	//检查设备启动线程
	class AsyncTaskCheckDevice extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... params) {
			// A fresh DAL per run means onPostExecute reads the state filled in by this run's
			// CheckDevice call.
			checkDeviceDAL = new CheckDeviceDAL();
			checkDeviceModel = new CheckDeviceModel();
			checkDeviceModel.SerialNumber = IMEI_EditText.getText().toString();
			// The -1 and empty-string defaults are sent when no login values are stored.
			checkDeviceModel.UserId = globalVariablesp.getInt("UserID", -1);
            checkDeviceModel.Token=globalVariablesp.getString("Access_Token", "");
			// The returned string is compared only with "NetworkError"; the state, device id,
			// device model and NeedPhone values are read afterwards from the DAL's getters.
			return checkDeviceDAL.CheckDevice(checkDeviceModel);
		}
		@Override
		protected void onPostExecute(String Result) {
			if( !Result.equals("NetworkError") ){
				// States 0 and 1107 take the same path: they store the device keys and open
				// RoleActivity. State 3900 stores the same keys but opens SecurityCodeActivity
				// instead.
				if( checkDeviceDAL.returnState() == Constant.State_0.intValue() ){
					// commit writes synchronously, so the keys are saved before the next screen is
					// started.
					globalVariablesp.edit().putInt("AddDeviceID", checkDeviceDAL.returnDeviceId())
					.putInt("CheckIMEIState", checkDeviceDAL.returnState())
					.putString("CheckIMEI", checkDeviceModel.SerialNumber)
					.putString("CheckDeviceModel", checkDeviceDAL.returnDeviceModel())
					.putBoolean("NeedPhone",checkDeviceDAL.returnNeedPhone()).commit();
					ToolsClass.startNewAcyivity(context, RoleActivity.class);
					// Removes this screen from the back stack, so pressing back on the next screen
					// skips it.
					finish();
				}
				else if( checkDeviceDAL.returnState() == Constant.State_1107.intValue() ){
					globalVariablesp.edit().putInt("AddDeviceID", checkDeviceDAL.returnDeviceId())
					.putInt("CheckIMEIState", checkDeviceDAL.returnState())
					.putString("CheckIMEI", checkDeviceModel.SerialNumber)
					.putString("CheckDeviceModel", checkDeviceDAL.returnDeviceModel())
					.putBoolean("NeedPhone",checkDeviceDAL.returnNeedPhone()).commit();
					ToolsClass.startNewAcyivity(context, RoleActivity.class);
					finish();
				}
				//需要安全码
				else if( checkDeviceDAL.returnState() == Constant.State_3900.intValue() ){
					globalVariablesp.edit().putInt("AddDeviceID", checkDeviceDAL.returnDeviceId())
					.putInt("CheckIMEIState", checkDeviceDAL.returnState())
					.putString("CheckIMEI", checkDeviceModel.SerialNumber)
					.putString("CheckDeviceModel", checkDeviceDAL.returnDeviceModel())
					.putBoolean("NeedPhone",checkDeviceDAL.returnNeedPhone()).commit();
					ToolsClass.startNewAcyivity(context, SecurityCodeActivity.class);
					finish();
				}
				//设备不存在
				else if( checkDeviceDAL.returnState() == Constant.State_1101.intValue() ){
					Toast.makeText(context, context.getResources().getString(R.string.AddDevice_DeviceDoesNotExist), Toast.LENGTH_SHORT).show();
				}
				//设备已注册
				else if(checkDeviceDAL.returnState()==Constant.State_1102.intValue())
                {
                    Toast.makeText(context,context.getResources().getString(R.string.AddDevice_DeviceRegistered), Toast.LENGTH_SHORT).show();
                } else if (checkDeviceDAL.returnState() == Constant.State_1105.intValue())
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_1105), Toast.LENGTH_SHORT).show();
                    else if (checkDeviceDAL.returnState() == Constant.State_1106.intValue())
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_1106), Toast.LENGTH_SHORT).show();
                    else if(checkDeviceDAL.returnState()==Constant.State_1501.intValue())
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_1501), Toast.LENGTH_SHORT).show();

                else{
					Toast.makeText(context,context.getResources().getString(R.string.AddDevice_Error), Toast.LENGTH_SHORT).show();
				}
			}
			else{
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Reached on every path, including the network-error path, so the dialog never stays
			// up after a result.
			progressDialog.dismiss();
		}
	}
}
