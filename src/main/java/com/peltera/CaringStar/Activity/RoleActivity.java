/*
 * Loads the user's groups from the server in a background task started in onCreate and shows them
 * in an expandable list. The list object handed to the adapter is the same one the task clears and
 * refills, so notifyDataSetChanged is enough to redraw it. After a successful load, each group
 * gets one extra sub-entry named from Role_AddRole, and every group is expanded. The static
 * instance field lets other code reach the most recently created screen.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Adapter.RoleExpandableListAdapter;
import com.peltera.CaringStar.Logic.UserGroupDAL;
import com.peltera.CaringStar.Model.GroupListModel;
import com.peltera.CaringStar.Model.GroupModel;
import com.peltera.CaringStar.Model.SubGroupModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Role (relationship) choice after a device check: the user's role groups, each with a grid of
 * roles ending in an "add role" cell. RoleExpandableListAdapter does the joining.
 */
public class RoleActivity extends SwipeBackActivity {

	/**
	 * Set in every onCreate and not cleared in this class, so it keeps pointing at the last
	 * created instance even after that screen finishes.
	 */
	public static RoleActivity instance = null;

	private Context context;
	private SharedPreferences globalVariablesp;
	private ImageView BackImageView;
	private TextView TitleText;
	private Dialog progressDialog;

	private ExpandableListView Role_ExpandableListView;
	private RoleExpandableListAdapter roleExpandableListAdapter;
	private List<GroupListModel> groupListModelList;

	private UserGroupDAL userGroupDAL;
	/**
	 * Request data: the token and user id from the shared preferences, with -1 when no user id is
	 * stored.
	 */
	private GroupModel userGroupModel;
	private AsyncTaskGetUserGroupList asyncTaskGetUserGroupList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.role_view);
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);
		instance = this;
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		userGroupModel = new GroupModel();
		userGroupModel.Token = globalVariablesp.getString("Access_Token", "");
		userGroupModel.UserId = globalVariablesp.getInt("UserID", -1);
		// The list is created before getView so that the adapter is built on this very list.
		groupListModelList = new ArrayList<GroupListModel>();

		// getView creates both the dialog and the adapter, so it must run before the task starts
		// and before the dialog is shown.
		getView();

		asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();
		asyncTaskGetUserGroupList.executeOnExecutor(Executors.newCachedThreadPool());
		progressDialog.show();
	}

	private void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// Backing out of the dialog calls cancel(true) on the load task. A cancelled AsyncTask
		// skips onPostExecute, so the list stays as it was.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskGetUserGroupList.cancel(true);
			}
		});

		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
		TitleText.setText(context.getResources().getString(R.string.Role_Title));

		Role_ExpandableListView = (ExpandableListView) findViewById(R.id.Role_ExpandableListView);
		roleExpandableListAdapter = new RoleExpandableListAdapter(context, groupListModelList);
		Role_ExpandableListView.setAdapter(roleExpandableListAdapter);
	}

	class AsyncTaskGetUserGroupList extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Kept in a field so that onPostExecute reads the state and the items from this same
			// DAL.
			userGroupDAL = new UserGroupDAL();
			return userGroupDAL.UserGroup(userGroupModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			if (!resultString.equals("NetworkError")) {
				// States 0 and 100 both count as a successful load.
				if (userGroupDAL.returnState() == Constant.State_0
						|| userGroupDAL.returnState() == Constant.State_100) {
					// Clearing first makes the list hold only this response's groups.
					groupListModelList.clear();
					groupListModelList.addAll(userGroupDAL.returnGroupListReturnModel().Items);
					// The adapter treats the last cell of every grid as "add role", so each
					// group gets that placeholder after its real roles.
					for (int i = 0; i < groupListModelList.size(); i++) {
						SubGroupModel addSubGroupModel = new SubGroupModel();
						addSubGroupModel.GroupName = context.getResources().getString(R.string.Role_AddRole);
						groupListModelList.get(i).SubGroups.add(addSubGroupModel);
					}
					roleExpandableListAdapter.notifyDataSetChanged();
					// Groups are expanded after the data change, so each index refers to a group
					// the adapter already has. For example, three groups expand indices 0, 1 and
					// 2.
					for (int i = 0; i < groupListModelList.size(); i++) {
						Role_ExpandableListView.expandGroup(i);
					}
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.app_LoadingFailure), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed on success, on failure and on network error alike.
			progressDialog.dismiss();
		}
	}
}
