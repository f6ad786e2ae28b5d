/*
 * Edits a short list of name and number pairs that is stored as one comma-separated preference
 * string, and sends the whole list to the selected device as a command. getData parses the
 * preference into the list. The add button, a tap or a long press sets clickMark and opens a popup
 * built by showDialogPopupWindow. Confirming changes the in-memory list first and then starts
 * AsyncSendCommandToDevices_Peltera, which serializes and sends the list. On success the sent
 * string is saved and parsed again; on failure setFailure undoes the change using clickMark,
 * selectPosition and the saved old values.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Adapter.PhoneBookListAdapter;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.PhoneBookListModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * The adapter, the popup handlers, the background send and the rollback all share
 * phoneBookListModelList and the selection fields. An add, edit or delete must therefore get its
 * result before the next one starts, or setFailure cannot undo the right change.
 */
public class PhoneBookListActivity extends SwipeBackActivity {

	private Context context;
	/**
	 * Holds the device ID, model, token, current CmdCode, command name and the saved list string
	 * under the key CmdCode plus "CmdValue". For example, CmdCode 0113 reads and writes the key
	 * 0113CmdValue.
	 */
	private SharedPreferences globalVariablesp;
	private PullToRefreshListView mPullRefreshListView;
	private Dialog progressDialog;
	private ImageView BackImageView;
	private TextView TitleText;
	private ImageView RightImageView;
	/**
	 * Replaced by each showDialogPopupWindow call, so the cancel, delete and success paths dismiss
	 * whichever popup was built last.
	 */
	private PopupWindow DialogPopupWindow;
	/**
	 * These fields point at the inputs of the most recently built popup, which is where
	 * onActivityResult writes the picked contact.
	 */
	private EditText Dialog_Number_EditText;
	private EditText Dialog_Name_EditText;
	private ImageView PhoneBookName_Image;
	private ImageView PhoneBookNumber_Image;
	private PhoneBookListAdapter phoneBookListAdapter;
	private TextView disclaimerTV;
	private TextView headerTextView;

	/**
	 * Backs the adapter directly, so changes show once notifyDataSetChanged runs; the order
	 * matches the order of the pairs in the saved string.
	 */
	private ArrayList<PhoneBookListModel> phoneBookListModelList;
	/**
	 * Holds a copy of the entry removed by the last delete, which setFailure reinserts if the send
	 * fails.
	 */
	private PhoneBookListModel delectPhoneBookListModel;
	/**
	 * Only the latest task is kept; onResume checks its status so it does not reload the list over
	 * a change whose send is still running.
	 */
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
	/**
	 * Replaced in doInBackground before each send; onPostExecute calls returnState on this field,
	 * so it must still refer to the instance that sent.
	 */
	private SendCommandDAL sendCommandDAL;
	/**
	 * DeviceId, DeviceModel and Token are set once in onCreate, while CmdCode and Params are
	 * overwritten by every send.
	 */
	private SendCommandModel sendCommandModel;

	/**
	 * -1 until the first click. The confirm handler and setFailure both branch on it, so it must
	 * keep the value of the action being sent until onPostExecute runs.
	 */
	private int clickMark = -1; // 1:记录添加点击 2:记录修改点击 3:记录删除点击
	private String selectNumber = "";
	private String selectName = "";
	/**
	 * A list index, already one less than the ListView row position; edit, delete and setFailure
	 * all use it.
	 */
	private int selectPosition = -1;
	/**
	 * The last string built by doInBackground, and the exact value saved to preferences on
	 * success.
	 */
	private String ParamsStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.phone_book_list_view);

		// 修改Font Family
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(),
				PhoneBookListActivity.this);

		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context = this;

		// 初始化对象
		phoneBookListModelList = new ArrayList<PhoneBookListModel>();
		// This first task is never executed; it gives the status check in onResume an object,
		// which reports PENDING.
		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();

		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// DeviceID falls back to -1 and the other two values fall back to an empty string when
		// missing.
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue",
				"");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
		delectPhoneBookListModel = new PhoneBookListModel();

		// getView must run first, because getData ends with notifyDataSetChanged on the adapter
		// that getView creates.
		getView();
		getData();

	}

	// 获取控件
	public void getView() {

		// Shown while a send runs and dismissed only at the end of onPostExecute, which every
		// result branch reaches.
		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding)); // 加载
		progressDialog.setCancelable(false); // 设置是否可以通过点击Back键取消
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Flips whatever the library's current setting is rather than setting a fixed value.
		mPullRefreshListView
				.setScrollingWhileRefreshingEnabled(!mPullRefreshListView
						.isScrollingWhileRefreshingEnabled());
		// Pull gestures are off, so the list changes only through getData and setFailure.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		phoneBookListAdapter = new PhoneBookListAdapter(context,
				phoneBookListModelList);
		mPullRefreshListView.setAdapter(phoneBookListAdapter);

		mPullRefreshListView
				.getRefreshableView()
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						// The row position is treated as one past the list index, so the first
						// entry arrives as position 1 and maps to index 0.
						selectPosition = position - 1;
						clickMark = 2;

						// The entry's name becomes the popup title; because clickMark is 2, both
						// fields are prefilled and the delete button is shown.
						showDialogPopupWindow(phoneBookListModelList
								.get(position - 1).Name);
					}
				});
		mPullRefreshListView
				.getRefreshableView()
				.setOnItemLongClickListener(
						new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(
									AdapterView<?> arg0, View arg1,
									int position, long arg3) {

								selectPosition = position - 1;
								// A long press goes straight to the delete confirmation without
								// passing through the edit popup.
								clickMark = 3;

								showDialogPopupWindow(context.getResources()
										.getString(
												R.string.OrderSet_1013_DelectTips));

								return true;
							}
						});

		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
		TitleText.setText(getResources().getString(R.string.command_0113));

		disclaimerTV = (TextView) findViewById(R.id.whitelist_disclaimer);
		disclaimerTV.setTypeface(ToolsClass.getRalewayLight(context));

		headerTextView = (TextView) findViewById(R.id.whitelist_header);
		headerTextView.setTypeface(ToolsClass.getRalewayLight(context));

		RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
		RightImageView.setImageResource(R.drawable.app_add);
		RightImageView.setVisibility(View.VISIBLE);
		RightImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The maximum number of entries depends on CmdCode: 5 for 1101 or 1102, 10 for
				// 0113 or 1106, 4 for 1212, 15 for 0128 and 26 for any other code. For example,
				// with CmdCode 1212 and four entries only the count toast appears; with three, the
				// add popup opens titled with CommandName.
				if (globalVariablesp.getString("CmdCode", "").equals("1101")
						|| globalVariablesp.getString("CmdCode", "").equals(
								"1102")) {
					if (phoneBookListModelList.size() >= 5) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_1013_CountTips), Toast.LENGTH_SHORT)
								.show();
					} else {
						clickMark = 1;
						showDialogPopupWindow(globalVariablesp.getString(
								"CommandName", ""));
					}
				} else if (globalVariablesp.getString("CmdCode", "").equals(
						"0113")
						|| globalVariablesp.getString("CmdCode", "").equals(
								"1106")) {
					if (phoneBookListModelList.size() >= 10) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_1013_CountTips), Toast.LENGTH_SHORT)
								.show();
					} else {
						clickMark = 1;
						showDialogPopupWindow(globalVariablesp.getString(
								"CommandName", ""));
					}
				} else if (globalVariablesp.getString("CmdCode", "").equals(
						"1212")) {
					if (phoneBookListModelList.size() >= 4) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_1013_CountTips), Toast.LENGTH_SHORT)
								.show();
					} else {
						clickMark = 1;
						showDialogPopupWindow(globalVariablesp.getString(
								"CommandName", ""));
					}
				} else if (globalVariablesp.getString("CmdCode", "").equals(
						"0128")) {
					if (phoneBookListModelList.size() >= 15) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_1013_CountTips), Toast.LENGTH_SHORT)
								.show();
					} else {
						clickMark = 1;
						showDialogPopupWindow(globalVariablesp.getString(
								"CommandName", ""));
					}
				} else {
					if (phoneBookListModelList.size() >= 26) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_1013_CountTips), Toast.LENGTH_SHORT)
								.show();
					} else {
						clickMark = 1;
						showDialogPopupWindow(globalVariablesp.getString(
								"CommandName", ""));
					}
				}
			}
		});
	}

	// 获取数据
	public void getData() {
		try {
			// Clearing first keeps repeated calls from appending duplicates, since getData runs
			// from onCreate, from onResume and after each successful send.
			phoneBookListModelList.clear();
		} catch (Exception e) {

		}

		/* 由于不管是接口返回还是APP发送给设备, 格式类似 a,b,c,d,e,f,g ,命名 Name 为 a,c,e,g
		 * 		
		 * 		Number 为b,d,f
		 */
		
		if (!globalVariablesp.getString(
				globalVariablesp.getString("CmdCode", "") + "CmdValue", "")
				.equals("")) {
			// String.split drops trailing empty strings, so an odd count leaves a final name with
			// no number. Reading numberStr[i + 1] then throws, and the catch skips that name;
			// "Mom,123,Dad" yields only (Mom,123).
			String[] numberStr = globalVariablesp.getString(
					globalVariablesp.getString("CmdCode", "") + "CmdValue", "")
					.split(",");
			for (int i = 0; i < numberStr.length; i += 2) {

				try {
					// A pair with an empty half is skipped, so "Mom,123,,456" yields only
					// (Mom,123).
					if (!"".equals(numberStr[i])
							&& !"".equals(numberStr[i + 1])) {
						PhoneBookListModel phoneBookListModel = new PhoneBookListModel();
						phoneBookListModel.Name = numberStr[i];
						phoneBookListModel.Number = numberStr[i + 1];
						phoneBookListModelList.add(phoneBookListModel);
					}
				} catch (Exception e) {
					continue;
				}
			}
		}
		// Runs even when the preference is empty, so the view then shows an empty list.
		phoneBookListAdapter.notifyDataSetChanged();
	}

	// 显示对话框
	public void showDialogPopupWindow(String titleText) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// A new view and new field references are built on every call, so nothing typed in an
		// earlier popup carries over except through the edit prefill below.
		View DialogView = mLayoutInflater.inflate(
				R.layout.dialog_popuwindow_view, null, true);

		TextView Dialog_Title_TextView = (TextView) DialogView
				.findViewById(R.id.DialogTitle_TextView);
		Dialog_Title_TextView.setVisibility(View.VISIBLE);
		Dialog_Title_TextView.setText(titleText);

		View delect_Divider = DialogView
				.findViewById(R.id.delete_separator);
		
		TextView delect_TextView = (TextView) DialogView
				.findViewById(R.id.Delete_TextView);

		// The delete button appears only in the edit popup.
		if (clickMark == 2) {
			delect_Divider.setVisibility(View.VISIBLE);
			delect_TextView.setVisibility(View.VISIBLE);
		}

		LinearLayout Dialog_PhoneBook_LinearLayout = (LinearLayout) DialogView
				.findViewById(R.id.Dialog_PhoneBook_LinearLayout);

		Dialog_Number_EditText = (EditText) DialogView
				.findViewById(R.id.Dialog_Number_EditText);
		Dialog_Name_EditText = (EditText) DialogView
				.findViewById(R.id.Dialog_Name_EditText);

		PhoneBookName_Image = (ImageView) DialogView
				.findViewById(R.id.PhoneBookName_Image);
		// Both pick buttons launch the same contacts picker with request code 1, and
		// onActivityResult fills the name and the number together whichever button was tapped.
		PhoneBookName_Image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 1);
			}
		});

		PhoneBookNumber_Image = (ImageView) DialogView
				.findViewById(R.id.PhoneBookNumber_Image);
		PhoneBookNumber_Image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(ContactsContract.Contacts.CONTENT_URI);

				startActivityForResult(intent, 1);
			}
		});

		// The input fields stay hidden for a delete confirmation (clickMark 3), which shows only
		// the title and the buttons.
		if (clickMark == 1 || clickMark == 2) {
			Dialog_PhoneBook_LinearLayout.setVisibility(View.VISIBLE);

			if (clickMark == 2) {
				Dialog_Name_EditText.setText(phoneBookListModelList.get(
						selectPosition).Name);
				Dialog_Number_EditText.setText(phoneBookListModelList.get(
						selectPosition).Number);
			}
		}

		TextView Cancel_TextView = (TextView) DialogView
				.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				DialogPopupWindow.dismiss();
			}
		});

		// Turns the edit popup into a delete confirmation for the same selectPosition by reopening
		// the popup with clickMark 3.
		delect_TextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				clickMark = 3;
				DialogPopupWindow.dismiss();
				showDialogPopupWindow(context.getResources().getString(
						R.string.OrderSet_1013_DelectTips));
			}
		});

		TextView Confirm_TextView = (TextView) DialogView
				.findViewById(R.id.Confirm_TextView);
		// Each branch changes the list and then sends the whole list. The adapter is not notified
		// here, so the screen updates when getData or setFailure runs from onPostExecute.
		Confirm_TextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (clickMark == 1) {
					// The checks stop at the first failure, in this order: number present, number
					// at most 20 characters, name at most 8 characters, name present. For example,
					// a 9-character name with a valid number shows the name-length toast and sends
					// nothing.
					if (Dialog_Number_EditText.getText().toString()
							.equals("")) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_1013_InputNumberTips),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (Dialog_Number_EditText.getText().toString().length()>20) {
						Toast.makeText(
								context,
								context.getResources()
										.getString(
												R.string.OrderSet_1013_InputNumberCountTips),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (Dialog_Name_EditText.getText().toString().length()>8) {
						Toast.makeText(
								context,
								context.getResources()
										.getString(
												R.string.OrderSet_1013_InputNameCountTips),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (Dialog_Name_EditText.getText().toString().equals("")) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_1013_InputNameTips),
								Toast.LENGTH_SHORT).show();
						return;
					}

					PhoneBookListModel phoneBookListModel = new PhoneBookListModel();
					phoneBookListModel.Name = Dialog_Name_EditText.getText()
							.toString();
					phoneBookListModel.Number = Dialog_Number_EditText
							.getText().toString();

					// Appended at the end, which is where setFailure removes it from if the send
					// fails.
					phoneBookListModelList.add(phoneBookListModel);

					asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
					// Each send gets a new cached thread pool as its executor, and the task
					// serializes the list as it stands after the change above.
					asyncSendCommandToDevices_Peltera.executeOnExecutor(
							Executors.newCachedThreadPool(),
							new String[] { globalVariablesp.getString(
									"CmdCode", "") });
					progressDialog.show();
				} else if (clickMark == 2) {
					
					// The same four checks as for an add, with the name-present check moved ahead
					// of the length checks.
					if (Dialog_Number_EditText.getText().toString()
							.equals("")) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_1013_InputNumberTips),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (Dialog_Name_EditText.getText().toString().equals("")) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_1013_InputNameTips),
								Toast.LENGTH_SHORT).show();
						return;
					}
					
					if (Dialog_Number_EditText.getText().toString().length()>20) {
						Toast.makeText(
								context,
								context.getResources()
										.getString(
												R.string.OrderSet_1013_InputNumberCountTips),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (Dialog_Name_EditText.getText().toString().length()>8) {
						Toast.makeText(
								context,
								context.getResources()
										.getString(
												R.string.OrderSet_1013_InputNameCountTips),
								Toast.LENGTH_SHORT).show();
						return;
					}

					// 保存原值, 发送失败时用于还原
					selectNumber = phoneBookListModelList.get(selectPosition).Number;
					selectName = phoneBookListModelList.get(selectPosition).Name;

					// The existing model object is changed in place, so its row shows the new
					// values once the adapter is notified.
					phoneBookListModelList.get(selectPosition).Number = Dialog_Number_EditText
							.getText().toString();
					phoneBookListModelList.get(selectPosition).Name = Dialog_Name_EditText
							.getText().toString();

					asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
					asyncSendCommandToDevices_Peltera.executeOnExecutor(
							Executors.newCachedThreadPool(),
							new String[] { globalVariablesp.getString(
									"CmdCode", "") });
					progressDialog.show();
				} else if (clickMark == 3) {
					// The removed entry is copied into a new delectPhoneBookListModel so that
					// setFailure can reinsert it at selectPosition.
					delectPhoneBookListModel = new PhoneBookListModel();
					delectPhoneBookListModel.Name = phoneBookListModelList
							.get(selectPosition).Name;
					delectPhoneBookListModel.Number = phoneBookListModelList
							.get(selectPosition).Number;

					// Removed before sending so that the serialized list no longer contains the
					// entry.
					phoneBookListModelList.remove(selectPosition);

					asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
					asyncSendCommandToDevices_Peltera.executeOnExecutor(
							Executors.newCachedThreadPool(),
							new String[] { globalVariablesp.getString(
									"CmdCode", "") });
					progressDialog.show();
				}
			}
		});

		// The last argument makes the popup focusable, so its edit fields can take keyboard input.
		DialogPopupWindow = new PopupWindow(DialogView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// With a background drawable set and outside touches allowed, a touch outside the popup
		// closes it and leaves the list unchanged.
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// setSoftInputMode stores a single value, so this call replaces the one above and
		// ADJUST_RESIZE is the mode used.
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// TitleText only supplies the window to attach to; the popup is centred on screen.
		DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
		DialogPopupWindow.update();
	}

	// 发送失败时还原列表
	public void setFailure() {

		// Each branch undoes what the confirm handler did for the same clickMark, then refreshes
		// the adapter. For example, a failed delete of index 1 in [A,B,C] had left [A,C], and
		// reinserting B at 1 gives [A,B,C] again.
		if (clickMark == 1) { // 记录添加点击
			phoneBookListModelList.remove(phoneBookListModelList.size() - 1);
		} else if (clickMark == 2) { // 记录修改点击
			phoneBookListModelList.get(selectPosition).Name = selectName;
			phoneBookListModelList.get(selectPosition).Number = selectNumber;
		} else if (clickMark == 3) { // 记录删除点击
			phoneBookListModelList.add(selectPosition, delectPhoneBookListModel);
		}
		phoneBookListAdapter.notifyDataSetChanged();
	}

	// 通过 startActivityForResult 启动另一个 Activity ，然后在另一个 Activity
	// 的设定数据结束后，将数据传递回来。
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// If data is null, the fields are left unchanged.
			if (data != null) {
				Uri contactData = data.getData();

				contactData.getLastPathSegment();
				String num = "";
				String name = "";
				// When data arrives with a result other than RESULT_OK, both fields are set to
				// empty strings.
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = data.getData();

					// The picked row comes from the contacts table, so it carries the _ID and
					// HAS_PHONE_NUMBER columns that the two helpers read.
					Cursor cursor = managedQuery(uri, null, null, null, null);
					cursor.moveToFirst();
					num = getContactPhone(cursor);
					name = getContactName(cursor);
				}

				Dialog_Name_EditText.setText(name);
				
				// Only dashes are removed, so 555-123-4567 becomes 5551234567 while spaces or
				// brackets stay.
				Dialog_Number_EditText.setText(num.replace("-", ""));

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns an empty string when the contact has no phone number. Otherwise it queries the phone
	 * rows for the contact's ID and walks all of them, so the last row returned wins; for rows 111
	 * then 222 the result is 222.
	 */
	private String getContactPhone(Cursor cursor) {
		String phoneResult = "";
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人的电话号码的cursor;
			Cursor phones = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
							+ contactId, null, null);
			if (phones.moveToFirst()) {
				for (; !phones.isAfterLast(); phones.moveToNext()) {
					int index = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					phones.getInt(typeindex);
					phoneResult = phones.getString(index);
				}
			}
			if (!phones.isClosed()) {
				phones.close();
			}
		}
		return phoneResult;
	}

	/**
	 * Mirrors getContactPhone but reads DISPLAY_NAME from the phone rows, so a contact without a
	 * phone number gives an empty name as well as an empty number.
	 */
	private String getContactName(Cursor cursor) {
		String nameResult = "";
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人的电话号码的cursor;
			Cursor phones = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
							+ contactId, null, null);
			if (phones.moveToFirst()) {
				for (; !phones.isAfterLast(); phones.moveToNext()) {
					int index = phones
							.getColumnIndex(
									ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					int typeindex = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					phones.getInt(typeindex);
					nameResult = phones.getString(index);
				}
			}
			if (!phones.isClosed()) {
				phones.close();
			}
		}
		return nameResult;
	}

	class AsyncSendCommandToDevices_Peltera extends
			AsyncTask<String, Integer, String> {
		// 传递命令参数
		@Override
		protected String doInBackground(String... params) { // 处理耗时

			// The command code comes from the execute argument, which the confirm handler read
			// from preferences at the moment of the click.
			sendCommandModel.CmdCode = params[0];

			// 记录电话本及号码
			ParamsStr = "";
			// This builds "name,number,name,number,...", the same layout that getData parses. For
			// example, [(Mom,123),(Dad,456)] becomes "Mom,123,Dad,456", and an empty list becomes
			// "". ParamsStr is a field so that onPostExecute can save exactly the string that was
			// sent. Commas are dropped from names and numbers, as they would split the pairs.
			for (int i = 0; i < phoneBookListModelList.size(); i++) {
				if (i == 0) {
					ParamsStr = phoneBookListModelList.get(i).Name.replace(",", "");
					ParamsStr += "," + phoneBookListModelList.get(i).Number.replace(",", "");
				} else {
					ParamsStr += "," + phoneBookListModelList.get(i).Name.replace(",", "");
					ParamsStr += "," + phoneBookListModelList.get(i).Number.replace(",", "");
				}
			}
			sendCommandModel.Params = ParamsStr;

			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		// 处理耗时结束返回结果
		@Override
		protected void onPostExecute(String result) {
			// SendCommand returns the string NetworkError when it fails to connect; any other
			// result counts as a reply, whose state code decides the outcome.
			if (!result.equals("NetworkError")) {
				int state = sendCommandDAL.returnState();
				if (state == Constant.State_0) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();

					// The string is saved under the current CmdCode key and getData then parses
					// it, so the shown list matches what was sent, including any commas that were
					// stripped.
					globalVariablesp
							.edit()
							.putString(
									globalVariablesp.getString("CmdCode", "")
											+ "CmdValue", ParamsStr).commit();
					getData();
					
					// Only success closes the popup; every failure branch leaves it open after
					// setFailure, so the values can be corrected and confirmed again.
					DialogPopupWindow.dismiss();
					
				} else if (state == Constant.State_1800) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1800), Toast.LENGTH_SHORT).show();
					setFailure();
				} else if (state == Constant.State_1801) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1801), Toast.LENGTH_SHORT).show();
					setFailure();
				} else if (state == Constant.State_1802) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1802), Toast.LENGTH_SHORT).show();
					setFailure();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
					setFailure();
				}

			} else {
				// Here the rollback runs before the toast, while the other failure branches show
				// the toast first; the list ends up the same either way.
				setFailure();
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss(); // 显示响应结果后关闭发送指令"请稍后"提示效果

		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		// The list is reloaded from preferences each time the screen resumes, including after
		// returning from the contact picker, but not while a send is running.
		if (asyncSendCommandToDevices_Peltera.getStatus() != AsyncTask.Status.RUNNING) {
			// At the first resume the task built in onCreate is still PENDING, so getData runs a
			// second time right after the call in onCreate.
			getData();
		}

		super.onResume();
	}

}
