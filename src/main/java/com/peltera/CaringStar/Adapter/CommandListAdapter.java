/*
 * Feeds a list of device commands into a ListView, showing each row with a localized name, an
 * optional number and, for a fixed set of codes, an on/off checkbox in place of an arrow. Toggling
 * a checkbox starts an AsyncSendCommandToDevices_Peltera task that sends the command code and new
 * value through SendCommandDAL. The send uses the device id, model and access token read from
 * shared preferences when the adapter is built. When the task finishes it stores the sent value in
 * matching items on success, shows a toast for the outcome, redraws the list and dismisses the
 * shared progress dialog. The isChange field is cleared around programmatic setChecked calls so
 * that rebinding a row does not send a command.
 */
package com.peltera.CaringStar.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.CommandListModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.List;
import java.util.concurrent.Executors;

public class CommandListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CommandListModel> list = null;
	/**
	 * Gate for the checkbox listeners: false while getView sets the checked state from the model,
	 * true otherwise, so only user toggles send a command. It is one field shared by all rows.
	 */
	private Boolean isChange = false;

	private SharedPreferences globalVariablesp;
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
	private SendCommandDAL sendCommandDAL;
	/**
	 * Reused by every send task: doInBackground overwrites CmdCode and Params, and onPostExecute
	 * reads them back to find which list items to update. Its device fields are filled only once,
	 * in the constructor.
	 */
	private SendCommandModel sendCommandModel;
	private ProgressDialog progressDialog;

	public CommandListAdapter(Context mContext, List<CommandListModel> list) {
		this.mContext = mContext;
		this.list = list;

		globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// Missing preferences fall back to -1 for the device id and empty strings for the model
		// and token.
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");

		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(mContext.getResources().getString(R.string.app_Loding));
		// The user cannot dismiss the spinner, so it stays up until onPostExecute dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendCommandToDevices_Peltera.cancel(true);
			}
		});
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

	/**
	 * Holds a row's child views and is stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	static final class ItemView {
		TextView OrderName;
		TextView Number_TextView;
		ImageView RightArrow_ImageView;
		
		LinearLayout switchCheckboxContainer;
		TextView switchCheckboxLabel;
		CheckBox Switch_CheckBox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.command_list_item_view, null);
			itemView.OrderName = (TextView) convertView.findViewById(R.id.OrderName);
			itemView.Number_TextView = (TextView) convertView.findViewById(R.id.Number_TextView);
			itemView.RightArrow_ImageView = (ImageView) convertView.findViewById(R.id.RightArrow_ImageView);
			
			itemView.switchCheckboxContainer = (LinearLayout) convertView.findViewById(R.id.Switch_CheckBox_container);
			itemView.switchCheckboxLabel = (TextView) convertView.findViewById(R.id.switch_checkbox_label);
			itemView.Switch_CheckBox = (CheckBox) convertView.findViewById(R.id.Switch_CheckBox);

			itemView.OrderName.setTypeface(ToolsClass.getRalewayMedium(mContext));
			itemView.Number_TextView.setTypeface(ToolsClass.getRalewayMedium(mContext));
			itemView.switchCheckboxLabel.setTypeface(ToolsClass.getRalewayBold(mContext));
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}

		// Only code 0009 shows its CmdValue as a number; every other row hides the field so a
		// recycled row does not keep an old number.
		if (list.get(position).Code.equals("0009")) {// Have a number
			itemView.Number_TextView.setVisibility(View.VISIBLE);
			itemView.Number_TextView.setText(list.get(position).CmdValue);

		} else {
			itemView.Number_TextView.setVisibility(View.GONE);
		}

		// These ten codes render as an on/off checkbox instead of the right arrow; all other rows
		// get the arrow, and the checkbox container is hidden.
		if (list.get(position).Code.equals("0052")  || list.get(position).Code.equals("0056") ||
			list.get(position).Code.equals("0079")  || list.get(position).Code.equals("0123") ||
			list.get(position).Code.equals("0115")  || list.get(position).Code.equals("0108") ||
			list.get(position).Code.equals("1203")  || list.get(position).Code.equals("1502") ||
			list.get(position).Code.equals("1505")  || list.get(position).Code.equals("0055")){//Switch
			itemView.switchCheckboxContainer.setVisibility(View.VISIBLE);
			itemView.RightArrow_ImageView.setVisibility(View.GONE);
			// For 1203, e.g. a CmdValue of 1abc shows checked and Open, while 0abc shows unchecked
			// and Close.
			if (list.get(position).Code.equals("1203")){//Switch state is the first character of the value
				// An empty value skips this update, so the checkbox keeps whatever state the
				// reused row view already had.
				if (!list.get(position).CmdValue.equals("")) {
					if (list.get(position).CmdValue.substring(0, 1).equals("1")) {//true
						// The listener still attached here is the one bound for the row this view
						// last showed, so isChange is cleared first to stop setChecked from
						// sending a command for that row.
						isChange = false;
						itemView.Switch_CheckBox.setChecked(true);
						itemView.switchCheckboxLabel.setText(mContext.getString(R.string.OrderSet_0046_Open));
						isChange = true;

					} else {//false
						isChange = false;
						itemView.Switch_CheckBox.setChecked(false);
						itemView.switchCheckboxLabel.setText(mContext.getString(R.string.OrderSet_0046_Close));
						isChange = true;
					}
				} 

				// Replaced on every bind so the listener refers to the current position.
				itemView.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChange) {
							// Starts from the current value so that, if the substring below
							// throws, the unchanged value is sent.
							String switchStr = list.get(position).CmdValue;
							try {
								if (isChecked) {
									// Only the first character is swapped: with CmdValue 0abc,
									// checking gives 1abc and unchecking gives 0abc. An empty
									// CmdValue makes substring(1) throw, and the catch keeps the
									// value empty.
									switchStr = "1" + list.get(position).CmdValue.substring(1);
								}
								else{
									switchStr = "0" + list.get(position).CmdValue.substring(1);
								}
							} catch (Exception e) {
								// keep the current value
							}

							// A fresh task is made for each send because an AsyncTask instance can
							// run only once; each call also creates its own cached thread pool.
							asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
							asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),
									new String[] { list.get(position).Code, switchStr });
							progressDialog.show();
						}
					}
				});
			} else {//Switch with 2 type (Open or Close)
				// Any value other than exactly 1, including an empty one, shows as unchecked and
				// Close.
				if (list.get(position).CmdValue.equals("1")) {//true
					isChange = false;
					itemView.Switch_CheckBox.setChecked(true);
					itemView.switchCheckboxLabel.setText(mContext.getString(R.string.OrderSet_0046_Open));
					isChange = true;

				} else {//false
					isChange = false;
					itemView.Switch_CheckBox.setChecked(false);
					itemView.switchCheckboxLabel.setText(mContext.getString(R.string.OrderSet_0046_Close));
					isChange = true;
				}	
				itemView.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChange) {
							// These switches send just 1 for checked or 0 for unchecked.
							String switchStr = "0";
							if (isChecked) {
								switchStr = "1";
							}

							asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
							asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),
									new String[] { list.get(position).Code, switchStr });
							progressDialog.show();
						}
					}
				});
			}
		} else {
			itemView.switchCheckboxContainer.setVisibility(View.GONE);
			itemView.RightArrow_ImageView.setVisibility(View.VISIBLE);
		}

		// The model name is the fallback; a string resource named command_ plus the code, such as
		// command_0009, replaces it when one exists.
		itemView.OrderName.setText(list.get(position).Name);
		try {
			// getIdentifier returns 0 when no such resource exists, and getString(0) then throws
			// Resources.NotFoundException, which the catch below absorbs.
			itemView.OrderName.setText(mContext.getResources().getString(mContext.getResources().getIdentifier("command_" + list.get(position).Code, "string", mContext.getPackageName())));
		} catch (Resources.NotFoundException e) {
			// no localized name, keep the model name
		}

		return convertView;
	}

	/**
	 * Sends one command in the background; params[0] is the command code and params[1] the value.
	 */
	class AsyncSendCommandToDevices_Peltera extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Written into the shared model so onPostExecute can match items on CmdCode and store
			// Params.
			sendCommandModel.CmdCode = params[0];
			sendCommandModel.Params = params[1];

			// The DAL is replaced per send and kept in the field, because onPostExecute reads
			// returnState from the same instance that made the call.
			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// The DAL reports a transport failure as the literal result NetworkError; any other
			// result means a server state is available from returnState.
			if (!result.equals("NetworkError")) {
				int state = sendCommandDAL.returnState();
				if (state == Constant.State_0) {
					// The sent value is stored only on State_0, into every item whose Code
					// matches, so the next getView shows the new state.
					for (int i = 0; i < list.size(); i++) {
						if (sendCommandModel.CmdCode.equals(list.get(i).Code)) {
							list.get(i).CmdValue = sendCommandModel.Params;
						}
					}
					
					Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG)
							.show();

				} else if (state == Constant.State_1800) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1801) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1802) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Redrawing rebinds each row from the model, so after any failure the checkbox returns
			// to the unchanged CmdValue.
			notifyDataSetChanged();
			progressDialog.dismiss();
		}
	}

}
