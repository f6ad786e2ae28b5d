/*
 * Sends a geofence model as JSON to Geofence/DeleteGeofence and returns the raw response, keeping
 * it so returnState can parse the state code after the call.
 */
package com.peltera.CaringStar.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peltera.CaringStar.Model.GeofenceModel;
import com.peltera.CaringStar.Util.HttpURLConnectionJson;
import com.peltera.CaringStar.Util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class DeleteGeofenceDAL {

	private Gson gson;
	private String resultString = null;

	// 删除围栏
	public String DeleteGeofence(GeofenceModel geofenceModel) {
		String state;
		gson = new GsonBuilder().registerTypeAdapter(Date.class,
				new SQLDateSerializer()).setDateFormat(DateFormat.LONG)
				.create();
		Log.i("HttpURLConnection",
				"DeleteGeofence:Json=" + gson.toJson(geofenceModel));
		HttpURLConnectionJson httpURLConnectionJson = new HttpURLConnectionJson(
				"Geofence/DeleteGeofence", gson.toJson(geofenceModel));
		// On failure the caller gets "NetworkError" and resultString keeps the previous response,
		// null on a first call.
		try {
			resultString = httpURLConnectionJson.doPost();
			Log.i("HttpURLConnection", "DeleteGeofence:result=" + resultString);
			state = resultString;
		} catch (Exception e) {
			e.printStackTrace();
			state = "NetworkError";
		}
		return state;
	}

	public int returnState() {
		return new ResolveData().returnState(resultString);
	}

	/**
	 * Serializes a java.sql.Date through its toString(), giving yyyy-mm-dd text.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date arg0, Type arg1,
				JsonSerializationContext arg2) {
			return new JsonPrimitive(arg0.toString());
		}
	}
}
