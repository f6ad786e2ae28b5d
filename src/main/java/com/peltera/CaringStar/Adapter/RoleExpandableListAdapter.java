/*
 * Lists role groups, each expanding into one grid of its sub-roles, and lets the user either add a
 * sub-role or attach the device being added to the chosen one. A tap in a grid stores the chosen
 * group and sub-role in fields. Depending on flags in the shared preferences, it then starts the
 * request at once or opens a popup for a phone number, a request message or a new role name. The
 * popup's confirm handler and the two AsyncTasks read those same fields, so the tap must run
 * before them. On success, the add-device task closes the activities in the setup chain, chosen by
 * the stored "RoleFormMark", and opens the next screen.
 */
package com.peltera.CaringStar.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Activity.AddDeviceActivity;
import com.peltera.CaringStar.Activity.DeviceInformationActivity;
import com.peltera.CaringStar.Activity.VoninoLoginActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Activity.RegisterActivity;
import com.peltera.CaringStar.Activity.RoleActivity;
import com.peltera.CaringStar.Activity.WaitActivity;
import com.peltera.CaringStar.Logic.AddDeviceToUserGroupDAL;
import com.peltera.CaringStar.Logic.SaveUserGroupDAL;
import com.peltera.CaringStar.Model.AddDeviceToUserGroupModel;
import com.peltera.CaringStar.Model.GroupListModel;
import com.peltera.CaringStar.Model.SubGroupModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * Each group row shows a name and an arrow. Its single child is a GridView whose last tile is
 * handled as the "add role" tile rather than a real sub-role.
 */
public class RoleExpandableListAdapter extends BaseExpandableListAdapter {
	public Context context;
	/**
	 * The list is held, not copied, and a new sub-role is inserted straight into the SubGroups
	 * list of one of its entries, so the caller's list changes too.
	 */
	public List<GroupListModel> RoleExpandableListViewModelList;
	
	/**
	 * Holds the user id, access token, device id, flow marks and check state read here.
	 * "WaitFormMark" is the only key this class writes.
	 */
	private SharedPreferences globalVariablesp;
	
	private SaveUserGroupDAL saveUserGroupDAL;
	private GroupListModel AddGroupListModel;
	
	private AddDeviceToUserGroupDAL addDeviceToUserGroupDAL;
	private AddDeviceToUserGroupModel addDeviceToUserGroupModel;
	
	/**
	 * Both task references are kept so the progress dialog's cancel listener can stop whichever
	 * one is running.
	 */
	private AsyncTaskSaveUserGroup asyncTaskSaveUserGroup;
	private AsyncTaskAddDeviceToUserGroup asyncTaskAddDeviceToUserGroup;
	
	/**
	 * Null until the first popup is shown and replaced on every later show. The add-device result
	 * handlers therefore check it for null before dismissing.
	 */
	private PopupWindow DialogPopupWindow;
	
	/**
	 * -1 and the empty strings mean nothing has been chosen yet. The grid tap fills GroupPosition,
	 * SubGroupsID and RelationName before any popup or task reads them.
	 */
	private int GroupPosition = -1;
	private String SubGroupName = "";
	private int SubGroupsID = -1;
	private String RequestStr = "";
	
	private String RelationName = "";
	/**
	 * Stays empty unless a phone prompt was confirmed, and it is sent with the add-device request
	 * either way.
	 */
	private String RelationPhone = "";
	
	/**
	 * One spinner is shared by both tasks. It is shown when a task starts and dismissed at the end
	 * of each onPostExecute.
	 */
	private ProgressDialog progressDialog;
	
	public RoleExpandableListAdapter(Context _context,
			List<GroupListModel> _RoleExpandableListViewModelList) {
		context = _context;
		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		RoleExpandableListViewModelList = _RoleExpandableListViewModelList;
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条风格
		progressDialog
				.setMessage(context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);// 设置ProgressDialog 是否可以按退回按键取消
		// cancel(true) interrupts the background call. A cancelled AsyncTask does not run
		// onPostExecute, so no result screen or toast follows.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {// 设置取消监听事件

					@Override
					public void onCancel(DialogInterface dialog) {
						if (asyncTaskSaveUserGroup != null) {
							asyncTaskSaveUserGroup.cancel(true);
						}
						if (asyncTaskAddDeviceToUserGroup != null) {
							asyncTaskAddDeviceToUserGroup.cancel(true);
						}
					}
				});
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return RoleExpandableListViewModelList.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return RoleExpandableListViewModelList.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids, which the stable-id claim below relies on while the list is not
		// reordered.
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupView groupView = null;
		// Standard holder pattern: views are looked up once when inflated and reused through the
		// tag on recycled rows.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.role_expandablelist_groupview, null);
			groupView = new GroupView();
			groupView.name = (TextView) convertView.findViewById(R.id.name);
			groupView.right_ArrowImage = (ImageView) convertView
					.findViewById(R.id.right_ArrowImage);
			convertView.setTag(groupView);
		} else {
			groupView = (GroupView) convertView.getTag();
		}

		groupView.name
				.setText(RoleExpandableListViewModelList.get(groupPosition).GroupName);
		if (isExpanded) {
			groupView.right_ArrowImage.setImageResource(R.drawable.app_arrow_down);
		} else {
			groupView.right_ArrowImage.setImageResource(R.drawable.app_arrow_right);
		}
		return convertView;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child position is ignored because every group has exactly one child, and that child
		// stands for the whole sub-role list.
		return RoleExpandableListViewModelList.get(groupPosition).SubGroups;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// A single child per group, the grid, however many sub-roles there are.
		return 1;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildView childView;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.role_expandablelist_childview, null);
			childView = new ChildView();
			childView.ChildGridView = (GridView) convertView
					.findViewById(R.id.ChildGridView);
			convertView.setTag(childView);
		} else {
			childView = (ChildView) convertView.getTag();
		}
		// A new grid adapter is built on every bind, so a recycled child view always shows the
		// sub-roles of the group now being bound.
		RoleGridViewAdapter roleGridViewAdapter = new RoleGridViewAdapter(
				context,
				RoleExpandableListViewModelList.get(groupPosition).SubGroups);
		childView.ChildGridView.setAdapter(roleGridViewAdapter);
		childView.ChildGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The choice is saved in fields because the popup's confirm button and the
						// tasks run later and have no other access to it.
						SubGroupsID = RoleExpandableListViewModelList.get(groupPosition).SubGroups.get(position).SubGroupId;
						GroupPosition = groupPosition;
						
						RelationName =RoleExpandableListViewModelList.get(groupPosition).SubGroups.get(position).GroupName;
						// The last index is the add tile. For example, with 4 sub-roles, tapping
						// position 3 opens the name prompt and positions 0 to 2 are real roles.
						if (RoleExpandableListViewModelList.get(groupPosition).SubGroups.size() - 1 == position) {
							showDialogPopupWindow(childView.ChildGridView,"AddRole");
						} else {
							// When the flow mark is "AddGroup", tapping an existing role does
							// nothing; only the add tile reacts.
							if(!globalVariablesp.getString("RoleFormMark", "").equals("AddGroup")){
								// States 0 and 3900 join the role directly, with a phone prompt
								// first if "NeedPhone" is set. State 1107 asks for a request
								// message, and any other state does nothing.
								if (globalVariablesp.getInt("CheckIMEIState", -1) == Constant.State_0 ||globalVariablesp.getInt("CheckIMEIState", -1) == Constant.State_3900 ) {
									if(globalVariablesp.getBoolean("NeedPhone", false)){
										showDialogPopupWindow(childView.ChildGridView,"NeedPhone");
									}else{
										asyncTaskAddDeviceToUserGroup = new AsyncTaskAddDeviceToUserGroup();
										// The sub-role id goes in as params[0] and becomes the
										// group id in the request.
										asyncTaskAddDeviceToUserGroup.executeOnExecutor(Executors.newCachedThreadPool(),RoleExpandableListViewModelList.get(groupPosition).SubGroups.get(position).SubGroupId);
										progressDialog.show();
									}
								}else if (globalVariablesp.getInt("CheckIMEIState", -1) == Constant.State_1107) {
									showDialogPopupWindow(childView.ChildGridView, "Request");
								}
							}
						}
					}
				});
		return convertView;
	}
	
	
	/**
	 * Fills one shared popup layout according to the mark, making visible only the inputs that
	 * mark needs. Note the field swap: under "Request" with a phone needed, the phone goes in the
	 * relationship field, while under "NeedPhone" it goes in the request field.
	 */
	public void showDialogPopupWindow(GridView ChildGridView,final String mark) {
		LayoutInflater mlayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View DialogView = mlayoutInflater.inflate(R.layout.dialog_popuwindow_view, null, true);

		TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		
		final EditText Dialog_Relationship_EditText = (EditText) DialogView.findViewById(R.id.Dialog_Relationship_EditText);
		final EditText Dialog_Request_EditText = (EditText) DialogView.findViewById(R.id.Dialog_Request_EditText);
		
		if(mark.equals("AddRole")){
			DialogTitle_TextView.setText(context.getResources().getString(R.string.Role_RelationshipName));
			Dialog_Relationship_EditText.setVisibility(View.VISIBLE);
			Dialog_Relationship_EditText.setHint(R.string.Role_RelationshipNameHint);
		}else if(mark.equals("Request")){
			if(globalVariablesp.getBoolean("NeedPhone", false)){
				DialogTitle_TextView.setText(context.getResources().getString(R.string.Role_RequestInformation));
				Dialog_Relationship_EditText.setVisibility(View.VISIBLE);
				Dialog_Relationship_EditText.setHint(R.string.Role_PhoneNumberHint);
				Dialog_Request_EditText.setVisibility(View.VISIBLE);
				Dialog_Request_EditText.setHint(R.string.Role_RequestInformationHint);
			}else{
				DialogTitle_TextView.setText(context.getResources().getString(R.string.Role_RequestInformation));
				Dialog_Request_EditText.setVisibility(View.VISIBLE);
				Dialog_Request_EditText.setHint(R.string.Role_RequestInformationHint);
			}
		}else if(mark.equals("NeedPhone")){
			DialogTitle_TextView.setText(context.getResources().getString(R.string.Role_PhoneNumber));
			Dialog_Request_EditText.setVisibility(View.VISIBLE);
			Dialog_Request_EditText.setHint(R.string.Role_PhoneNumberHint);
		}
		
		TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});

		TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
		// Each branch checks its inputs first. On empty input it shows a hint toast and leaves the
		// popup open so the user can retry.
		Confirm_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mark.equals("AddRole")) {
					SubGroupName = Dialog_Relationship_EditText.getText().toString();
					if (SubGroupName.equals("")) {
						Toast.makeText(context, R.string.Role_RelationshipNameHint, Toast.LENGTH_SHORT).show();
					} else {
						asyncTaskSaveUserGroup = new AsyncTaskSaveUserGroup();
						asyncTaskSaveUserGroup.executeOnExecutor(Executors.newCachedThreadPool());
						progressDialog.show();
					}
				}else if(mark.equals("Request")){
					if(globalVariablesp.getBoolean("NeedPhone", false)){
						RelationPhone = Dialog_Relationship_EditText.getText().toString();
						RequestStr = Dialog_Request_EditText.getText().toString();
						// The message is checked before the phone, so when both are empty only the
						// message hint appears.
						if (RequestStr.equals("")) {
							Toast.makeText(context, R.string.Role_RequestInformationHint, Toast.LENGTH_SHORT).show();
						}else if(RelationPhone.equals("")){
							Toast.makeText(context, R.string.Role_PhoneNumberHint, Toast.LENGTH_SHORT).show();
						}else{
							asyncTaskAddDeviceToUserGroup = new AsyncTaskAddDeviceToUserGroup();
							asyncTaskAddDeviceToUserGroup.executeOnExecutor(Executors.newCachedThreadPool(),SubGroupsID);
							progressDialog.show();
						}
					}else{
						RequestStr = Dialog_Request_EditText.getText().toString();
						if (RequestStr.equals("")) {
							Toast.makeText(context, R.string.Role_RequestInformationHint, Toast.LENGTH_SHORT).show();
						}else{
							asyncTaskAddDeviceToUserGroup = new AsyncTaskAddDeviceToUserGroup();
							asyncTaskAddDeviceToUserGroup.executeOnExecutor(Executors.newCachedThreadPool(),SubGroupsID);
							progressDialog.show();
						}
					}
				}else if(mark.equals("NeedPhone")){
					RelationPhone = Dialog_Request_EditText.getText().toString();
					if(RelationPhone.equals("")){
						Toast.makeText(context, R.string.Role_PhoneNumberHint, Toast.LENGTH_SHORT).show();
					}else{
						asyncTaskAddDeviceToUserGroup = new AsyncTaskAddDeviceToUserGroup();
						asyncTaskAddDeviceToUserGroup.executeOnExecutor(Executors.newCachedThreadPool(),SubGroupsID);
						progressDialog.show();
					}
				}
			}
		});

		// The last argument makes the popup focusable, which the EditTexts need to receive
		// keyboard input.
		DialogPopupWindow = new PopupWindow(DialogView,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
		// A background drawable is set so that outside touches can dismiss the popup.
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Centred over the grid's window. The grid is only used as the anchor for its window
		// token.
		DialogPopupWindow.showAtLocation(ChildGridView, Gravity.CENTER,0, 0);
		DialogPopupWindow.update();
	}
	
	@Override
	public boolean hasStableIds() {
		// True together with position-based ids, so ids are stable only while the list order stays
		// fixed.
		return true;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * View holder for a group row, stored in the row's tag.
	 */
	static class GroupView {
		TextView name;
		ImageView right_ArrowImage;
	}

	static class ChildView {
		GridView ChildGridView;
	}
	
	/**
	 * Creates a new sub-role named SubGroupName under the group at GroupPosition. It runs only
	 * after the name prompt has confirmed a non-empty name.
	 */
	class AsyncTaskSaveUserGroup extends AsyncTask<String, Integer, String> {
		
		@Override
		protected String doInBackground(String... params) {
			saveUserGroupDAL = new SaveUserGroupDAL();
			AddGroupListModel = new GroupListModel();
			AddGroupListModel.GroupName = SubGroupName;
			AddGroupListModel.ParentId = RoleExpandableListViewModelList.get(GroupPosition).Id;
			AddGroupListModel.Icon = "Default";
			AddGroupListModel.UserId = globalVariablesp.getInt("UserID", -1);
			AddGroupListModel.Token = globalVariablesp.getString("Access_Token", "");
			// Returns the DAL's raw string. The call state and new id are read back from the same
			// DAL object afterwards, so the field must not be replaced before onPostExecute runs.
			return saveUserGroupDAL.SaveUserGroup(AddGroupListModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			// "NetworkError" is the only result string checked. If the state is not 0, the popup
			// stays open and no message is shown.
			if (!resultString.equals("NetworkError")) {
				if (saveUserGroupDAL.returnState() == Constant.State_0) {
					DialogPopupWindow.dismiss();
					SubGroupModel tempSubGroupModel = new SubGroupModel();
					tempSubGroupModel.SubGroupId = saveUserGroupDAL.returnId();
					tempSubGroupModel.GroupName = SubGroupName;
					tempSubGroupModel.Icon = "Default";
					// Inserts just before the add tile so that tile stays last. For example, size
					// 4 gives index 3, and the add tile moves to 4.
					RoleExpandableListViewModelList.get(GroupPosition).SubGroups
							.add(RoleExpandableListViewModelList.get(GroupPosition).SubGroups
									.size() - 1, tempSubGroupModel);
					notifyDataSetChanged();
				}
			} else {
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Sends the device id from the preferences and the chosen sub-role id, along with any request
	 * text, role name and phone held in the fields.
	 */
	class AsyncTaskAddDeviceToUserGroup extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			addDeviceToUserGroupDAL = new AddDeviceToUserGroupDAL();
			addDeviceToUserGroupModel = new AddDeviceToUserGroupModel();
			addDeviceToUserGroupModel.DeviceId = globalVariablesp.getInt("AddDeviceID", -1);
			// params[0] is either the tapped sub-role's id or SubGroupsID, which hold the same
			// value for the same tap.
			addDeviceToUserGroupModel.GroupId = params[0];
			addDeviceToUserGroupModel.UserId = globalVariablesp.getInt("UserID", -1);
			addDeviceToUserGroupModel.info = RequestStr;
			
			addDeviceToUserGroupModel.RelationName = RelationName;
			addDeviceToUserGroupModel.RelationPhone = RelationPhone;
			
			addDeviceToUserGroupModel.Token = globalVariablesp.getString("Access_Token", "");
			return addDeviceToUserGroupDAL.AddDeviceToUserGroup(addDeviceToUserGroupModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			if (!resultString.equals("NetworkError")) {
				if (addDeviceToUserGroupDAL.returnState() == Constant.State_0) {
					
					// Which earlier screens to close depends on how the user reached the role
					// screen: "AddDevice" closes one activity, and "Register" closes two.
					if(globalVariablesp.getString("RoleFormMark", "").equals("AddDevice")){
						AddDeviceActivity.instance.finish();
					}else if(globalVariablesp.getString("RoleFormMark", "").equals("Register")){
						RegisterActivity.instance.finish();
						AddDeviceActivity.instance.finish();
					}
					
					ToolsClass.startNewAcyivity(context,DeviceInformationActivity.class);
					// A role chosen without a prompt has no popup to close.
					if (DialogPopupWindow != null) {
						DialogPopupWindow.dismiss();
					}
					RoleActivity.instance.finish();

				} else if (addDeviceToUserGroupDAL.returnState() == Constant.State_1101) {
					Toast.makeText(context,context.getResources().getString(R.string.app_State_1101),Toast.LENGTH_SHORT).show();
				} else if (addDeviceToUserGroupDAL.returnState() == Constant.State_1100) {
					Toast.makeText(context,context.getResources().getString(R.string.app_State_1100),Toast.LENGTH_SHORT).show();
				} else if (addDeviceToUserGroupDAL.returnState() == Constant.State_1500) {
					Toast.makeText(context,context.getResources().getString(R.string.app_State_1500),Toast.LENGTH_SHORT).show();
					
					if(globalVariablesp.getString("RoleFormMark", "").equals("AddDevice")){
						AddDeviceActivity.instance.finish();
					}else if(globalVariablesp.getString("RoleFormMark", "").equals("Register")){
						RegisterActivity.instance.finish();
						AddDeviceActivity.instance.finish();
					}
					
					// With at least one device already on the account, the user returns to the
					// main screen. Otherwise a wait screen opens, marked as coming from here.
					if(globalVariablesp.getInt("DeviceCount", -1) > 0){
						if(globalVariablesp.getString("RoleFormMark", "").equals("AddDevice")){
							MainDrawerLayoutActivity.instance.finish();
						}else if(globalVariablesp.getString("RoleFormMark", "").equals("Register")){
							VoninoLoginActivity.instance.finish();
						}
						
						ToolsClass.startNewAcyivity(context, MainDrawerLayoutActivity.class);
					}else{
						// commit() writes synchronously, so the mark is stored before the wait
						// screen starts.
						globalVariablesp.edit().putString("WaitFormMark", "Role").commit();
						ToolsClass.startNewAcyivity(context, WaitActivity.class);
					}
					
					// A role chosen without a prompt has no popup to close.
					if (DialogPopupWindow != null) {
						DialogPopupWindow.dismiss();
					}
					RoleActivity.instance.finish();
					
				} else {
					// Any other state gets a generic add-device error.
					Toast.makeText(context,context.getResources().getString(R.string.AddDevice_Error),Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Reached on every path that is not cancelled, so the spinner never stays up after a
			// result.
			progressDialog.dismiss();
		}
	}
}
