/*
 * Binds a list of share entries to rows showing an avatar, relation name, login name, phone and an
 * admin label, and lets the user rename or remove an entry through popups. Tapping a row's more
 * icon records its index in selectPosition, flags that row and opens a bottom menu; the menu leads
 * to a rename dialog or a remove confirmation. Each confirm starts an AsyncTask on a new cached
 * thread pool and shows the one shared spinner. Each task's onPostExecute then updates the list on
 * the main thread, redraws and hides the spinner. The popups share one DialogPopupWindow field,
 * which is reassigned each time a popup opens.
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Logic.RemoveShareDAL;
import com.peltera.CaringStar.Logic.UpdateRelationNameDAL;
import com.peltera.CaringStar.Model.ShareListModel;
import com.peltera.CaringStar.Model.UpdateRelationNameModel;
import com.peltera.CaringStar.Util.CircularImage;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.List;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

public class ShareListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShareListModel> list = null;

	/**
	 * Holds -1 until a more icon is tapped. The remove dialog and the remove task index the list
	 * with it, so they can run only after a tap.
	 */
	private int selectPosition = -1;
	/**
	 * Set by the rename confirm before its task starts. The task reads it in the background to
	 * send the name, and again on success to update the row.
	 */
	private String updateRelationName = "";

	private FinalBitmap finalBitmap;
	private SharedPreferences globalVariablesp;

	/**
	 * Shared by both tasks. Its cancel listener stops only the remove task, so a rename request
	 * keeps running after the spinner is cancelled.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Reassigned each time a popup is shown. Cancel and backdrop listeners dismiss whatever popup
	 * this field holds at click time.
	 */
	private PopupWindow DialogPopupWindow;

	private PullToRefreshListView pullToRefreshListView;

	private AsyncTaskUpdateRelationName asyncTaskUpdateRelationName;
	private UpdateRelationNameDAL updateRelationNameDAL;
	/**
	 * Reused for every rename. DeviceId stays fixed, while Token, RelationName and UserId are
	 * overwritten on each run.
	 */
	private UpdateRelationNameModel updateRelationNameModel;
	private RemoveShareDAL removeShareDAL;
	private AsyncTaskRemoveShare asyncTaskRemoveShare;

	public ShareListAdapter(Context mContext, List<ShareListModel> list,
			PullToRefreshListView mPullRefreshListView) {
		this.pullToRefreshListView = mPullRefreshListView;
		this.mContext = mContext;
		// The adapter keeps the caller's list by reference. A successful remove deletes from that
		// same list, and the caller sees the change.
		this.list = list;

		globalVariablesp = mContext.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);

		finalBitmap = FinalBitmap.create(mContext);
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);

		asyncTaskUpdateRelationName = new AsyncTaskUpdateRelationName();
		updateRelationNameDAL = new UpdateRelationNameDAL();
		updateRelationNameModel = new UpdateRelationNameModel();
		// DeviceId is read once, when the adapter is built. Renames and removes reread the token on
		// each confirm.
		updateRelationNameModel.DeviceId = globalVariablesp.getInt("DeviceID",
				-1);
		updateRelationNameModel.Token = globalVariablesp
				.getString("Access_Token", "");

		removeShareDAL = new RemoveShareDAL();
		asyncTaskRemoveShare = new AsyncTaskRemoveShare();

		progressDialog = new ProgressDialog(mContext);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(mContext.getResources().getString(
				R.string.app_Loding));
		progressDialog.setCancelable(true);
		// AsyncTask.cancel(true) interrupts the remove request, and onPostExecute is then skipped,
		// so the list and toasts stay unchanged.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskRemoveShare.cancel(true);
			}
		});
	}

	/**
	 * Swaps the backing list and redraws. selectPosition is kept, so a menu still open afterwards
	 * refers to an index in the new list.
	 */
	public void updateListView(List<ShareListModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the ID, so IDs shift after a removal. Removing row 2 of 5 gives the
		// old row 3 the ID 2.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ItemView itemView;
		if (view == null) {
			itemView = new ItemView();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.share_list_item_view, null);

			itemView.Head_ImageView = (CircularImage) view
					.findViewById(R.id.Head_ImageView);
			itemView.More_ImageView = (ImageView) view
					.findViewById(R.id.More_ImageView);
			itemView.RelationName_TextView = (TextView) view
					.findViewById(R.id.RelationName_TextView);
			itemView.RelationPhone_TextView = (TextView) view
					.findViewById(R.id.RelationPhone_TextView);
			itemView.LoginName_TextView = (TextView) view
					.findViewById(R.id.LoginName_TextView);
			itemView.Admin_TextView = (TextView) view
					.findViewById(R.id.Admin_TextView);

			itemView.RelationName_TextView.setTypeface(ToolsClass
					.getRalewayMedium(mContext));
			itemView.RelationPhone_TextView.setTypeface(ToolsClass
					.getRalewayMedium(mContext));
			itemView.LoginName_TextView.setTypeface(ToolsClass
					.getRalewayMedium(mContext));
			itemView.Admin_TextView.setTypeface(ToolsClass
					.getRalewayMedium(mContext));

			view.setTag(itemView);
		} else {

			itemView = (ItemView) view.getTag();
		}

		// While the image loads, or if it fails, the default head image configured in the
		// constructor is shown.
		finalBitmap.display(itemView.Head_ImageView, list.get(position).Avatar);

		// INVISIBLE keeps the more icon's space on admin rows, so their text lines up with the
		// other rows. The admin label is GONE on non-admin rows.
		if (list.get(position).IsAdmin) {
			itemView.More_ImageView.setVisibility(View.INVISIBLE);
			itemView.Admin_TextView.setVisibility(View.VISIBLE);
		} else {
			itemView.More_ImageView.setVisibility(View.VISIBLE);
			itemView.Admin_TextView.setVisibility(View.GONE);
		}

		itemView.RelationName_TextView.setText(list.get(position).RelationName);
		itemView.LoginName_TextView
				.setText("(" + list.get(position).LoginName + ")");
		itemView.RelationPhone_TextView.setText(list.get(position).RelationPhone);

		// At most one row has IsEdit set at a time, through the click handler below. Menu
		// dismissal clears it, so the icon returns to vertical.
		if (list.get(position).IsEdit) {
			itemView.More_ImageView
					.setImageResource(R.drawable.app_more_horizontal);
		} else {
			itemView.More_ImageView
					.setImageResource(R.drawable.app_more_vertical);
		}

		// When the IsShared preference is true, this call attaches no click listener. Those users
		// get no menu.
		if (!globalVariablesp.getBoolean("IsShared", false)) {
			itemView.More_ImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is recorded first and every other row's flag is cleared, then
					// the list redraws. The menu opens after that, so the tapped row already shows
					// the horizontal icon.
					selectPosition = position;

					for (int i = 0; i < list.size(); i++) {
						if (position == i) {
							list.get(i).IsEdit = true;
						} else {
							list.get(i).IsEdit = false;
						}
					}
					notifyDataSetChanged();

					showDialogPopupWindow();
				}
			});
		}

		return view;
	}

	/**
	 * Caches one row's child views so that a recycled row can be rebound without another lookup.
	 */
	static final class ItemView {

		CircularImage Head_ImageView;
		ImageView More_ImageView;
		TextView RelationName_TextView, LoginName_TextView,
				RelationPhone_TextView, Admin_TextView;

	}

	// Options menu for the selected entry: remove or rename
	public void showDialogPopupWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View DialogView = layoutInflater.inflate(
				R.layout.guardian_popuwindow_view, null, true);

		RelativeLayout PopuWindow_RelativeLayout = (RelativeLayout) DialogView
				.findViewById(R.id.PopuWindow_RelativeLayout);
		// An alpha of 200 out of 255 dims the backdrop. Tapping anywhere on that backdrop closes
		// the menu.
		PopuWindow_RelativeLayout.getBackground().setAlpha(200);
		PopuWindow_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});

		TextView Delete_TextView = (TextView) DialogView
				.findViewById(R.id.Delete_TextView);
		Delete_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is dismissed before the next popup is built, because the next method
				// reassigns DialogPopupWindow. Dismissing also fires the menu's onDismiss, which
				// clears the row flags.
				DialogPopupWindow.dismiss();

				showDeleteDialogPopupWindow();
			}
		});

		TextView UpdateRelationName_TextView = (TextView) DialogView
				.findViewById(R.id.UpdateRelationName_TextView);
		UpdateRelationName_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();

				showDialogPopupWindow(mContext.getResources().getString(
						R.string.GuardianList_EditRelationName));
			}
		});

		TextView Cancel_TextView = (TextView) DialogView
				.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});

		DialogPopupWindow = new PopupWindow(DialogView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touches outside the window can dismiss it.
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		DialogPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The menu is anchored to the bottom of the window that holds the list view.
		DialogPopupWindow.showAtLocation(pullToRefreshListView,
				Gravity.BOTTOM, 0, 0);

		DialogPopupWindow.update();
		// Registered after showing, this runs on every way the menu closes: backdrop, cancel,
		// delete or rename. Each path clears all IsEdit flags and redraws.
		DialogPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				for (int i = 0; i < list.size(); i++) {
					list.get(i).IsEdit = false;
				}
				notifyDataSetChanged();
			}
		});

	}

	// Dialog for editing the relation name of the selected entry
	public void showDialogPopupWindow(String titleText) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View DialogView = layoutInflater.inflate(
				R.layout.dialog_popuwindow_view, null, true);

		TextView DialogTitle_TextView = (TextView) DialogView
				.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(titleText);

		final EditText Dialog_RelationName_EditText = (EditText) DialogView
				.findViewById(R.id.Dialog_RelationName_EditText);
		Dialog_RelationName_EditText.setVisibility(View.VISIBLE);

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
				updateRelationName = Dialog_RelationName_EditText.getText()
						.toString();

				// An empty name shows the hint toast and leaves the dialog open for another try.
				if (updateRelationName.equals("")) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.GuardianList_EditRelationNameHint),
							Toast.LENGTH_SHORT).show();
				} else {
					// The token is read again on each confirm, so a token stored after the adapter
					// was built is still used.
					updateRelationNameModel.Token = globalVariablesp.getString(
							"Access_Token", "");
					// An AsyncTask instance can execute only once, so each confirm needs a new
					// one. Its field initializers capture selectPosition and this dialog at this
					// moment.
					asyncTaskUpdateRelationName = new AsyncTaskUpdateRelationName();
					// A fresh cached pool per request lets tasks run in parallel instead of
					// queuing on AsyncTask's default serial executor.
					asyncTaskUpdateRelationName.executeOnExecutor(
							Executors.newCachedThreadPool());

					// The rename dialog stays open under the spinner. The task closes it through
					// its captured popup when the result arrives.
					progressDialog.show();
				}
			}
		});

		DialogPopupWindow = new PopupWindow(DialogView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		DialogPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		DialogPopupWindow.showAtLocation(pullToRefreshListView,
				Gravity.CENTER, 0, 0);

		DialogPopupWindow.update();
	}

	public void showDeleteDialogPopupWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View DialogView = layoutInflater.inflate(
				R.layout.dialog_popuwindow_view, null, true);

		RelativeLayout SystemMessage_RelativeLayout = (RelativeLayout) DialogView
				.findViewById(R.id.SystemMessage_RelativeLayout);
		SystemMessage_RelativeLayout.setVisibility(View.VISIBLE);

		TextView Tips_TextView = (TextView) DialogView
				.findViewById(R.id.Tips_TextView);
		Tips_TextView.setVisibility(View.VISIBLE);
		// With the relation name Mum, the message reads: the delete-tips string, then "Mum" in
		// quotes, then the second remove string and a question mark.
		Tips_TextView.setText(mContext
				.getString(R.string.GuardianList_DelectTips)
				+ "\""
				+ list.get(selectPosition).RelationName
				+ "\""
				+ mContext.getString(R.string.GuardianList_RemoveShare_Success2)
				+ "?");

		TextView Cancel_TextView = (TextView) DialogView
				.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setText(R.string.app_Cancel);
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
				// The token is written onto the list entry itself, because that entry is the
				// request object passed to the remove task.
				list.get(selectPosition).Token = globalVariablesp.getString(
						"Access_Token", "");

				asyncTaskRemoveShare = new AsyncTaskRemoveShare();
				asyncTaskRemoveShare.executeOnExecutor(
						Executors.newCachedThreadPool(),
						list.get(selectPosition));

				progressDialog.show();

				// The confirm dialog closes at once. From here on, only the spinner shows that the
				// request is running.
				DialogPopupWindow.dismiss();
			}
		});

		DialogPopupWindow = new PopupWindow(DialogView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		DialogPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		DialogPopupWindow.showAtLocation(pullToRefreshListView,
				Gravity.CENTER, 0, 0);

		DialogPopupWindow.update();
	}

	/**
	 * The String parameters are unused. Each run reads its inputs from the adapter's fields and
	 * from the row captured below.
	 */
	class AsyncTaskUpdateRelationName extends AsyncTask<String, String, String> {
		// The row and the rename dialog of this run, kept for its result.
		private final int position = selectPosition;
		private final PopupWindow popup = DialogPopupWindow;

		@Override
		protected String doInBackground(String... arg0) {
			// The name is read at run time from a shared field, not passed in. If
			// updateRelationName changes before the task starts, the request uses the newer value.
			updateRelationNameModel.RelationName = updateRelationName;
			// The user ID comes from the row that was selected when this task was built, not from
			// the current selectPosition.
			updateRelationNameModel.UserId = list.get(position).UserId;

			updateRelationNameDAL = new UpdateRelationNameDAL();

			return updateRelationNameDAL
					.UpdateRelationName(updateRelationNameModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			// A result of NetworkError means the request failed to reach the server. Any other
			// result is judged by the DAL's returned state, where Constant.State_0 means success.
			if (!resultString.equals("NetworkError")) {
				if (updateRelationNameDAL.returnState() == Constant.State_0) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.GuardianList_EditRelationSuccess),
							Toast.LENGTH_SHORT).show();

					// Only the local row is updated on success. The redraw below shows the new
					// name without a reload.
					list.get(position).RelationName = updateRelationName;
				} else {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.GuardianList_EditRelationFailure),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}

			// This dismisses the rename dialog of this run. The empty catch keeps a failed dismiss
			// from stopping the redraw and the spinner dismissal that follow.
			try {
				popup.dismiss();
			} catch (Exception e) {
			}

			notifyDataSetChanged();
			progressDialog.dismiss();
		}
	}

	/**
	 * The request carries the list entry passed to execute, with its token already set by the
	 * confirm.
	 */
	class AsyncTaskRemoveShare extends AsyncTask<ShareListModel, String, String> {

		@Override
		protected String doInBackground(ShareListModel... arg0) {

			// A new DAL is created on each run. onPostExecute reads its state through the
			// removeShareDAL field.
			removeShareDAL = new RemoveShareDAL();

			return removeShareDAL.RemoveShare(arg0[0]);
		}

		@Override
		protected void onPostExecute(String resultString) {
			if (!resultString.equals("NetworkError")) {
				if (removeShareDAL.returnState() == Constant.State_0) {
					// The row is found by selectPosition as it stands when the result arrives. Its
					// name is read for the toast before the row is removed, since afterwards that
					// index would hold the next entry or be out of range.
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.GuardianList_RemoveShare_Success1)
									+ list.get(selectPosition).RelationName
									+ mContext.getResources().getString(
											R.string.GuardianList_RemoveShare_Success2),
							Toast.LENGTH_SHORT).show();

					list.remove(selectPosition);
					notifyDataSetChanged();
				} else {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.app_OperationFailed),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}

			// Whatever the outcome, the list redraws and the spinner closes. On failure, this also
			// puts the rows back to their current state.
			notifyDataSetChanged();
			progressDialog.dismiss();
		}
	}

}
