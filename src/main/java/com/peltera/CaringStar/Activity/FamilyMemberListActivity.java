/*
 * Shows and edits a list of phone numbers for a device: three fixed rows (one administrator, two
 * shortcut) followed by ordinary rows. The list is built from a comma-separated string kept in
 * shared preferences under the current command code plus "CmdValue". Adding, editing or deleting a
 * row changes the in-memory list first. A background task then sends the whole joined list to the
 * device. On success the sent string is saved and the list is rebuilt from it; on failure
 * setFailure puts the changed row back using selectPosition, selectNumber and clickMark.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Adapter.FamilyMemberListAdapter;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.FamilyMemberListModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * A swipe-back screen; all edits go through one popup dialog and one send task, so only the most
 * recent action's state is tracked in the fields below.
 */
public class FamilyMemberListActivity extends SwipeBackActivity
{
	private Context context;
	private Dialog progressDialog;
	private PullToRefreshListView mPullRefreshListView;
	private FamilyMemberListAdapter familyMemberListAdapter;
	private ArrayList<FamilyMemberListModel> familyMemberListModelList;
	/**
	 * Rebuilt by every showDialogPopupWindow call; Cancel and a successful send dismiss the most
	 * recent one.
	 */
	private PopupWindow DialogPopupWindow;
	/**
	 * Points to the input of the latest popup, so the number picked from contacts is written into
	 * whichever dialog is open.
	 */
	private EditText Dialog_OrdinaryNumbers_EditText;
	/**
	 * Pending action: 1 adds a row, 2 edits a row, 3 deletes a row, -1 before any action. Both the
	 * confirm handler and setFailure branch on it.
	 */
	private int clickMark=-1;
	/**
	 * The number the row held before an edit or delete, kept so setFailure can restore it.
	 */
	private String selectNumber="";
	/**
	 * Index into familyMemberListModelList, not the raw list-view position.
	 */
	private int selectPosition=-1;
	private SendCommandModel sendCommandModel;
	private SendCommandDAL sendCommandDAL;
	private SharedPreferences globalVariablesp;
	private ImageView PhoneBook_Image;
	/**
	 * Written by the send task's background step and read again in onPostExecute, where the same
	 * string is saved to preferences on success.
	 */
	private String ParamsStr="";
	private ImageView BackImageView;
	private TextView TitleText;
	private ImageView RightImageView;
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_member_list_view);
		ToolsClass.changeFonts((ViewGroup) this.getWindow().getDecorView(), this);
		// Device id, model, token, command code and stored values are all read from this private
		// preferences file.
		globalVariablesp= getSharedPreferences("globalvariable", MODE_PRIVATE);
		context=this;
		familyMemberListModelList=new ArrayList<FamilyMemberListModel>();
		
		asyncSendCommandToDevices_Peltera=new AsyncSendCommandToDevices_Peltera();
		sendCommandDAL=new SendCommandDAL();
		sendCommandModel=new SendCommandModel();
		// -1 is used when no device id has been stored.
		sendCommandModel.DeviceId=globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel=globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token=globalVariablesp.getString("Access_Token", "");
		
		// getView must run first, because getData notifies the adapter that getView creates.
		getView();
		getData();
	
	}
	
	public void getView()
	{
		progressDialog = new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
		// The loading dialog cannot be dismissed by the user; only onPostExecute closes it.
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{

			}
		});
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Toggles the library's current setting; pulling is turned off entirely by the next line.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
		mPullRefreshListView.setMode(Mode.DISABLED);
		familyMemberListAdapter=new FamilyMemberListAdapter(context,familyMemberListModelList);
		mPullRefreshListView.setAdapter(familyMemberListAdapter);
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// List-view positions are one ahead of model indices, so subtracting one maps the
				// first visible row to index 0.
				selectPosition=position-1;
				clickMark=2;
				// The edit popup is titled with the row's name, for example the administrator
				// label for index 0.
				showDialogPopupWindow(familyMemberListModelList.get(position-1).Name);
			}
		});
		mPullRefreshListView.getRefreshableView().setOnItemLongClickListener(new OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id)
			{
				selectPosition=position-1;
				clickMark=3;
				// A long press on any row, fixed or ordinary, asks for deletion confirmation.
				showDialogPopupWindow(context.getResources().getString(R.string.OrderSet_1010_DelectTips));
				return true;
			}
		});
		
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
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
		
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(globalVariablesp.getString("CommandName",""));
		
		RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
		RightImageView.setImageResource(R.drawable.app_add);
		RightImageView.setVisibility(View.VISIBLE);
		RightImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// At most 26 rows in total, i.e. the three fixed rows plus up to 23 ordinary
				// numbers.
				if(familyMemberListModelList.size()>=26)
				{
					Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1010_CountTips), Toast.LENGTH_SHORT).show();
				}else 
				{
					clickMark=1;
					showDialogPopupWindow(getResources().getString(R.string.OrderSet_1010_OrdinaryNumbers));
				}
			}
		});
	}
	
	public void getData()
	{
		try 
		{
			// The list object is shared with the adapter, so it is cleared and refilled rather
			// than replaced.
			familyMemberListModelList.clear();
		} catch (Exception e) 
		{
			
		}
		// Always recreates exactly the three fixed rows; their numbers come from the stored string
		// below.
		for(int j=0;j<3;j++)
		{
			FamilyMemberListModel familyMemberListModel=new FamilyMemberListModel();
			switch (j) 
			{
			case 0:
				familyMemberListModel.Name=context.getResources().getString(R.string.OrderSet_1010_Administrator);
				break;
			case 1:
				familyMemberListModel.Name=context.getResources().getString(R.string.OrderSet_1010_ShortcutNumber);
				break;
			case 2:
				familyMemberListModel.Name=context.getResources().getString(R.string.OrderSet_1010_ShortcutNumber);
				break;
			default:
				familyMemberListModel.Name=context.getResources().getString(R.string.OrderSet_1010_OrdinaryNumbers);
				break;
			}
			familyMemberListModelList.add(familyMemberListModel);
		}
		
		// The preference key is built from the current command code, e.g. code "X" reads key
		// "XCmdValue".
		if(!globalVariablesp.getString(globalVariablesp.getString("CmdCode","")+"CmdValue","").equals(""))
		{
			// split drops trailing empty strings, so "a,," gives one element; the fixed rows past
			// it keep an empty Number.
			String numberStr[]=globalVariablesp.getString(globalVariablesp.getString("CmdCode","")+"CmdValue", "").split(",");
			// Example: "111,222,333,444" fills the three fixed rows with 111, 222 and 333 and
			// appends one ordinary row holding 444.
			for(int i=0;i<numberStr.length;i++)
			{
				switch (i) 
				{
				case 0:
					familyMemberListModelList.get(i).Number=numberStr[i];
					break;
				case 1:
					familyMemberListModelList.get(i).Number=numberStr[i];
					break;
				case 2:
					familyMemberListModelList.get(i).Number=numberStr[i];
					break;
				default:
					FamilyMemberListModel familyMemberListModel=new FamilyMemberListModel();
					familyMemberListModel.Name=context.getResources().getString(R.string.OrderSet_1010_OrdinaryNumbers);
					familyMemberListModel.Number=numberStr[i];
					familyMemberListModelList.add(familyMemberListModel);
					break;
				}
			}
			// When nothing is stored, the three fixed rows are shown with no numbers set.
			familyMemberListAdapter.notifyDataSetChanged();
		}
	}
	
	public void showDialogPopupWindow(String titleText)
	{
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// A fresh view is built on every call, so each popup starts with empty input unless it is
		// filled below.
		View DialogView = mLayoutInflater.inflate(R.layout.dialog_popuwindow_view, null, true);
		
		TextView DialogTitle_TextView=(TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(titleText);
		
		Dialog_OrdinaryNumbers_EditText=(EditText) DialogView.findViewById(R.id.Dialog_OrdinaryNumbers_EditText);
		RelativeLayout Dialog_OrdinaryNumbers_RelativeLayout=(RelativeLayout) DialogView.findViewById(R.id.Dialog_OrdinaryNumbers_RelativeLayout);
		
		PhoneBook_Image=(ImageView) DialogView.findViewById(R.id.PhoneBook_Image);
		PhoneBook_Image.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(Contacts.CONTENT_URI);
				// Request code 1 is the one onActivityResult handles to fill the number field.
				startActivityForResult(intent, 1);
			}
		});
		
		// Only add and edit show the number input; the delete popup has a title and buttons only.
		if(clickMark==1||clickMark==2)
		{
			Dialog_OrdinaryNumbers_RelativeLayout.setVisibility(View.VISIBLE);
			if(clickMark==2)
			{
				// Editing shows the row's current number as the text and its name as the hint.
				Dialog_OrdinaryNumbers_EditText.setHint(familyMemberListModelList.get(selectPosition).Name);
				Dialog_OrdinaryNumbers_EditText.setText(familyMemberListModelList.get(selectPosition).Number);
			}else 
			{
				Dialog_OrdinaryNumbers_EditText.setHint(titleText);
			}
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
				if(clickMark==1)
				{
					// An empty field only shows a toast; the popup stays open and nothing is sent.
					if(Dialog_OrdinaryNumbers_EditText.getText().toString().equals(""))
					{
						Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1010_InputTips)+context.getResources().getString(R.string.OrderSet_1010_OrdinaryNumbers), Toast.LENGTH_SHORT).show();
					}else 
					{
						FamilyMemberListModel familyMemberListModel=new FamilyMemberListModel();
						familyMemberListModel.Name=context.getResources().getString(R.string.OrderSet_1010_OrdinaryNumbers);
						familyMemberListModel.Number=Dialog_OrdinaryNumbers_EditText.getText().toString();
						// The new row is added before sending so the task includes it; setFailure
						// removes the last row if the send fails.
						familyMemberListModelList.add(familyMemberListModel);
						asyncSendCommandToDevices_Peltera=new AsyncSendCommandToDevices_Peltera();
						// A new task and a new cached thread pool are created for each send, since
						// an AsyncTask instance can run only once.
						asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),globalVariablesp.getString("CmdCode",""));
						progressDialog.show();
					}
					
				}else if(clickMark==2)
				{
					if(Dialog_OrdinaryNumbers_EditText.getText().toString().equals(""))
					{
						Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1010_InputTips)+familyMemberListModelList.get(selectPosition).Name, Toast.LENGTH_SHORT).show();
					}else 
					{
						// The old number is saved before it is overwritten, for rollback in
						// setFailure.
						selectNumber=familyMemberListModelList.get(selectPosition).Number;
						familyMemberListModelList.get(selectPosition).Number=Dialog_OrdinaryNumbers_EditText.getText().toString();
						asyncSendCommandToDevices_Peltera=new AsyncSendCommandToDevices_Peltera();
						asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),globalVariablesp.getString("CmdCode",""));
						progressDialog.show();
					}
				}else if(clickMark==3)
				{
					selectNumber=familyMemberListModelList.get(selectPosition).Number;
					// Fixed rows 0 to 2 keep their slot with an empty number so later numbers keep
					// their positions; an ordinary row is removed from the list.
					switch (selectPosition) 
					{
					case 0:
						familyMemberListModelList.get(selectPosition).Number="";
						break;
					case 1:
						familyMemberListModelList.get(selectPosition).Number="";
						break;
					case 2:
						familyMemberListModelList.get(selectPosition).Number="";
						break;
					default:
						familyMemberListModelList.remove(selectPosition);
						break;
					}
					asyncSendCommandToDevices_Peltera=new AsyncSendCommandToDevices_Peltera();
					asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),globalVariablesp.getString("CmdCode",""));
					progressDialog.show();
				}
			}
		});
		
		// The last argument makes the popup focusable so the keyboard can type into the number
		// field.
		DialogPopupWindow = new PopupWindow(DialogView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 设置背景颜色  
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());  
		// 设置可以获取焦点  
		DialogPopupWindow.setFocusable(true);  
		// 设置可以触摸弹出框以外的区域  
		DialogPopupWindow.setTouchable(true);  
		// 设置点击popupwindow外屏幕其它地方消失  
		DialogPopupWindow.setOutsideTouchable(true);  
		// The second setSoftInputMode call below replaces this value, so ADJUST_RESIZE is the mode
		// in effect.
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// 设置模式，和Activity的一样，覆盖，调整大小。   
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Centred on screen; the title view only provides the window to attach to.
		DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
		DialogPopupWindow.update();
	}
	
	public void setFailure()
	{
		// Undoes the list change that the failed send was based on, using clickMark from the
		// action that started it.
		switch (clickMark) 
		{
		case 1:
			// An add always appended its row at the end, so removing the last row undoes it.
			familyMemberListModelList.remove(familyMemberListModelList.size()-1);
			break;
		case 2:
			familyMemberListModelList.get(selectPosition).Number=selectNumber;
			break;
		case 3:
			switch (selectPosition) 
			{
			case 0:
				familyMemberListModelList.get(selectPosition).Number=selectNumber;
				familyMemberListAdapter.notifyDataSetChanged();
				// Fixed rows were only cleared, so putting the saved number back restores them.
				return;
			case 1:
				familyMemberListModelList.get(selectPosition).Number=selectNumber;
				familyMemberListAdapter.notifyDataSetChanged();
				return;
			case 2:
				familyMemberListModelList.get(selectPosition).Number=selectNumber;
				familyMemberListAdapter.notifyDataSetChanged();
				return;
			default:
				// An ordinary row that was deleted is added back as a new ordinary row at the end
				// of the list with its old number.
				FamilyMemberListModel familyMemberListModel=new FamilyMemberListModel();
				familyMemberListModel.Name=context.getResources().getString(R.string.OrderSet_1010_OrdinaryNumbers);
				familyMemberListModel.Number=selectNumber;
				familyMemberListModelList.add(familyMemberListModel);
				familyMemberListAdapter.notifyDataSetChanged();
				return;
			}
		}
		familyMemberListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 1:
			if (data != null) 
			{
				Uri result=data.getData();
				// If the picker returns a non-OK result, phone stays empty and the input field is
				// cleared.
				result.getLastPathSegment();
				String phone="";
				if (resultCode == RESULT_OK) 
				{
					Uri contactData = data.getData();
					@SuppressWarnings("deprecation")
					Cursor cursor = managedQuery(contactData, null, null, null, null);
					cursor.moveToFirst();
					phone = getContactPhone(cursor);
					getContactName(cursor);
				}
				// Hyphens are removed, e.g. "555-0100" becomes "5550100".
				Dialog_OrdinaryNumbers_EditText.setText(phone.replace("-", ""));
			}
			break;

		default:
			break;
		}
	}
	
	private String getContactPhone(Cursor cursor) 
	{
		// Looks up phone rows only when the contact reports at least one number; otherwise an
		// empty string is returned.
		int phoneColumn = cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";
		if (phoneNum > 0) 
		{
		int idColumn = cursor.getColumnIndex(Contacts._ID);
		String contactId = cursor.getString(idColumn);
		Cursor phone = getContentResolver().query(Phone.CONTENT_URI, null,
				Phone.CONTACT_ID + "=" + contactId, null, null);
		if (phone.moveToFirst()) 
		{
			// Loops over all phone rows for the contact, so when there are several, the number
			// from the last row is returned.
			for (; !phone.isAfterLast(); phone.moveToNext()) 
			{
			int index = phone.getColumnIndex(Phone.NUMBER);
			int typeindex = phone.getColumnIndex(Phone.TYPE);
			phone.getInt(typeindex);
			result = phone.getString(index);
			}
		}
		if (!phone.isClosed()) 
		{
			// The phone cursor comes from a direct query rather than managedQuery, so it is closed
			// here.
			phone.close();
		}
		}
		return result;
	}
	/**
	 * Same lookup as getContactPhone, but returns the display name from the last phone row of the
	 * contact.
	 */
	private String getContactName(Cursor cursor) 
	{
		int phoneColumn = cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";
		if (phoneNum > 0) 
		{
		int idColumn = cursor.getColumnIndex(Contacts._ID);
		String contactId = cursor.getString(idColumn);
		Cursor phone = getContentResolver().query(Phone.CONTENT_URI, null,
				Phone.CONTACT_ID + "=" + contactId, null, null);
		if (phone.moveToFirst()) 
		{
			for (; !phone.isAfterLast(); phone.moveToNext()) 
			{
			int index = phone.getColumnIndex(Phone.DISPLAY_NAME);
			int typeindex = phone.getColumnIndex(Phone.TYPE);
			phone.getInt(typeindex);
			result = phone.getString(index); // 获取姓名
			}
		}
		if (!phone.isClosed()) 
		{
			phone.close();
		}
		}
		return result;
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
	
	class AsyncSendCommandToDevices_Peltera extends AsyncTask<String,Integer,String>
	{

		/**
		 * Runs off the UI thread: joins the list into the Params string and returns the raw reply
		 * from SendCommandDAL.
		 */
		@Override
		protected String doInBackground(String... params)
		{
			sendCommandModel.CmdCode=params[0];
			
			// An empty Number still takes its slot, so clearing slot 1 of three yields "a,,c" and
			// later entries keep their positions. Commas are dropped from a number, as they would
			// split it into slots.
			for(int i=0;i<familyMemberListModelList.size();i++)
			{
				if(i==0)
				{
					// The first number starts a fresh string, so text from an earlier send does
					// not carry over.
					ParamsStr=familyMemberListModelList.get(i).Number.replace(",", "");
				}else 
				{
					ParamsStr=ParamsStr+","+familyMemberListModelList.get(i).Number.replace(",", "");
				}
			}
			sendCommandModel.Params=ParamsStr;
			// A new DAL is created for each send, and onPostExecute reads returnState from this
			// same instance.
			sendCommandDAL=new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result)
		{
			// "NetworkError" is the reply string treated as a failed connection; any other reply
			// is checked through returnState.
			if(!result.equals("NetworkError"))
			{
				int state=sendCommandDAL.returnState();
				if(state==Constant.State_0)
				{
					Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
					// Saves the joined string under the command-specific key so getData can
					// rebuild the list from it, e.g. deleting index 3 of "111,222,333,444,555"
					// stores "111,222,333,555".
					globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode","")+"CmdValue", ParamsStr).commit();
					getData();
					familyMemberListAdapter.notifyDataSetChanged();
					DialogPopupWindow.dismiss();
				}else 
				{
					// Rolls back before the toast; the popup stays open so the user can retry or
					// cancel.
					setFailure();
					if(state==Constant.State_1800)
					{
						Toast.makeText(context, context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
					}else if(state==Constant.State_1801)
					{
						Toast.makeText(context, context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
					}else if(state==Constant.State_1802)
					{
						Toast.makeText(context, context.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
					}else 
					{
						Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
					}
				}
			}else 
			{
				setFailure();
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Runs on every path, success or failure, closing the loading dialog that the confirm
			// handler opened.
			progressDialog.dismiss();
		}
	}
	
}
