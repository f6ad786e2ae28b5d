/*
 * Displays geofence models as rows with an alarm-type mark, name, whole-meter radius, address,
 * type number and an on/off checkbox. Toggling a checkbox writes the new InUse value and the
 * stored access token into that model. It then starts an AsyncTaskChangeFenceStatus that passes
 * the model to ChangeFenceStatusDAL in the background while a shared spinner dialog is shown. When
 * the task returns, a toast reports the outcome, InUse is flipped back if the server or network
 * failed, and the list is redrawn so each checkbox matches its model. The isChange flag, shared by
 * all rows, keeps rebinding from being taken for a user toggle.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.ChangeFenceStatusDAL;
import com.peltera.CaringStar.Model.GeofenceModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.List;
import java.util.concurrent.Executors;

public class GeoFenceListAdapter extends BaseAdapter
{
	/**
	 * Backing list; the checkbox callbacks and tasks change InUse and Token on its models in
	 * place.
	 */
	private List<GeofenceModel> list = null;
	private Context mContext;

	/**
	 * Shared by every row: false only while getView restores a checkbox, so callbacks fired during
	 * binding send nothing.
	 */
	private Boolean isChange = false;
	private int selectPosition = -1; 
	private ProgressDialog progressDialog;

	private SharedPreferences globalVariablesp;

	/**
	 * The task most recently started; the dialog's cancel listener reaches only this one, since
	 * each toggle replaces it with a new instance.
	 */
	private AsyncTaskChangeFenceStatus asyncTaskChangeFenceStatus;
	private ChangeFenceStatusDAL changeFenceStatusDAL;
	
	
	public GeoFenceListAdapter(Context mContext, List<GeofenceModel> list) 
	{
		this.mContext = mContext;
		this.list = list;
		
		globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		
		asyncTaskChangeFenceStatus = new AsyncTaskChangeFenceStatus();
		changeFenceStatusDAL = new ChangeFenceStatusDAL();
		
		// One dialog serves every request; it is shown after each task starts and dismissed when
		// any task reaches onPostExecute.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(mContext.getResources().getString(R.string.app_Loding)); 		
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancelled AsyncTask skips onPostExecute, so no toast, rollback or redraw
				// follows for it.
				asyncTaskChangeFenceStatus.cancel(true);
			}
		});
    }
	 
	 /**
	  * Takes the given list itself as the new backing list and redraws the visible rows.
	  */
	 public void updateListView(List<GeofenceModel> list) 
	{
	        this.list = list;
	        notifyDataSetChanged();
	 }

	 @Override
	 public int getCount() 
	 {
	        return list.size();
	 }
	
	 @Override
	 public Object getItem(int position) 
	 {
	        return list.get(position);
	 }
	
	 @Override
	 public long getItemId(int position)
	 {
	        return position;
	 }

	 @Override
	 public View getView(final int position, View convertView, ViewGroup parent) 
	 {
		final ViewHolder holder;
		if (convertView == null) 
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.geofence_list_item_view, null);

			holder.GeoFenceMark = (ImageView) convertView.findViewById(R.id.GeoFenceMark);
			holder.GeoFenceName = (TextView) convertView.findViewById(R.id.GeoFenceName);
			holder.GeoFenceRadius = (TextView) convertView.findViewById(R.id.GeoFenceRadius);
			holder.GeoFenceAddress = (TextView) convertView.findViewById(R.id.GeoFenceAddress);
			holder.GeoFenceType = (TextView) convertView.findViewById(R.id.GeoFenceType);
			holder.Switch_CheckBox = (CheckBox) convertView.findViewById(R.id.Switch_CheckBox);

			holder.GeoFenceName.setTypeface(ToolsClass.getRalewayMedium(mContext));
			holder.GeoFenceRadius.setTypeface(ToolsClass.getRalewayMedium(mContext));
			holder.GeoFenceAddress.setTypeface(ToolsClass.getRalewayMedium(mContext));
			holder.GeoFenceType.setTypeface(ToolsClass.getRalewayMedium(mContext));
			
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Values 1, 2 and 3 pick the in, out and in+out marks; any other value, such as 0, gets
		// the default mark.
		switch (list.get(position).AlarmType) 
		{
		case 1:// In
			holder.GeoFenceMark.setImageResource(R.drawable.geofence_mark_in);
			break;
		case 2:// Out
			holder.GeoFenceMark.setImageResource(R.drawable.geofence_mark_out);
			break;
		case 3:// In+Out
			holder.GeoFenceMark.setImageResource(R.drawable.geofence_mark_in_out);
			break;
		default:// Default
			holder.GeoFenceMark.setImageResource(R.drawable.geofence_mark_default);
			break;
		}
		

		holder.GeoFenceName.setText(list.get(position).FenceName);
		// The int cast drops any fraction, so a radius of 150.7 appears as 150 between the two
		// label strings.
		holder.GeoFenceRadius.setText(mContext.getResources().getString(R.string.Geofence_Radius)+(int)list.get(position).Radius +mContext.getResources().getString(R.string.Geofence_Meter));
		holder.GeoFenceAddress.setText(list.get(position).Address);
		// Concatenation turns the number into text; passing an int straight to setText would look
		// up a string resource with that id.
		holder.GeoFenceType.setText(list.get(position).AlarmType+"");
		
		// Suppress the change listener while restoring the stored state
		isChange = false;
		// On a recycled row the listener from the previous binding is still attached here, so
		// setChecked can fire it; the cleared flag keeps that from sending a request for the old
		// position.
		holder.Switch_CheckBox.setChecked(list.get(position).InUse);
		isChange = true;
		
		// Replacing the listener on every bind makes the callback capture this row's position.
		holder.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				selectPosition = position;
				if(isChange)
				{
					// The model changes before the request so the task sends the new state;
					// onPostExecute flips it back if the request fails.
					list.get(selectPosition).InUse = isChecked;
					list.get(selectPosition).Token = globalVariablesp.getString("Access_Token", "");
					
					asyncTaskChangeFenceStatus = new AsyncTaskChangeFenceStatus();
					// Each toggle gets a fresh task on a new cached thread pool, so requests from
					// quick successive taps run independently instead of queuing.
					asyncTaskChangeFenceStatus.executeOnExecutor(Executors.newCachedThreadPool(),list.get(selectPosition));
					progressDialog.show();
				}
			}
		});

		return convertView;

	 }

	
	class AsyncTaskChangeFenceStatus extends AsyncTask<GeofenceModel, String, String>
	{
		private GeofenceModel fence;

		@Override
		protected String doInBackground(GeofenceModel... params) {
			fence = params[0];
			changeFenceStatusDAL = new ChangeFenceStatusDAL();            
			return changeFenceStatusDAL.ChangeFenceStatus(params[0]);
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			// The DAL returns the literal NetworkError when the request could not be made;
			// otherwise returnState decides, with Constant.State_0 leading to the confirmation
			// toast.
			if(!result.equals("NetworkError"))
			{
				if(changeFenceStatusDAL.returnState() == Constant.State_0)
				{
					// Reads the fence this request was sent for, so a switch tapped or a row rebound
					// before this task finishes does not move the toast and rollback to another row.
					if(fence.InUse == true)
					{
						// The toast names the fence and uses the open or close text according to
						// the state just sent.
						Toast.makeText(mContext, fence.FenceName + mContext.getResources().getString(R.string.Geofence_Open), Toast.LENGTH_SHORT).show();				
					}
					else
					{
						Toast.makeText(mContext, fence.FenceName + mContext.getResources().getString(R.string.Geofence_Close), Toast.LENGTH_SHORT).show();				
					}
				}
				else
				{
					// Revert the switch state on failure
					fence.InUse = !fence.InUse;
					Toast.makeText(mContext, mContext.getResources().getString(R.string.app_OperationFailed), Toast.LENGTH_SHORT).show();				
				}	
			}
			else
			{
				// Restores the value from before the tap.
				fence.InUse = !fence.InUse;
				Toast.makeText(mContext, mContext.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();				
			}
			
			// Redrawing rebinds every visible checkbox to its model, so a rolled-back switch flips
			// back on screen without starting a new request.
			notifyDataSetChanged();
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Holds a row's views, stored as the row's tag, so recycled rows skip the findViewById lookups
	 * and font setup.
	 */
	final static class ViewHolder
	{
		ImageView GeoFenceMark;
		TextView GeoFenceName;
		TextView GeoFenceRadius;
		TextView GeoFenceAddress;
		TextView GeoFenceType;
		CheckBox Switch_CheckBox;
	 }
}
