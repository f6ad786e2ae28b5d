/*
 * Shows and edits the signed-in user's account settings: avatar, user name, email, phone number, a
 * password link and an optional third-party binding. onCreate reads identity and cached profile
 * values from the "globalvariable" preferences, builds the views, and starts a background fetch
 * whose result replaces the shared userInfoModel and refreshes the screen through setView. Tapping
 * a row opens a popup; confirming writes the new value into userInfoModel, records the field in
 * EditMark, and runs an edit task whose onPostExecute uses EditMark to persist or roll back that
 * field. The avatar popup launches the camera or a picker, and onActivityResult decodes,
 * center-crops and Base64-encodes the chosen image. All three tasks share one progressDialog,
 * shown after each start and dismissed in every onPostExecute branch.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.EditUserInfoDAL;
import com.peltera.CaringStar.Logic.UnBindThirdPartyDAL;
import com.peltera.CaringStar.Logic.UserInfoDAL;
import com.peltera.CaringStar.Model.UserInfoModel;
import com.peltera.CaringStar.Model.ValidateThirdModel;
import com.peltera.CaringStar.Util.CircularImage;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.ToolsClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

public class PersonalCenterActivity extends SwipeBackActivity
{

	/**
	 * Destination file for a picked image, recreated with a fresh timestamp name each time the
	 * avatar popup opens; imageUri is derived from it until a pick names the picked file.
	 */
	private File tempFile;
	private TextView TitleText;
	private CircularImage HeadImage_ImageView;
	private TextView UserName_TextView,
			 Email_TextView, PhoneNumber_TextView,
			Binding_TextView,phoneNumberTV,
			phoneLabelTV,headImageLabelTV,userNameLabelTV,userNameTV,changePasswordLabelTV,
			emailLabelTV,emailTV,bindingTV,bindingNameTV;
	private FinalBitmap finalBitmap;
	/**
	 * Names the field the pending edit request changes ("UserName", "Email", "PhoneNumber" or
	 * "HeadImage"). AsyncTaskEditUserInfo.onPostExecute reads it to choose what to cache on
	 * success and what to restore on failure, so it must be set before the task starts.
	 */
	private String EditMark = "";
	/**
	 * One loading dialog shared by the fetch, edit and unbind tasks; callers show it right after
	 * starting a task and each onPostExecute dismisses it.
	 */
	private Dialog progressDialog;
	private RelativeLayout HeadImage_RelativeLayout,
			UserName_RelativeLayout, Email_RelativeLayout,
			PhoneNumber_RelativeLayout, ChangePassword_RelativeLayout,
			Binding_RelativeLayout;
	private PopupWindow SelectPicturePopupWindow;
	private PopupWindow DialogPopupWindow;
	private TextView BindingName_TextView;
	/**
	 * Shared request model: seeded with token and user id in onCreate, replaced wholesale by the
	 * fetched profile, and changed by the edit dialog just before each edit request.
	 */
	private UserInfoModel userInfoModel;
	private AsyncTaskEditUserInfo asyncTaskEditUserInfo;
	private EditUserInfoDAL editUserInfoDAL;
	private AsyncTaskUserInfo asyncTaskUserInfo;
	private UserInfoDAL userInfoDAL;

	private SharedPreferences globalVariablesp;
	private Context context;

	/**
	 * MediaStore row created for a camera capture; onActivityResult falls back to it when the
	 * result intent carries no data URI.
	 */
	private Uri photoUri;
	private Uri imageUri;
	/**
	 * Base64 PNG of the last cropped avatar, filled in onActivityResult.
	 */
	private String ImageBase64String = "";
	/**
	 * Set to the running activity in onCreate.
	 */
	public static PersonalCenterActivity instance = null;
	private AsyncTaskUnBindThirdParty asyncTaskUnBindThirdParty;
	private UnBindThirdPartyDAL unBindThirdPartyDAL;
	private ValidateThirdModel validateThirdModel;
	private ImageView BackImageView;

	/**
	 * Request codes for startActivityForResult: PHOTOHRAPH for the camera and PHOTORESOULT for the
	 * picker. onActivityResult does not inspect the code, so both results take the same path.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_view);
		ToolsClass.changeFonts((ViewGroup) this.getWindow().getDecorView(),PersonalCenterActivity.this);
		instance = this;
		context = this;

		// Every cached value on this screen (ids, token, names, avatar URL, binding) comes from
		// this preferences file.
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);

		asyncTaskUserInfo = new AsyncTaskUserInfo();
		userInfoDAL = new UserInfoDAL();

		asyncTaskUnBindThirdParty = new AsyncTaskUnBindThirdParty();
		unBindThirdPartyDAL = new UnBindThirdPartyDAL();
		validateThirdModel = new ValidateThirdModel();
		// Missing values default to -1 for ids and ThirdType and to an empty ThirdID, so an
		// account with no binding carries ThirdType -1.
		validateThirdModel.UserID = globalVariablesp.getInt("UserID", -1);
		validateThirdModel.ThirdID = globalVariablesp.getString("ThirdID", "");
		validateThirdModel.ThirdType = globalVariablesp.getInt("ThirdType", -1);

		asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
		editUserInfoDAL = new EditUserInfoDAL();
		userInfoModel = new UserInfoModel();
		// Token and user id identify the account for both the fetch and the edit requests.
		userInfoModel.Token = globalVariablesp.getString("Access_Token", "");
		userInfoModel.UserId = globalVariablesp.getInt("UserID", -1);

		// Default destination under /sdcard/caringstar/, named by the current time in
		// milliseconds; mkdir creates only the last directory level, so its parent must already
		// exist.
		tempFile = new File("/sdcard/caringstar/"+ Calendar.getInstance().getTimeInMillis() + ".png");
		File temp = new File("/sdcard/caringstar/");
		if (!temp.exists())
		{
			temp.mkdir();
		}
		imageUri = Uri.fromFile(tempFile);

		// Must run before the task starts, because it creates progressDialog and the views that
		// setView later fills.
		getView();

		asyncTaskUserInfo = new AsyncTaskUserInfo();
		// Each run gets its own cached thread pool instead of the default serial executor; the
		// dialog shown next is dismissed in onPostExecute.
		asyncTaskUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
		progressDialog.show();
	}

	/**
	 * Binds every view, applies fonts, wires the row click handlers, creates progressDialog and
	 * fills fields from cached preferences, so the screen shows stored values before the fetch
	 * returns.
	 */
	private void getView()
	{
		progressDialog = new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// Cancelling the dialog cancels only the task currently held in asyncTaskEditUserInfo; a
		// running fetch or unbind task continues and still dismisses the dialog when it finishes.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				asyncTaskEditUserInfo.cancel(true);
			}
		});
		headImageLabelTV = (TextView)this.findViewById(R.id.HeadImage_RelativeLayout_tv);
		userNameLabelTV = (TextView)this.findViewById(R.id.UserName_RelativeLayout_tv);
		userNameTV = (TextView)this.findViewById(R.id.UserName_TextView);
		changePasswordLabelTV = (TextView)this.findViewById(R.id.ChangePassword_RelativeLayout_tv);
		emailLabelTV = (TextView)this.findViewById(R.id.Email_RelativeLayout_tv);
		emailTV = (TextView)this.findViewById(R.id.Email_TextView);
		bindingTV = (TextView)this.findViewById(R.id.Binding_TextView);
		bindingNameTV = (TextView)this.findViewById(R.id.BindingName_TextView);
		phoneLabelTV = (TextView)this.findViewById(R.id.Phone_TextView);
		phoneNumberTV = (TextView)this.findViewById(R.id.PhoneNumber_TextView);
		// The same typeface is applied to all ten row labels and values.
		headImageLabelTV.setTypeface(ToolsClass.getRalewayMedium(context));
		userNameLabelTV.setTypeface(ToolsClass.getRalewayMedium(context));
		userNameTV.setTypeface(ToolsClass.getRalewayMedium(context));
		changePasswordLabelTV.setTypeface(ToolsClass.getRalewayMedium(context));
		emailLabelTV.setTypeface(ToolsClass.getRalewayMedium(context));
		emailTV.setTypeface(ToolsClass.getRalewayMedium(context));
		bindingTV.setTypeface(ToolsClass.getRalewayMedium(context));
		bindingNameTV.setTypeface(ToolsClass.getRalewayMedium(context));
		phoneLabelTV.setTypeface(ToolsClass.getRalewayMedium(context));
		phoneNumberTV.setTypeface(ToolsClass.getRalewayMedium(context));
		
		BackImageView = (ImageView) this.findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		TitleText = (TextView) this.findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
		TitleText.setText(context.getResources().getString(R.string.SystemSettinAccount_Settings));
		HeadImage_RelativeLayout = (RelativeLayout) findViewById(R.id.HeadImage_RelativeLayout);
		HeadImage_RelativeLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SettingPopupWindow();
			}
		});
		// The default head image is shown both while loading and when loading fails, so an empty
		// stored URL still yields a placeholder.
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
		HeadImage_ImageView = (CircularImage) findViewById(R.id.HeadImage_ImageView);
		finalBitmap.display(HeadImage_ImageView,globalVariablesp.getString("UserHeadImage", ""));

		UserName_RelativeLayout = (RelativeLayout) findViewById(R.id.UserName_RelativeLayout);
		UserName_RelativeLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDialogPopupWindow("UserName",context.getResources().getString(R.string.PersonalCenter_UserName));
			}
		});
		UserName_TextView = (TextView) findViewById(R.id.UserName_TextView);
		UserName_TextView.setText(globalVariablesp.getString("UserName", ""));
		// Seeding the model with the cached name lets the edit dialog prefill it even if the fetch
		// fails; email is seeded the same way below.
		userInfoModel.Username = globalVariablesp.getString("UserName", "");
		Email_RelativeLayout = (RelativeLayout) findViewById(R.id.Email_RelativeLayout);
		Email_RelativeLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDialogPopupWindow("Email",context.getResources().getString(R.string.PersonalCenter_Email));
			}
		});
		Email_TextView = (TextView) findViewById(R.id.Email_TextView);
		Email_TextView.setText(globalVariablesp.getString("UserEmail", ""));
		userInfoModel.Email = globalVariablesp.getString("UserEmail", "");
		PhoneNumber_RelativeLayout = (RelativeLayout) findViewById(R.id.PhoneNumber_RelativeLayout);
		PhoneNumber_RelativeLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDialogPopupWindow("PhoneNumber",context.getResources().getString(R.string.PersonalCenter_PhoneNumber));
			}
		});
		// Phone number has no cached preference; it appears only once the fetch fills
		// userInfoModel.CellPhone and setView runs.
		PhoneNumber_TextView = (TextView) findViewById(R.id.PhoneNumber_TextView);
		ChangePassword_RelativeLayout = (RelativeLayout) findViewById(R.id.ChangePassword_RelativeLayout);
		ChangePassword_RelativeLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ToolsClass.startNewAcyivity(context,ChangePasswordActivity.class);
			}
		});
		Binding_RelativeLayout = (RelativeLayout) findViewById(R.id.Binding_RelativeLayout);
		Binding_RelativeLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDialogPopupWindow("Binding",context.getResources().getString(R.string.PersonalCenter_Unbind_Tips));
			}
		});
		Binding_TextView = (TextView) findViewById(R.id.Binding_TextView);
		BindingName_TextView = (TextView) findViewById(R.id.BindingName_TextView);
		BindingName_TextView.setText(globalVariablesp.getString("ThirdName", ""));

		// ThirdType -1 hides the unbind row, 1, 2 and 3 choose the label string, and any other
		// value leaves the layout's own text.
		switch (globalVariablesp.getInt("ThirdType", -1))
		{
		case -1:
			Binding_RelativeLayout.setVisibility(View.GONE);
			break;
		case 1:
			Binding_TextView.setText(this.getResources().getString(R.string.PersonalCenter_Unbind_QQ));
			break;
		case 2:
			Binding_TextView.setText(this.getResources().getString(R.string.PersonalCenter_Unbind_WeiXin));
			break;
		case 3:
			Binding_TextView.setText(this.getResources().getString(R.string.PersonalCenter_Unbind_Sina));
			break;

		default:
			break;
		}
	}

	/**
	 * Redraws the avatar and text fields from userInfoModel. An empty Avatar means the cached
	 * preference URL is shown; a non-empty one means a newly picked image, so both finalBitmap
	 * caches are cleared before loading imageUri and no stale copy is reused. Any exception in the
	 * avatar part, including a null Avatar, is swallowed so the three text fields are still set.
	 */
	public void setView()
	{
			try
			{
				if (userInfoModel.Avatar.equals(""))
				{
					finalBitmap.display(HeadImage_ImageView,globalVariablesp.getString("UserHeadImage", ""));
				} 
				else
				{
					finalBitmap.clearCache();
					finalBitmap.clearDiskCache();
					finalBitmap.display(HeadImage_ImageView,imageUri.toString());
				}
			} catch (Exception e)
			{
			}
		
		UserName_TextView.setText(userInfoModel.Username);
		Email_TextView.setText(userInfoModel.Email);
		PhoneNumber_TextView.setText(userInfoModel.CellPhone);
	}

	/**
	 * Inflates one shared dialog layout for every mark; only the EditText matching the mark is
	 * made visible and prefilled, while "Binding" shows none and uses titleText as the
	 * confirmation message.
	 */
	public void showDialogPopupWindow(String mark, String titleText)
	{
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View DialogView = inflater.inflate(R.layout.dialog_popuwindow_view,null, true);

		TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(titleText);
		final EditText Dialog_UserName_EditText = (EditText) DialogView
				.findViewById(R.id.Dialog_UserName_EditText);
		final EditText Dialog_Email_EditText = (EditText) DialogView
				.findViewById(R.id.Dialog_Email_EditText);
		final EditText Dialog_PhoneNumber_EditText = (EditText) DialogView
				.findViewById(R.id.Dialog_PhoneNumber_EditText);
		if (mark.equals("UserName"))
		{
			Dialog_UserName_EditText.setVisibility(View.VISIBLE);
			Dialog_UserName_EditText.setText(userInfoModel.Username);
		} else if (mark.equals("Email"))
		{
			Dialog_Email_EditText.setVisibility(View.VISIBLE);
			Dialog_Email_EditText.setText(userInfoModel.Email);
		} else if (mark.equals("PhoneNumber"))
		{
			Dialog_PhoneNumber_EditText.setVisibility(View.VISIBLE);
			Dialog_PhoneNumber_EditText.setText(userInfoModel.CellPhone);
		} else if (mark.equals("Binding"))
		{

		}

		TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogPopupWindow.dismiss();
			}
		});
		TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// User name is sent without checks, email must pass isEmail and phone must be
				// non-empty; rejected input shows a toast and leaves the popup open. A new task
				// object is made each time because an AsyncTask instance can execute only once.
				if (mark.equals("UserName"))
				{
					EditMark = "UserName";
					userInfoModel.Username = Dialog_UserName_EditText.getText().toString();

					asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
					asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				} else if (mark.equals("Email"))
				{
					// EditMark is set before validation, so a rejected email still leaves EditMark
					// as "Email" until the next confirm.
					EditMark = "Email";
					if (isEmail(Dialog_Email_EditText.getText().toString()))
					{
						userInfoModel.Email = Dialog_Email_EditText.getText().toString();

						asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
						asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
						progressDialog.show();
					} else
					{
						Toast.makeText(context,context.getString(R.string.	app_EmailError_Tips),
								Toast.LENGTH_SHORT).show();
					}
				} else if (mark.equals("PhoneNumber"))
				{
					EditMark = "PhoneNumber";
					if (!Dialog_PhoneNumber_EditText.getText().toString().equals(""))
					{
						userInfoModel.CellPhone = Dialog_PhoneNumber_EditText.getText().toString();

						asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
						asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
						progressDialog.show();
					} else
					{
						Toast.makeText(context,context.getString(R.string.PersonalCenter_PhoneNumber_EnterTips),
								Toast.LENGTH_SHORT).show();
					}
				} else if (mark.equals("Binding"))
				{
					// Unbinding sends validateThirdModel built in onCreate and leaves
					// userInfoModel and EditMark unchanged.
					asyncTaskUnBindThirdParty = new AsyncTaskUnBindThirdParty();
					asyncTaskUnBindThirdParty.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}
			}
		});
		// The background drawable together with the focusable and outside-touch flags lets a tap
		// outside or the back key dismiss the popup.
		DialogPopupWindow = new PopupWindow(DialogView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// setSoftInputMode replaces the earlier value, so adjust-resize is the mode in effect.
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		DialogPopupWindow.showAtLocation(TitleText,Gravity.CENTER, 0, 0);
		DialogPopupWindow.update();
	}

	public boolean isEmail(String email)
	{
		String regex = "^([a-zA-Z0-9_+\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";

		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * Bottom popup with camera, gallery and cancel buttons; each button dismisses it after acting.
	 */
	public void SettingPopupWindow()
	{
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.select_picture_popview, null, true);
		Button Photograph_Button = (Button) view
				.findViewById(R.id.Photograph_Button);
		Button SelectImage_Button = (Button) view
				.findViewById(R.id.SelectImage_Button);
		Button Cancel_Button = (Button) view.findViewById(R.id.Cancel_Button);

		// A new timestamped tempFile and imageUri are made on every open, so each pick writes a
		// distinct file and setView later loads that URI.
		tempFile = new File("/sdcard/caringstar/"+ Calendar.getInstance().getTimeInMillis() + ".png");
		File temp = new File("/sdcard/caringstar/");
		if (!temp.exists())
		{
			temp.mkdir();
		}
		imageUri = Uri.fromFile(tempFile);
		Photograph_Button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Inserts an empty MediaStore image row and passes its URI as EXTRA_OUTPUT, so the
				// capture is written there and photoUri lets onActivityResult find it; the extras
				// ask for a 1:1, 200x200 PNG.
				Intent PhotoGraphIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				PhotoGraphIntent.putExtra("return-data", true);
				PhotoGraphIntent.putExtra("aspectX", 1);
				PhotoGraphIntent.putExtra("aspectY", 1);
				PhotoGraphIntent.putExtra("outputX", 200);
				PhotoGraphIntent.putExtra("outputY", 200);
				photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new ContentValues());
				PhotoGraphIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				PhotoGraphIntent.putExtra("outputFormat","PNG");
				startActivityForResult(PhotoGraphIntent, PHOTOHRAPH);
				SelectPicturePopupWindow.dismiss();
			}
		});
		SelectImage_Button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Asks the picker for a cropped 1:1, 200x200 PNG written to imageUri; the result
				// then goes through onActivityResult exactly like a camera result.
				Intent PhotoResultIntent = new Intent(Intent.ACTION_GET_CONTENT);
				PhotoResultIntent.putExtra("crop", "true");
				PhotoResultIntent.setType("image/*");
				PhotoResultIntent.putExtra("return-data", true);
				PhotoResultIntent.putExtra("aspectX", 1);
				PhotoResultIntent.putExtra("aspectY", 1);
				PhotoResultIntent.putExtra("outputX", 200);
				PhotoResultIntent.putExtra("outputY", 200);
				PhotoResultIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				PhotoResultIntent.putExtra("outputFormat", "PNG");
				startActivityForResult(PhotoResultIntent, PHOTORESOULT);
				SelectPicturePopupWindow.dismiss();
			}
		});
		Cancel_Button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SelectPicturePopupWindow.dismiss();
			}
		});
		SelectPicturePopupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		SelectPicturePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		SelectPicturePopupWindow.setFocusable(true);
		SelectPicturePopupWindow.setTouchable(true);
		SelectPicturePopupWindow.setOutsideTouchable(true);
		SelectPicturePopupWindow.showAtLocation(TitleText, Gravity.BOTTOM,0, 0);
		SelectPicturePopupWindow.update();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled. The returned data URI wins when present; otherwise
		// photoUri from the camera path is used, and if that is also null nothing happens.
		if (resultCode == RESULT_OK)
		{
			Uri mUri = null;
			if ((null != data) && (data.getData() != null))
			{
				mUri = data.getData();
			} else
			{
				mUri = photoUri;
			}
			if (null != mUri)
			{
				// The URI is resolved to a file path through ToolsClass; when that gives null the
				// image is dropped without any message.
				String realPath = ToolsClass.getRealPathFromURI(context, mUri);
				if (realPath != null)
				{
					// The cropped bitmap is encoded to ImageBase64String, shown in the header at
					// once and sent as the account's avatar; imageUri names the picked file, which
					// is stored and shown once the save answers.
					imageUri = Uri.fromFile(new File(realPath));
					Bitmap photo = decodeUriAsBitmap(realPath);
					ImageBase64String = bitmaptoString(photo, 1);
					HeadImage_ImageView.setImageBitmap(photo);
					EditMark = "HeadImage";
					userInfoModel.Avatar = ImageBase64String;
					asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
					asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}
			}
		}
	}

	/**
	 * Two-pass decode of a file path: the first pass reads only the bounds, then the largest
	 * power-of-two sample size is chosen that keeps both sides at least 200, then the image is
	 * decoded and the centered square with the shorter side is cut out. Example: 1000x600 halves
	 * once to 500x300 (scale 2); halving again would drop height to 150, so it stops. Cropping
	 * 500x300 starts at x = 250 - 150 = 100 and yields 300x300. If either side is under 400, scale
	 * stays 1.
	 */
	private Bitmap decodeUriAsBitmap(String uri)
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri, o);
		final int REQUIRED_SIZE = 200;
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		while (true)
		{
			if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
			{
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		Bitmap src = BitmapFactory.decodeFile(uri, o2);
		Bitmap b = null;
		// Crop the centre square of the image
		if (src.getWidth() >= src.getHeight())
		{
			b = Bitmap.createBitmap(src, src.getWidth() / 2 - src.getHeight()
					/ 2, 0, src.getHeight(), src.getHeight());
		} else
		{
			b = Bitmap.createBitmap(src, 0,
					src.getHeight() / 2 - src.getWidth() / 2, src.getWidth(),
					src.getWidth());
		}
		return b;
	}

	/**
	 * Compresses to PNG in memory and Base64-encodes the bytes with Base64.DEFAULT, which wraps
	 * the output with line breaks every 76 characters. PNG is lossless, so bitmapQuality does not
	 * change the bytes.
	 */
	public String bitmaptoString(Bitmap bitmap, int bitmapQuality)
	{
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.PNG, bitmapQuality, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * 更新用户信息
	 *
	 */
	class AsyncTaskEditUserInfo extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			// A new DAL is created per run and assigned to the shared field, so the returnState
			// read in onPostExecute belongs to this request.
			editUserInfoDAL = new EditUserInfoDAL();
			return editUserInfoDAL.EditUserInfo(userInfoModel);
		}

		@Override
		protected void onPostExecute(String resultString)
		{
			// A "NetworkError" result skips all state handling, including the rollback below, so
			// the edited value stays in userInfoModel.
			if ((!(resultString.equals("NetworkError"))))
			{
				// State 0 is success: name and email are cached in preferences, the phone number
				// is not cached and only closes the popup, and setView redraws from the model.
				if ((editUserInfoDAL.returnState() == Constant.State_0))
				{
					Toast.makeText(context,context.getResources().getString(R.string.PersonalCenter_SaveSucces),
							Toast.LENGTH_SHORT).show();

					if (EditMark.equals("HeadImage"))
					{
						globalVariablesp.edit().putString("UserHeadImage", imageUri.toString()).commit();
					} else if (EditMark.equals("UserName"))
					{
						globalVariablesp.edit().putString("UserName",userInfoModel.Username).commit();
						DialogPopupWindow.dismiss();
					} else if (EditMark.equals("Email"))
					{
						globalVariablesp.edit().putString("UserEmail",userInfoModel.Email).commit();
						DialogPopupWindow.dismiss();
					} else if (EditMark.equals("PhoneNumber"))
					{
						DialogPopupWindow.dismiss();
					}
					setView();
				} else if (editUserInfoDAL.returnState() == Constant.State_3800
						.intValue())
				{
					// State_3800 and every other non-zero state both restore the edited name or
					// email from preferences, or clear Avatar, so the model matches what is
					// stored; they differ only in the toast. The popup stays open for another try.
					Toast.makeText(context,context.getResources().getString(R.string.app_State_3800),Toast.LENGTH_SHORT).show();
					if (EditMark.equals("HeadImage"))
					{
						userInfoModel.Avatar = "";
					} else if (EditMark.equals("UserName"))
					{
						userInfoModel.Username = globalVariablesp.getString(
								"UserName", "");
					} else if (EditMark.equals("Email"))
					{
						userInfoModel.Email = globalVariablesp.getString(
								"UserEmail", "");
					}
				} else
				{
					Toast.makeText(context,context.getResources().getString(R.string.PersonalCenter_SaveFailure),
							Toast.LENGTH_SHORT).show();
					if (EditMark.equals("HeadImage"))
					{
						userInfoModel.Avatar = "";
					} else if (EditMark.equals("UserName"))
					{
						userInfoModel.Username = globalVariablesp.getString("UserName","");
					} else if (EditMark.equals("Email"))
					{
						userInfoModel.Email = globalVariablesp.getString("UserEmail","");
					}
				}
			} else
			{
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}
			// Runs on every outcome, so the shared dialog closes once the request completes.
			progressDialog.dismiss();
		}
	}

	/**
	 * 获取用户信息
	 * 
	 */
	class AsyncTaskUserInfo extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			// A new DAL per run is stored in the shared field so onPostExecute reads this
			// request's state and model.
			userInfoDAL = new UserInfoDAL();
			return userInfoDAL.UserInfo(userInfoModel);
		}

		@Override
		protected void onPostExecute(String resultString)
		{
			if (!(resultString.equals("NetworkError")))
			{
				if ((userInfoDAL.returnState() == Constant.State_0))
				{
					// Replaces the whole model with the fetched one, so later edits send these
					// fields; avatar URL, user name and login name are cached in preferences for
					// the next launch.
					userInfoModel = userInfoDAL.returnUserInfoReturnModel().UserInfo;
					globalVariablesp.edit().putString("UserHeadImage",userInfoModel.Avatar)
							.putString("UserName",userInfoModel.Username)
							.putString("LoginName",userInfoModel.LoginName).commit();

					// Avatar is blanked after caching so setView takes the branch that loads the
					// cached URL instead of imageUri.
					userInfoModel.Avatar = "";
					setView();
				} else
				{
					// On failure the fields keep the values loaded from preferences in getView.
					Toast.makeText(context,context.getResources().getString(R.string.PersonalCenter_GetFailure),
							Toast.LENGTH_SHORT).show();
				}
			} else
			{
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
	}

	/**
	 * 解除第三方绑定
	 * 
	 */
	class AsyncTaskUnBindThirdParty extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			// A new DAL per run, kept in the shared field for onPostExecute to read.
			unBindThirdPartyDAL = new UnBindThirdPartyDAL();
			return unBindThirdPartyDAL.UnBindThirdParty(validateThirdModel);
		}

		@Override
		protected void onPostExecute(String resultString)
		{
			if (!(resultString.equals("NetworkError")))
			{
				// On success the binding is cleared in preferences, stopJPush is called on the
				// application, and both MainDrawerLayoutActivity.instance and this activity are
				// finished before VoninoLoginActivity starts, so the user must sign in again.
				if ((unBindThirdPartyDAL.returnState() == Constant.State_0))
				{
					globalVariablesp.edit().putInt("ThirdType", -1).commit();
					DialogPopupWindow.dismiss();
					SysApplication.getInstance().stopJPush();
					MainDrawerLayoutActivity.instance.finish();
					finish();
					Intent intent = new Intent(context, VoninoLoginActivity.class);
					startActivity(intent);
				} else
				{
					// On failure the confirmation popup stays open and the stored binding is
					// unchanged.
					Toast.makeText(context,context.getResources().getString(R.string.PersonalCenter_Unbind_Failure),Toast.LENGTH_SHORT).show();
				}
			} else
			{
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
	}
}
