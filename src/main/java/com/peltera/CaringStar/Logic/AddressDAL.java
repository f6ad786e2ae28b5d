/*
 * Requests a street address for a coordinate model from the server's Location/Address endpoint on
 * a background thread. The response text is then passed to a registered listener on the UI thread.
 * One request is tracked at a time: each getAddress call cancels the previous task and starts a
 * new one.
 */
package com.peltera.CaringStar.Logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.peltera.CaringStar.Model.GetAddressByLatLngRequestModel;
import com.peltera.CaringStar.Util.HttpUtils;

import java.util.concurrent.Executors;

public class AddressDAL{
	private Context context;
	/**
	 * Null until the first getAddress call; the first cancel attempt then throws a
	 * NullPointerException, which the empty catch absorbs.
	 */
	private AsyncAddress asyncAddress;
	
	public AddressDAL(Context context){
		this.context = context;
	}
	/**
	 * Uses whatever listener was set earlier, through setOnGetAddressListener or the other
	 * overload.
	 */
	public void getAddress(GetAddressByLatLngRequestModel getAddressByLatLngRequestModel){
		try {
			asyncAddress.cancel(true);
		} catch (Exception e) {
		}
		asyncAddress = new AsyncAddress();
		asyncAddress.executeOnExecutor(Executors.newCachedThreadPool(),getAddressByLatLngRequestModel);
	}
	/**
	 * This overload sets the listener and, like the other, cancels any earlier task before it
	 * starts a new one, so only the latest result reaches the listener.
	 */
	public void getAddress(GetAddressByLatLngRequestModel getAddressByLatLngRequestModel,GetAddressListener getAddressListener){
		this.mGetAddressListener=getAddressListener;
		try {
			asyncAddress.cancel(true);
		} catch (Exception e) {
		}
		asyncAddress = new AsyncAddress();
		asyncAddress.executeOnExecutor(Executors.newCachedThreadPool(),getAddressByLatLngRequestModel);
	}
	
	private GetAddressListener mGetAddressListener;
	
	public void setOnGetAddressListener(GetAddressListener getAddressListener) {
		this.mGetAddressListener = getAddressListener;
	}
	
	public interface GetAddressListener{
		void onGetAddressListener(String address);
	}
	
	private class AsyncAddress extends AsyncTask<GetAddressByLatLngRequestModel, Integer, String> {
		@Override
		protected String doInBackground(GetAddressByLatLngRequestModel... param) {
			Gson gson = new Gson();
			// The request model is serialized once for the log and again for the request body.
			Log.i("WebServiceObject", gson.toJson(param[0]));
			String address = HttpUtils.queryStringForPost1(
					"Location/Address", gson.toJson(param[0]));
			Log.i("WebServiceObject", address);
			return address;
		}
		@Override
		protected void onPostExecute(String address) {
			// With no listener registered the address is dropped.
			if (mGetAddressListener != null) {
				mGetAddressListener.onGetAddressListener(address);
			}
			super.onPostExecute(address);
		}
	}

}
