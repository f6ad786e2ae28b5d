/*
 * Asks the camera app for a photo, decodes a barcode from the returned picture with ZXing, and
 * treats its text as the device serial number. The trimmed serial is passed to a background task,
 * which calls the device check with the stored user id and token. States 0, 1107 and 3900 save the
 * check results in the shared preferences and move on: to the security code screen for 3900, to
 * the role screen otherwise. This screen then closes. Other known states each show their own
 * message, and unknown ones a generic error.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.peltera.CaringStar.Logic.CheckDeviceDAL;
import com.peltera.CaringStar.Model.CheckDeviceModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * Reads the watch's serial from a photo of its QR code, then checks it
 * with the server and routes on the state exactly as EnterIdActivity does.
 */
public class ScanActivity extends Activity {

	private Context context;
	private SharedPreferences globalVariablesp;
	private TextView TitleText;
	private ImageView BackImageView;

	private Button Camera_Button;

	private CheckDeviceDAL checkDeviceDAL;
	private CheckDeviceModel checkDeviceModel;

	private Dialog progressDialog;
	private AsyncTaskCheckDevice asyncTaskCheckDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView; a window feature requested after the content is
		// set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.scan_view);
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);

		this.context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// Created up front so the dialog's cancel listener has a task to cancel. Each scan
		// replaces it with a new one.
		asyncTaskCheckDevice = new AsyncTaskCheckDevice();

		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskCheckDevice.cancel(true);
			}
		});

		getView();
	}

	private void getView() {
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
		TitleText.setText(context.getResources().getString(R.string.Scan_Title));

		Camera_Button = (Button) findViewById(R.id.Camera_Button);
		Camera_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1. onActivityResult does not check the code, since this is the only
				// request this screen starts.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture, or a result with no intent, leaves the screen unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String serialNumber = null;
		try {
			// The camera without an output file returns its picture in the "data" extra.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// One ARGB int per pixel, row after row with the width as row length, which is the
			// layout RGBLuminanceSource takes.
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			// MultiFormatReader tries each format it supports. A picture with no readable code
			// throws, the catch below takes it, and serialNumber stays null.
			serialNumber = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null covers a missing picture extra as well as a failed decode; both show the same
		// not-found message.
		if (serialNumber == null) {
			Toast.makeText(context, context.getResources().getString(R.string.Scan_NotFound), Toast.LENGTH_SHORT).show();
		} else {
			asyncTaskCheckDevice = new AsyncTaskCheckDevice();
			// The serial is passed as the task's parameter. Trimming drops spaces or line breaks
			// around the decoded text.
			asyncTaskCheckDevice.executeOnExecutor(Executors.newCachedThreadPool(), serialNumber.trim());
			progressDialog.show();
		}
	}

	class AsyncTaskCheckDevice extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			checkDeviceDAL = new CheckDeviceDAL();
			// The model is built on the worker thread and kept in a field because onPostExecute
			// reads its SerialNumber back.
			checkDeviceModel = new CheckDeviceModel();
			checkDeviceModel.SerialNumber = params[0];
			checkDeviceModel.UserId = globalVariablesp.getInt("UserID", -1);
			checkDeviceModel.Token = globalVariablesp.getString("Access_Token", "");
			return checkDeviceDAL.CheckDevice(checkDeviceModel);
		}

		@Override
		protected void onPostExecute(String Result) {
			if (!Result.equals("NetworkError")) {
				int state = checkDeviceDAL.returnState();
				// The Constant states are Integer objects; intValue makes each test a plain number
				// comparison.
				if (state == Constant.State_0.intValue() || state == Constant.State_1107.intValue()
						|| state == Constant.State_3900.intValue()) {
					// Everything the next screens read is written before they start: device id,
					// check state, serial, device model and the need-phone flag.
					globalVariablesp.edit().putInt("AddDeviceID", checkDeviceDAL.returnDeviceId())
					.putInt("CheckIMEIState", state)
					.putString("CheckIMEI", checkDeviceModel.SerialNumber)
					.putString("CheckDeviceModel", checkDeviceDAL.returnDeviceModel())
					.putBoolean("NeedPhone", checkDeviceDAL.returnNeedPhone()).commit();
					// State 3900 adds the security code step first; states 0 and 1107 go straight
					// to the role choice.
					if (state == Constant.State_3900.intValue()) {
						ToolsClass.startNewAcyivity(context, SecurityCodeActivity.class);
					} else {
						ToolsClass.startNewAcyivity(context, RoleActivity.class);
					}
					// Finishing means that going back from the next screen does not return to the
					// scanner.
					finish();
				} else if (state == Constant.State_1101.intValue()) {
					Toast.makeText(context, context.getResources().getString(R.string.AddDevice_DeviceDoesNotExist), Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1102.intValue()) {
					Toast.makeText(context, context.getResources().getString(R.string.AddDevice_DeviceRegistered), Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1105.intValue()) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1105), Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1106.intValue()) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1106), Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1501.intValue()) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1501), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.AddDevice_Error), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed after every branch, including the network error one.
			progressDialog.dismiss();
		}
	}
}
