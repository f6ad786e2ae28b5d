/*
 * Shows and edits a device wearer's profile (nickname, height, weight, grade, SIM, birthday,
 * gender and avatar) and saves it to the server. onCreate reads the user id, token and a device id
 * from the "globalvariable" preferences into a request model. When the screen is opened with the
 * "ProductFunction" mark, a background task loads the existing profile into
 * deviceInformationReturnModel and SetView copies it into the views. The birthday picker and
 * gender spinner write into that model as soon as they change; the text fields and the avatar
 * string are copied in only when Complete is pressed, and then a save task sends the whole model.
 * The avatar comes back from the camera or gallery through onActivityResult, is cropped to a
 * square and held as a Base64 PNG string until the save.
 */
package com.peltera.CaringStar.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.GetPersonProfileDAL;
import com.peltera.CaringStar.Logic.SavePersonProfileDAL;
import com.peltera.CaringStar.Model.DeviceInformationRequestModel;
import com.peltera.CaringStar.Model.DeviceInformationReturnModel;
import com.peltera.CaringStar.Util.CircularImage;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.PullScrollView;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.TimePicker_PopView;
import com.peltera.CaringStar.Util.ToolsClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

/**
 * Screen that drives both the profile load and the profile save. The PullScrollView turn callback
 * it implements has an empty body.
 */
public class DeviceInformationActivity extends SwipeBackActivity implements PullScrollView.OnTurnListener
{
	private Context context;
	private ImageView BackImageView;
	private TextView TitleText;
	/**
	 * Preference file "globalvariable". It holds the session values (UserID, Access_Token,
	 * DeviceID, AddDeviceID, IsShared) and is also how the date picker hands back its chosen date,
	 * under "DatePickerTime".
	 */
	private SharedPreferences globalVariablesp;
	private GetPersonProfileDAL getPersonProfileDAL;
	private DeviceInformationRequestModel deviceInformationRequestModel;
	/**
	 * Profile being edited. It starts as a fresh model and is replaced outright by the loaded one,
	 * and it is the object the save task sends. The birthday and gender listeners write straight
	 * into its Item, so Item must be non-null when they fire.
	 */
	private DeviceInformationReturnModel deviceInformationReturnModel;
	private SavePersonProfileDAL savePersonProfileDAL;
	
	private FinalBitmap finalBitmap;	//Thumbnail setting
	private Dialog progressDialog;
	
	private CircularImage HeadImage_ImageView;	// Avatar
	private ImageView RightImageView;		// Header replacement button
	private PopupWindow SelectPicturePopupWindow;
	private TimePicker_PopView timePicker_PopView;	//Time window
	
	private EditText Nickname_EditText;		//nickname
	private EditText Height_EditText;		// Height
	private EditText Weight_EditText;		// Body weight
	private EditText Grade_EditText;		//class
	private EditText SIM_EditText;			//CARD
	private TextView Birthday_TextView;		// Born
	private Spinner Sex_Spinner;			// gender
	private Button Complete_Button;			// Finish
	
	/**
	 * Base64 PNG of a newly picked avatar. It stays empty until a picture is chosen, and the save
	 * handler updates the HeadImage preference only when it is non-empty.
	 */
	private String ImageBase64String = "";
	
	/**
	 * Output file for the gallery crop, named by the creation time in milliseconds so each screen
	 * instance gets its own name; imageUri names the last picked file.
	 */
	private File tempFile;
	private Uri imageUri;
	/**
	 * MediaStore entry the camera writes to. A new one is created on every camera tap, and it is
	 * the fallback source when a result carries no data URI.
	 */
	private Uri photoUri;
	
	/**
	 * Request codes for startActivityForResult. Only PHOTOHRAPH and PHOTORESOULT are sent here,
	 * and onActivityResult handles every successful result the same way whatever the code.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;	// Take photo
	public static final int PHOTOZOOM = 2; 	// Zoom
	public static final int PHOTORESOULT = 3;// Result
	
	private TextView nicknameLabel,sexLabel,birthdayLabel,simLabel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_information_view);
		ToolsClass.changeFonts((ViewGroup) this.getWindow().getDecorView(), this);
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context = this;
		
		// Both tasks are created up front even when they will not run. This way onPause and the
		// dialog's cancel listener always have a non-null task to call cancel on.
		asyncTaskGetPersonProfile = new AsyncTaskGetPersonProfile();
		getPersonProfileDAL = new GetPersonProfileDAL();
		deviceInformationRequestModel = new DeviceInformationRequestModel();
		// -1 and the empty string are the fallbacks when no session values are stored.
		deviceInformationRequestModel.UserId = globalVariablesp.getInt("UserID", -1);
		deviceInformationRequestModel.Token = globalVariablesp.getString("Access_Token", "");
		deviceInformationReturnModel = new DeviceInformationReturnModel();
		
		asyncTaskSavePersonProfile = new AsyncTaskSavePersonProfile();
		savePersonProfileDAL = new SavePersonProfileDAL();
		// Placeholder setup runs inside a try whose exceptions are ignored, so a failure there
		// leaves FinalBitmap with its own defaults.
		finalBitmap = FinalBitmap.create(context);
		try
		{
			finalBitmap.configLoadingImage(R.drawable.app_defult_headimage_bg);
			finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage_bg);
		}
		catch (Exception e)
		{
		}
		
		// mkdir creates only the final caringstar directory, so this relies on /sdcard already
		// existing.
		tempFile = new File("/sdcard/caringstar/" + Calendar.getInstance().getTimeInMillis() + ".png");
		File temp = new File("/sdcard/caringstar/");
		if (!temp.exists())
		{
			temp.mkdir();
		}
		imageUri = Uri.fromFile(tempFile);
		
		// getView must run before setEdit, which disables the views it looks up. It must also run
		// before the load below, which shows the progress dialog getView creates.
		getView();
		setEdit();
		
		// The "ProductFunction" mark means an existing device is being edited, so its DeviceID is
		// used and the current profile is fetched behind the loading dialog. Any other mark uses
		// the AddDeviceID value and leaves the form empty. Each run gets a new cached thread pool.
		if (globalVariablesp.getString("DeviceInformationFormMark", "").equals("ProductFunction"))
		{
			deviceInformationRequestModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
			asyncTaskGetPersonProfile = new AsyncTaskGetPersonProfile();
			asyncTaskGetPersonProfile.executeOnExecutor(Executors.newCachedThreadPool());
			progressDialog.show();
		}
		else
		{
			deviceInformationRequestModel.DeviceId = globalVariablesp.getInt("AddDeviceID", -1);
		}
	}
	
	@SuppressLint("InflateParams")
	public void getView()
	{
		// Replace the avatar image
		HeadImage_ImageView = (CircularImage) findViewById(R.id.HeadImage_ImageView);
		// The avatar and the title-bar camera button both open the same picture-source popup.
		HeadImage_ImageView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				SettingPopupWindow();
			}
		});
		
		// The dialog can be cancelled with the back key, and cancelling it cancels both tasks. A
		// cancelled AsyncTask skips onPostExecute, so neither SetView nor the save result handling
		// runs.
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			
			@Override
			public void onCancel(DialogInterface dialog)
			{
				asyncTaskSavePersonProfile.cancel(true);
				asyncTaskGetPersonProfile.cancel(true);
			}
		});
		
		nicknameLabel = (TextView)findViewById(R.id.nickname_label_tv);
		sexLabel = (TextView)findViewById(R.id.sex_label_tv);
		birthdayLabel = (TextView)findViewById(R.id.birthdat_label_tv);
		simLabel = (TextView)findViewById(R.id.sim_label_tv);
		nicknameLabel.setTypeface(ToolsClass.getRalewayMedium(context));
		sexLabel.setTypeface(ToolsClass.getRalewayMedium(context));
		birthdayLabel.setTypeface(ToolsClass.getRalewayMedium(context));
		simLabel.setTypeface(ToolsClass.getRalewayMedium(context));
		
		// title bar
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
		TitleText.setText(context.getResources().getString(R.string.Product_DeviceInfo));
		
		RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
		RightImageView.setImageResource(R.drawable.app_camera);
		RightImageView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				SettingPopupWindow();
			}
		});
		
		// data
		Nickname_EditText = (EditText) findViewById(R.id.Nickname_EditText);
		Nickname_EditText.setTypeface(ToolsClass.getRalewayMedium(context));
		Height_EditText = (EditText) findViewById(R.id.Height_EditText);
		Weight_EditText = (EditText) findViewById(R.id.Weight_EditText);
		Grade_EditText = (EditText) findViewById(R.id.Grade_EditText);
		SIM_EditText = (EditText) findViewById(R.id.SIM_EditText);
		SIM_EditText.setTypeface(ToolsClass.getRalewayMedium(context));
		Birthday_TextView = (TextView) findViewById(R.id.Birthday_TextView);
		Birthday_TextView.setTypeface(ToolsClass.getRalewayMedium(context));
		// With no stored birthday, the picker opens at today's date formatted yyyy-MM-dd;
		// otherwise it opens at the stored birthday string as it stands. Both branches then handle
		// the dismissal the same way.
		Birthday_TextView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (deviceInformationReturnModel.Item.Birthday.equals(""))
				{
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						Date curDate = new Date(System.currentTimeMillis());	//Get the current time
						timePicker_PopView = new TimePicker_PopView(DeviceInformationActivity.this, formatter.format(curDate));
						timePicker_PopView.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0);
						timePicker_PopView.setOnDismissListener(new PopupWindow.OnDismissListener()
						{
							@Override
							public void onDismiss()
							{
								// The picker reports its choice through the DatePickerTime
								// preference, not a callback. An empty value changes nothing. If
								// ToolsClass.DateCompare returns true for the chosen date against
								// the current time, the choice is refused with the app_ExceedDay
								// toast. Otherwise both the label and the model's Birthday take
								// the chosen value.
								if (!globalVariablesp.getString("DatePickerTime", "").equals(""))
								{
									try
									{
										if (new ToolsClass().DateCompare(globalVariablesp.getString("DatePickerTime", ""), ToolsClass.getCurrentTime()))
										{
											Toast.makeText(context, context.getResources().getString(R.string.app_ExceedDay), Toast.LENGTH_SHORT).show();
										}
										else
										{
											Birthday_TextView.setText(globalVariablesp.getString("DatePickerTime", ""));
											deviceInformationReturnModel.Item.Birthday = globalVariablesp.getString("DatePickerTime", "");
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}
						});
				}
				else
				{
						timePicker_PopView = new TimePicker_PopView(DeviceInformationActivity.this, deviceInformationReturnModel.Item.Birthday);
						timePicker_PopView.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0);
						timePicker_PopView.setOnDismissListener(new PopupWindow.OnDismissListener()
						{
							@Override
							public void onDismiss()
							{
								// Same acceptance rule as the no-birthday branch: DatePickerTime
								// is read and checked against the current time before the label
								// and model are updated.
								if (!globalVariablesp.getString("DatePickerTime", "").equals(""))
								{
									try
									{
										if (new ToolsClass().DateCompare(globalVariablesp.getString("DatePickerTime", ""), ToolsClass.getCurrentTime()))
										{
											Toast.makeText(context, context.getResources().getString(R.string.app_ExceedDay), Toast.LENGTH_SHORT).show();
										}
										else
										{
											Birthday_TextView.setText(globalVariablesp.getString("DatePickerTime", ""));
											deviceInformationReturnModel.Item.Birthday = globalVariablesp.getString("DatePickerTime", "");
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}
						});
				}
			}
		});
		
		//Gender selection
		Sex_Spinner = (Spinner) findViewById(R.id.Sex_Spinner);
		// Position 0 is male and 1 is female. The listener maps them to Gender codes 1 and 2, and
		// SetView maps the codes back, so this list order must stay in step with both.
		List<String> list = new ArrayList<String>();
		list.add(context.getString(R.string.BabyInformation_SexMale));
		list.add(context.getString(R.string.BabyInformation_SexFemale));
		// The closed spinner and its dropdown rows both inflate spinner_item so every label gets
		// the Raleway typeface. The spinner_text layout passed to the constructor is bypassed by
		// these overrides.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_text, list)
		{

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent)
			{
				// A recycled row is reused as is; only a missing one is inflated.
				if (convertView == null)
				{
					convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
				}
				TextView label = (TextView) convertView.findViewById(R.id.label);
				label.setTypeface(ToolsClass.getRalewayMedium(context));
				label.setText(getItem(position));
				return convertView;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				return getDropDownView(position, convertView, parent);
			}
		};
		Sex_Spinner.setAdapter(adapter);
		// onItemSelected also fires for the initial selection, so a new profile gets Gender 1
		// unless the user changes it. Codes other than 0 and 1 cannot occur with this two-item
		// list.
		Sex_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				switch (position)
				{
				case 0:
					deviceInformationReturnModel.Item.Gender = 1;
					break;
				case 1:
					deviceInformationReturnModel.Item.Gender = 2;
					break;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		});
		
		Complete_Button = (Button) findViewById(R.id.Complete_Button);
		Complete_Button.setTypeface(ToolsClass.getRalewayMedium(context));
		// Copies every field into the return model just before saving, overwriting what was
		// loaded. The device id comes from the same ProductFunction rule that onCreate uses.
		Complete_Button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deviceInformationReturnModel.Token = globalVariablesp.getString("Access_Token", "");
				if (globalVariablesp.getString("DeviceInformationFormMark", "").equals("ProductFunction"))
				{
					deviceInformationReturnModel.Item.DeviceID = globalVariablesp.getInt("DeviceID", -1);
				}
				else
				{
					deviceInformationReturnModel.Item.DeviceID = globalVariablesp.getInt("AddDeviceID", -1);
				}
				deviceInformationReturnModel.Item.Nickname = Nickname_EditText.getText().toString();
				deviceInformationReturnModel.Item.Height = Height_EditText.getText().toString();
				deviceInformationReturnModel.Item.Weight = Weight_EditText.getText().toString();
				deviceInformationReturnModel.Item.Grade = Grade_EditText.getText().toString();
				deviceInformationReturnModel.Item.Sim = SIM_EditText.getText().toString();
				// Birthday is read back from the label, so both a picked date and the
				// ten-character loaded date pass through the text.
				deviceInformationReturnModel.Item.Birthday = Birthday_TextView.getText().toString();
				// Empty unless a new picture was picked in this screen.
				deviceInformationReturnModel.Item.Avatar = ImageBase64String;
				deviceInformationReturnModel.Item.UserId = globalVariablesp.getInt("UserID", -1);
				
				// A new task is built on every press because an AsyncTask instance can execute
				// only once. Reassigning the field makes onPause and the dialog cancel target the
				// run in progress.
				asyncTaskSavePersonProfile = new AsyncTaskSavePersonProfile();
				asyncTaskSavePersonProfile.executeOnExecutor(Executors.newCachedThreadPool());
				progressDialog.show();
			}
		});
	}
	
	/**
	 * Copies the loaded profile into the views. It is called only from the load task's
	 * onPostExecute, on the UI thread.
	 */
	public void SetView()
	{
		Nickname_EditText.setText(deviceInformationReturnModel.Item.Nickname);
		Height_EditText.setText(deviceInformationReturnModel.Item.Height);
		Weight_EditText.setText(deviceInformationReturnModel.Item.Weight);
		Grade_EditText.setText(deviceInformationReturnModel.Item.Grade);
		SIM_EditText.setText(deviceInformationReturnModel.Item.Sim);
		// Keeps the first ten characters, the length of a yyyy-MM-dd date. A null or shorter value
		// throws, and the label keeps its previous text. The model's own Birthday is not trimmed.
		try
		{
			Birthday_TextView.setText(deviceInformationReturnModel.Item.Birthday.substring(0, 10));
		}
		catch (Exception e)
		{
		}
		
		// Gender codes other than 1 or 2 leave the spinner where it is.
		if (deviceInformationReturnModel.Item.Gender == 1)
		{
			Sex_Spinner.setSelection(0);
		}
		else if (deviceInformationReturnModel.Item.Gender == 2)
		{
			Sex_Spinner.setSelection(1);
		}
		
		// Clearing the disk cache makes FinalBitmap download the avatar again instead of serving a
		// stored copy.
		finalBitmap.clearDiskCache();
		finalBitmap.display(HeadImage_ImageView, deviceInformationReturnModel.Item.Avatar);
	}
	
	/**
	 * For a shared device (IsShared true) the camera button, body fields, SIM, birthday and gender
	 * are locked. The nickname field, the avatar tap and Complete stay usable.
	 */
	public void setEdit()
	{
		if (globalVariablesp.getBoolean("IsShared", false))
		{
			RightImageView.setClickable(false);
			Height_EditText.setEnabled(false);
			Weight_EditText.setEnabled(false);
			Grade_EditText.setEnabled(false);
			SIM_EditText.setEnabled(false);
			Birthday_TextView.setClickable(false);
			Sex_Spinner.setClickable(false);
		}
	}
	
	/**
	 * Builds a new popup on every call and keeps it in SelectPicturePopupWindow so the button
	 * handlers can dismiss it.
	 */
	@SuppressLint("InflateParams")
	public void SettingPopupWindow()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflate the layout
		View vPopupWindow = inflater.inflate(R.layout.select_picture_popview, null, true);
		
		// Get button
		Button Photograph_Button = (Button) vPopupWindow.findViewById(R.id.Photograph_Button);
		Button SelectImage_Button = (Button) vPopupWindow.findViewById(R.id.SelectImage_Button);
		Button Cancel_Button = (Button) vPopupWindow.findViewById(R.id.Cancel_Button);
		
		Photograph_Button.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				// call camera
				Intent innerIntent = new Intent("android.media.action.IMAGE_CAPTURE");
	            innerIntent.putExtra("return-data", true);
	            innerIntent.putExtra("aspectX", 1);  
	            innerIntent.putExtra("aspectY", 1); 
	            innerIntent.putExtra("outputX", 200);  
	            innerIntent.putExtra("outputY", 200); 
	            // The camera writes its full photo to a new MediaStore entry. photoUri keeps that
	            // entry so onActivityResult can fall back to it when the result Intent carries no
	            // data URI.
	            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
				innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				innerIntent.putExtra("outputFormat", "PNG");
				startActivityForResult(innerIntent, PHOTOHRAPH);
				SelectPicturePopupWindow.dismiss();
			}
		});
		SelectImage_Button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Asks for any image, with crop extras and the temp file as output.
				// onActivityResult takes the picked URI from the result Intent when one is
				// present.
				Intent innerIntent = new Intent("android.intent.action.GET_CONTENT");
				innerIntent.putExtra("crop", "true");
				innerIntent.setType("image/*"); 
				innerIntent.putExtra("return-data", true); 
				innerIntent.putExtra("aspectX", 1); 
	            innerIntent.putExtra("aspectY", 1); 
	            innerIntent.putExtra("outputX", 200); 
	            innerIntent.putExtra("outputY", 200);
				innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				innerIntent.putExtra("outputFormat", "PNG");
				startActivityForResult(innerIntent, PHOTORESOULT);
				SelectPicturePopupWindow.dismiss();
			}
		});
		Cancel_Button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SelectPicturePopupWindow.dismiss();
			}
		});
		
		// A background drawable is set so that touches outside the popup dismiss it.
		SelectPicturePopupWindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		SelectPicturePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		SelectPicturePopupWindow.setFocusable(true); // To take focus
		SelectPicturePopupWindow.setTouchable(true); // Available
		SelectPicturePopupWindow.setOutsideTouchable(true); // Can be touched to the outside of the screen
		SelectPicturePopupWindow.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0); // Show window at the bottom
		// Update the status of the popup view
		SelectPicturePopupWindow.update();
	}
	
	/**
	 * Handles camera and gallery results alike; requestCode is not checked. The source is the
	 * returned data URI if present, else photoUri. It is resolved to a file path, decoded to a
	 * square bitmap, stored as Base64 for the next save and shown at once. A cancelled result, a
	 * path that cannot be resolved or a file that is no image leaves the avatar and
	 * ImageBase64String unchanged.
	 */
	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{ 
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == Activity.RESULT_OK) 
			{
				Uri mUri;
				if (data != null && data.getData() != null)
				{
					mUri = data.getData();
				}
				else
				{
					mUri = photoUri;
				}
	
				if (mUri != null)
				{
					String realPath = ToolsClass.getRealPathFromURI(context, mUri);
					Bitmap photo = realPath == null ? null : decodeUriAsBitmap(realPath);
					if (photo != null)
					{
						// imageUri names the picked file, which the save stores under HeadImage.
						imageUri = Uri.fromFile(new File(realPath));
						ImageBase64String = bitmaptoString(photo, 1);
						HeadImage_ImageView.setImageBitmap(photo);
					}
				}
			}
		} 
	
	// Decodes a downsampled image and crops it to a centered square
	private Bitmap decodeUriAsBitmap(String uri)
	{
		// The first pass reads only the dimensions, without allocating pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri, options);
		int width_tmp = options.outWidth;
		int height_tmp = options.outHeight;
		// Doubles the sample size while both halved sides stay at least 200. Example: 1600x1200
		// becomes 800x600 at scale 2, then 400x300 at scale 4. The next halving would give a
		// height of 150, so scale stays 4 and the decode comes out near 400x300.
		int scale = 1;
		while (true)
		{
			if (width_tmp / 2 < 200 || height_tmp / 2 < 200)
			{
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
		sampleOptions.inSampleSize = scale;
		Bitmap srcBmp = BitmapFactory.decodeFile(uri, sampleOptions);
		if (srcBmp == null)
		{
			return null;
		}
		// Crops the centred square whose side is the shorter dimension. For 400x300 the x offset
		// is 400/2 - 300/2 = 50, which yields a 300x300 square; portrait images are offset on y
		// instead.
		if (srcBmp.getWidth() >= srcBmp.getHeight())
		{
			return Bitmap.createBitmap(srcBmp, srcBmp.getWidth() / 2 - srcBmp.getHeight() / 2, 0, srcBmp.getHeight(), srcBmp.getHeight());
		}
		else
		{
			return Bitmap.createBitmap(srcBmp, 0, srcBmp.getHeight() / 2 - srcBmp.getWidth() / 2, srcBmp.getWidth(), srcBmp.getWidth());
		}
	}
	
	/**
	 * PNG is lossless and ignores the quality argument, so bitmapQuality 1 does not degrade the
	 * image. Base64.DEFAULT breaks the output into lines.
	 */
	public String bitmaptoString(Bitmap bitmap, int bitmapQuality)
	{
		// Bitmap to byte
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, bStream);
		byte[] bytes = bStream.toByteArray();
		// Turn into Base64-based string
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
	
	/**
	 * Required by PullScrollView.OnTurnListener; no action is taken.
	 */
	@Override
	public void onTurn()
	{
		
	}

	/**
	 * Sends deviceInformationReturnModel on a worker thread. The DAL is recreated for each run and
	 * read again in onPostExecute for its returnState.
	 */
	class AsyncTaskSavePersonProfile extends AsyncTask<String, Integer, String>
	{		
		@Override
		protected String doInBackground(String... params)
		{
			savePersonProfileDAL = new SavePersonProfileDAL();
			return savePersonProfileDAL.SavePersonProfile(deviceInformationReturnModel);
		}
		
		@Override
		protected void onPostExecute(String resultString)
		{
			// "NetworkError" marks a transport failure; otherwise a returnState of 0 means the
			// save succeeded and any other value shows the failure toast.
			if (!resultString.equals("NetworkError"))
			{
				if (savePersonProfileDAL.returnState() == Constant.State_0)
				{
					// When an existing device is edited, success saves the new nickname to
					// preferences. It also saves imageUri's string under HeadImage if a new
					// picture was picked, and the screen stays open.
					if(globalVariablesp.getString("DeviceInformationFormMark", "").equals("ProductFunction"))
					{
						Toast.makeText(context, context.getString(R.string.BabyInformation_SaveSuccess), Toast.LENGTH_SHORT).show();
						globalVariablesp.edit().putString("NickName", deviceInformationReturnModel.Item.Nickname).commit();
						if (!ImageBase64String.equals(""))
						{
							globalVariablesp.edit().putString("HeadImage", imageUri.toString()).commit();
						}
					}
					else
					{
						// During device adding or registration, earlier screens are finished
						// through their static instances, ignoring any exception, and this screen
						// closes. The main drawer screen is then started in every
						// non-ProductFunction case, including other RoleFormMark values where
						// nothing is finished.
						if(globalVariablesp.getString("RoleFormMark", "").equals("AddDevice"))
						{
							try
							{
								MainDrawerLayoutActivity.instance.finish();
								}catch (Exception e){ }
							try
							{
								VoninoLoginActivity.instance.finish();
							}catch (Exception e){ }
								finish();
						}
						else if(globalVariablesp.getString("RoleFormMark", "").equals("Register"))
						{
							try
							{
								VoninoLoginActivity.instance.finish();
							}catch (Exception e){ }
								finish();
						}
						ToolsClass.startNewAcyivity(context, MainDrawerLayoutActivity.class);
					}				
				}
				else
				{
					Toast.makeText(context, context.getString(R.string.BabyInformation_SaveFailure), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Runs for every outcome that reaches onPostExecute, so the dialog closes after
			// success, failure or a network error.
			progressDialog.dismiss();
		}
	}
	
	private AsyncTaskGetPersonProfile asyncTaskGetPersonProfile;
	/**
	 * Fetches the profile for deviceInformationRequestModel. With state 0 the DAL's model replaces
	 * deviceInformationReturnModel entirely, so later edits and the save work on the loaded
	 * object. A non-zero state shows no message and leaves the form empty.
	 */
	class AsyncTaskGetPersonProfile extends AsyncTask<String, Integer, String>
	{		
		@Override
		protected String doInBackground(String... params)
		{
			getPersonProfileDAL = new GetPersonProfileDAL();
			return getPersonProfileDAL.GetPersonProfile(deviceInformationRequestModel);
		}
		
		@Override
		protected void onPostExecute(String resultString)
		{
			if (!resultString.equals("NetworkError"))
			{
				if (getPersonProfileDAL.returnState() == Constant.State_0)
				{
					deviceInformationReturnModel = getPersonProfileDAL.returnDeviceInformationReturnModel();
					SetView();
				}
			}
			else
			{
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
		
	}
	
	private AsyncTaskSavePersonProfile asyncTaskSavePersonProfile;
	
	/**
	 * Cancels the save and a running load whenever the screen leaves the foreground, including
	 * when the camera or gallery opens. cancel(true) also interrupts the worker thread, and a
	 * cancelled task never reaches onPostExecute; onResume starts a load cancelled here again.
	 */
	@Override
	protected void onPause()
	{
		asyncTaskSavePersonProfile.cancel(true);
		if (asyncTaskGetPersonProfile.getStatus() == AsyncTask.Status.RUNNING)
		{
			asyncTaskGetPersonProfile.cancel(true);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (asyncTaskGetPersonProfile.isCancelled() && progressDialog.isShowing())
		{
			asyncTaskGetPersonProfile = new AsyncTaskGetPersonProfile();
			asyncTaskGetPersonProfile.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}
}
