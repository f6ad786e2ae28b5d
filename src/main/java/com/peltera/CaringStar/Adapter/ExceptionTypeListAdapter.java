/*
 * Lists alert types, each with a name and an on/off checkbox mirroring IsON, and saves each toggle
 * to the server. A toggle updates the item at once, attaches the stored access token and runs
 * AsyncTaskSetExceptionType with that item through SetExceptionTypeDAL. onPostExecute flips IsON
 * back if the call failed, shows a toast and redraws. selectPosition links a toggle to its result,
 * and isChange keeps getView's own setChecked from counting as a toggle.
 */
package com.peltera.CaringStar.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.SetExceptionTypeDAL;
import com.peltera.CaringStar.Model.ExceptionTypeListModel;
import com.peltera.CaringStar.Util.Constant;

import java.util.List;
import java.util.concurrent.Executors;

public class ExceptionTypeListAdapter extends BaseAdapter {
	private List<ExceptionTypeListModel> list = null;
	/**
	 * False only inside getView while the checkbox is set from the model; the listener ignores
	 * changes at that time.
	 */
	private Boolean isChange = false;
	/**
	 * Row of the most recent toggle, starting at -1; onPostExecute uses it to find the item to
	 * report on or revert.
	 */
	private int selectPosition = -1;

	private Context mContext;
	private SharedPreferences globalVariablesp;
	private AsyncTaskSetExceptionType asyncTaskSetExceptionType;
	private SetExceptionTypeDAL setExceptionTypeDAL;
	private ProgressDialog progressDialog;

	public ExceptionTypeListAdapter(Context mContext, List<ExceptionTypeListModel> list) {
		this.mContext = mContext;
		this.list = list;

		globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		asyncTaskSetExceptionType = new AsyncTaskSetExceptionType();
		setExceptionTypeDAL = new SetExceptionTypeDAL();

		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(mContext.getResources().getString(R.string.app_Loding));
		// Unlike the command list, this spinner can be cancelled. Cancelling stops the running
		// task, and a cancelled AsyncTask skips onPostExecute, so the item keeps its toggled IsON
		// and is not reverted.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskSetExceptionType.cancel(true);
			}
		});
	}

	public void updateListView(List<ExceptionTypeListModel> list) {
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
		return position;
	}

	static final class ItemView {
		TextView MessageName_TextView;
		CheckBox Switch_CheckBox;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ItemView itemView;
		if (view == null) {
			itemView = new ItemView();
			view = LayoutInflater.from(mContext).inflate(R.layout.exception_type_list_item_view, null);
			itemView.MessageName_TextView = (TextView) view.findViewById(R.id.MessageName_TextView);
			itemView.Switch_CheckBox = (CheckBox) view.findViewById(R.id.Switch_CheckBox);
			view.setTag(itemView);
		} else {
			itemView = (ItemView) view.getTag();
		}

		itemView.MessageName_TextView.setText(list.get(position).Exception);

		// suppress the listener while restoring the checked state
		isChange = false;
		itemView.Switch_CheckBox.setChecked(list.get(position).IsON);
		isChange = true;

		// A new listener is bound on every call so it captures this row's position, replacing the
		// one left from the view's earlier row.
		itemView.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChange) {
					// Set only for a toggle, not while getView restores a recycled row.
					selectPosition = position;
					// IsON changes before the server answers; onPostExecute undoes the change on
					// failure.
					list.get(selectPosition).IsON = isChecked;
					list.get(selectPosition).Token = globalVariablesp.getString("Access_Token", "");

					asyncTaskSetExceptionType = new AsyncTaskSetExceptionType();
					// A new task is made per toggle because an AsyncTask instance runs only once;
					// each call also builds its own cached thread pool.
					asyncTaskSetExceptionType.executeOnExecutor(Executors.newCachedThreadPool(), list.get(selectPosition));
					progressDialog.show();
				}
			}
		});

		return view;
	}

	class AsyncTaskSetExceptionType extends AsyncTask<ExceptionTypeListModel, String, String> {

		@Override
		protected String doInBackground(ExceptionTypeListModel... params) {
			setExceptionTypeDAL = new SetExceptionTypeDAL();
			return setExceptionTypeDAL.SetExceptionType(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// NetworkError is the DAL's result for a transport failure; any other result means a
			// server state can be read from returnState.
			if (!result.equals("NetworkError")) {
				int state = setExceptionTypeDAL.returnState();
				if (state == Constant.State_0) {
					// The success toast appends the Messages_Open string to the type name whether
					// the switch was turned on or off.
					Toast.makeText(mContext, list.get(selectPosition).Exception + mContext.getResources().getString(R.string.Messages_Open),
							Toast.LENGTH_SHORT).show();
				} else {
					// Negates IsON, so true becomes false and false becomes true. This undoes the
					// earlier change so that the redraw puts the checkbox back.
					list.get(selectPosition).IsON = list.get(selectPosition).IsON != true ? true : false;
					Toast.makeText(mContext, mContext.getResources().getString(R.string.app_OperationFailed), Toast.LENGTH_SHORT).show();
				}
			} else {
				list.get(selectPosition).IsON = list.get(selectPosition).IsON != true ? true : false;
				Toast.makeText(mContext, mContext.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Rebinds every row from IsON, which is what visibly reverts a failed toggle.
			notifyDataSetChanged();
			progressDialog.dismiss();
		}
	}

}
