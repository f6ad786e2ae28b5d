/*
 * Shows incoming requests as rows with an avatar, a quoted "UserName…Nickname" line, an info text,
 * and either Agree/Refuse buttons or a processed label, depending on each item's Status. Tapping a
 * button stores the row index in selectPosition and the choice in ProcessMark, then opens a
 * centred confirmation popup for that row. Confirming sets the row's Status, TypeId and Token and
 * sends it through ProcessDAL on a background AsyncTask while a cancellable spinner is shown. The
 * task's completion and cancel handlers read the same two fields to pick the toast or to roll the
 * row back to pending, then refresh the list.
 */
package com.peltera.CaringStar.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Logic.ProcessDAL;
import com.peltera.CaringStar.Model.RequestListModel;
import com.peltera.CaringStar.Util.CircularImage;
import com.peltera.CaringStar.Util.Constant;

import java.util.List;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

public class RequestListAdapter extends BaseAdapter {
	/**
	 * Kept by reference; confirming a request writes Status, TypeId and Token straight into its
	 * items.
	 */
	private List<RequestListModel> list = null;
	private Context mContext;
	private PullToRefreshListView pullToRefreshListView;
	private FinalBitmap finalBitmap;
	/**
	 * Replaced by every showDialogPopupWindow call; close, cancel and a successful request all
	 * dismiss the most recent one.
	 */
	private PopupWindow DialogPopupWindow;
	/**
	 * Overwritten inside each background task, so onPostExecute reads returnState from the
	 * instance that made that request.
	 */
	private ProcessDAL processDAL;
	private ProgressDialog progressDialog;
	private SharedPreferences globalVariablesp;
	/**
	 * Stays -1 until a row button is tapped, and the popup and the task both index the list with
	 * it, so they must only run after a tap.
	 */
	private int selectPosition = -1;
	/**
	 * Holds "Agree" or "Refuse" and only selects which success toast onPostExecute shows.
	 */
	private String ProcessMark = "";

	/**
	 * Row view holder stored in the inflated view's tag, so findViewById runs once per inflated
	 * row, not once per bind.
	 */
	static final class ItemView {
		CircularImage Head_ImageView;
		TextView ListRequestName_TextView;
		TextView ListInfo_TextView;
		TextView Refuse_TextView;
		TextView Agree_TextView;
		TextView ListProcessed_TextView;
	}

	public RequestListAdapter(Context mContext, List<RequestListModel> list,
			PullToRefreshListView mPullRefreshListView) {
		this.pullToRefreshListView = mPullRefreshListView;
		this.mContext = mContext;
		this.list = list;
		// Created up front so the cancel listener below has a task to cancel even if the spinner
		// is dismissed before any confirmation.
		asyncTaskProcess = new AsyncTaskProcess();
		processDAL = new ProcessDAL();
		globalVariablesp = mContext.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		// 加载图片AfinalBitmap
		finalBitmap = FinalBitmap.create(mContext);
		// The default head image is shown both while an avatar loads and when it fails, so rows
		// never show an empty avatar.
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);

		progressDialog = new ProgressDialog(mContext);
		// 设置progressDialog的样式为圆
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置progressDialog的显示内容
		progressDialog.setMessage(mContext.getResources().getString(
				R.string.app_Loding));
		// 设置progressDialog是否可以按退回按键取消
		progressDialog.setCancelable(true);
		// 监听progressDialog被取消的事件
		progressDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				// Reads the field when cancel happens, so it targets the latest task; cancel(true)
				// makes AsyncTask call onCancelled instead of onPostExecute.
				asyncTaskProcess.cancel(true);
			}
		});
	}

	public void updateListView(List<RequestListModel> list) {
		// Replaces the reference instead of copying, so later in-place edits reach the caller's
		// list.
		this.list = list;
		// 更新界面
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// 用户填充布局，每次屏幕滚动这个方法就会被调用
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 准备布局
		ItemView listItemView;
		// A null convertView means the list has no recycled row to reuse, so a new one is inflated
		// and its holder built.
		if (convertView == null) {
			listItemView = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.request_list_item_view, null);
			listItemView.Head_ImageView = (CircularImage) convertView
					.findViewById(R.id.Head_ImageView);
			listItemView.Refuse_TextView = (TextView) convertView
					.findViewById(R.id.Refuse_TextView);
			listItemView.Agree_TextView = (TextView) convertView
					.findViewById(R.id.Agree_TextView);
			listItemView.ListProcessed_TextView = (TextView) convertView
					.findViewById(R.id.ListProcessed_TextView);
			listItemView.ListRequestName_TextView = (TextView) convertView
					.findViewById(R.id.ListRequestName_TextView);
			listItemView.ListInfo_TextView = (TextView) convertView
					.findViewById(R.id.ListInfo_TextView);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ItemView) convertView.getTag();
		}
		finalBitmap.display(listItemView.Head_ImageView,
				list.get(position).Avatar);
		// With UserName "a" and Nickname "b" this shows "a"<Messages_RequestConcern>"b", each name
		// in double quotes.
		listItemView.ListRequestName_TextView.setText(""
				+ "\""
				+ list.get(position).UserName
				+ "\""
				+ mContext.getResources().getString(
						R.string.Messages_RequestConcern) + "\""
				+ list.get(position).Nickname + "\"");
		listItemView.ListInfo_TextView.setText(list.get(position).Info);
		// Listeners are set again on every bind so a recycled row captures its current position
		// rather than the one it was first built for.
		listItemView.Refuse_TextView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Must be set before the popup opens, because showDialogPopupWindow reads
						// the row through selectPosition, not through a parameter.
						selectPosition = position;
						ProcessMark = "Refuse";
						showDialogPopupWindow("Refuse");
					}
				});
		listItemView.Agree_TextView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectPosition = position;
						ProcessMark = "Agree";
						showDialogPopupWindow("Agree");
					}
				});

		// 0 shows both buttons; 1, 2 and 3 hide them and label the row Agreed, Rejected or
		// Processing; any other value leaves the visibility the reused view last had.
		if (list.get(position).Status == 0) {
			listItemView.Refuse_TextView.setVisibility(View.VISIBLE);
			listItemView.Agree_TextView.setVisibility(View.VISIBLE);
			listItemView.ListProcessed_TextView.setVisibility(View.GONE);
		} else if (list.get(position).Status == 1) {
			listItemView.Refuse_TextView.setVisibility(View.GONE);
			listItemView.Agree_TextView.setVisibility(View.GONE);
			listItemView.ListProcessed_TextView.setVisibility(View.VISIBLE);
			listItemView.ListProcessed_TextView.setText(R.string.Messages_Agreed);
		} else if (list.get(position).Status == 2) {
			listItemView.Refuse_TextView.setVisibility(View.GONE);
			listItemView.Agree_TextView.setVisibility(View.GONE);
			listItemView.ListProcessed_TextView.setVisibility(View.VISIBLE);
			listItemView.ListProcessed_TextView.setText(R.string.Messages_Rejected);
		} else if (list.get(position).Status == 3){
			listItemView.Refuse_TextView.setVisibility(View.GONE);
			listItemView.Agree_TextView.setVisibility(View.GONE);
			listItemView.ListProcessed_TextView.setVisibility(View.VISIBLE);
			listItemView.ListProcessed_TextView.setText(R.string.Messages_Processing);
		}
		return convertView;
	}

	// 对话框
	public void showDialogPopupWindow(final String mark) {
		View DialogView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_popuwindow_view, null, true);

		RelativeLayout SystemMessage_RelativeLayout = (RelativeLayout) DialogView
				.findViewById(R.id.SystemMessage_RelativeLayout);
		SystemMessage_RelativeLayout.setVisibility(View.VISIBLE);

		CircularImage Head_ImageView = (CircularImage) DialogView
				.findViewById(R.id.Head_ImageView);
		TextView RequestName_TextView = (TextView) DialogView
				.findViewById(R.id.RequestName_TextView);
		TextView Info_TextView = (TextView) DialogView
				.findViewById(R.id.Info_TextView);

		// Repeats the row's avatar, name line and info so the user sees which request is being
		// confirmed.
		finalBitmap.display(Head_ImageView,
				list.get(selectPosition).Avatar);
		RequestName_TextView.setText(""
				+ "\""
				+ list.get(selectPosition).UserName
				+ "\""
				+ mContext.getResources().getString(
						R.string.Messages_RequestConcern) + "\""
				+ list.get(selectPosition).Nickname + "\"");
		Info_TextView.setText(list.get(selectPosition).Info);

		ImageView Close_ImageView = (ImageView) DialogView
				.findViewById(R.id.Close_ImageView);
		Close_ImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});
		TextView Cancel_TextView = (TextView) DialogView
				.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setText(R.string.app_Cancel);
		Cancel_TextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});

		TextView Confirm_TextView = (TextView) DialogView
				.findViewById(R.id.Confirm_TextView);
		// The mark only chooses the confirm button's label here; the click handler below checks it
		// again to decide what to send.
		if (mark.equals("Refuse")) {
			Confirm_TextView.setText(R.string.Messages_Refuse);
		} else if (mark.equals("Agree")) {
			Confirm_TextView.setText(R.string.Messages_Agree);
		}
		Confirm_TextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mark.equals("Agree")) {
					// Agree sets Status and TypeId to 1 before the network call, and the task's
					// failure path resets both to 0.
					list.get(selectPosition).Status = 1;
					list.get(selectPosition).TypeId = 1;
					// Falls back to an empty token when none has been saved.
					list.get(selectPosition).Token = globalVariablesp.getString(
							"Access_Token", "");
					// A fresh task is needed for every confirmation, because an AsyncTask instance
					// can be executed only once.
					asyncTaskProcess = new AsyncTaskProcess();
					asyncTaskProcess
							.executeOnExecutor(Executors.newCachedThreadPool(),
									list.get(selectPosition));
					progressDialog.show();
				} else if (mark.equals("Refuse")) {
					// Refuse uses 2 for both Status and TypeId, which getView shows as Rejected.
					list.get(selectPosition).Status = 2;
					list.get(selectPosition).TypeId = 2;
					list.get(selectPosition).Token = globalVariablesp.getString(
							"Access_Token", "");
					asyncTaskProcess = new AsyncTaskProcess();
					asyncTaskProcess
							.executeOnExecutor(Executors.newCachedThreadPool(),
									list.get(selectPosition));
					progressDialog.show();
				}
			}
		});

		// The final true makes the popup focusable, and the background drawable lets touches
		// outside it close it.
		DialogPopupWindow = new PopupWindow(DialogView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored to the list only so it has a window token; gravity centres it on the screen.
		DialogPopupWindow.showAtLocation(pullToRefreshListView, Gravity.CENTER,
				0, 0);
		DialogPopupWindow.update();
	}

	private AsyncTaskProcess asyncTaskProcess;

	/**
	 * Takes the selected row as its single parameter and returns ProcessDAL's result string.
	 */
	class AsyncTaskProcess extends AsyncTask<RequestListModel, String, String> {
		@Override
		protected String doInBackground(RequestListModel... params) {
			processDAL = new ProcessDAL();
			return processDAL.Process(params[0]);
		}

		protected void onPostExecute(String resultString) {
			// "NetworkError" means the request never completed; otherwise the DAL's state decides,
			// and only Constant.State_0 counts as success.
			if (!resultString.equals("NetworkError")) {
				if (processDAL.returnState() == Constant.State_0) {
					if (ProcessMark.equals("Agree")) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.Messages_Agreed)
										+ "\""
										+ list.get(selectPosition).UserName
										+ "\""
										+ mContext
												.getResources()
												.getString(
														R.string.Messages_Tips),
								Toast.LENGTH_SHORT).show();
					} else if (ProcessMark.equals("Refuse")) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.Messages_Rejected)
										+ "\""
										+ list.get(selectPosition).UserName
										+ "\""
										+ mContext
												.getResources()
												.getString(
														R.string.Messages_Tips),
								Toast.LENGTH_SHORT).show();
					}
					// The popup closes only on success; on either failure path it stays open with
					// the row reset, so the user can confirm again.
					DialogPopupWindow.dismiss();
				} else {
					// Returning Status to 0 makes getView show the Agree/Refuse buttons again.
					list.get(selectPosition).Status = 0;
					list.get(selectPosition).TypeId = 0;
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.app_OperationFailed),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				list.get(selectPosition).Status = 0;
				list.get(selectPosition).TypeId = 0;
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}
			// Runs on every outcome so the row shows either its new label or its restored buttons.
			RequestListAdapter.this.notifyDataSetChanged();
			progressDialog.dismiss();
		}

		/**
		 * The progress dialog was cancelled, so the row goes back to pending as on failure.
		 */
		protected void onCancelled() {
			list.get(selectPosition).Status = 0;
			list.get(selectPosition).TypeId = 0;
			// No toast here; the user's cancel already closed the spinner, so only the row state
			// and the list view need restoring.
			RequestListAdapter.this.notifyDataSetChanged();
		}
	}
}
