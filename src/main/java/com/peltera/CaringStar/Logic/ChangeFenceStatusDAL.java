/*
 * Sends a geofence model as JSON to the Geofence/ChangeFenceStatus endpoint and keeps the raw
 * response so that returnState can parse its state code afterwards. ChangeFenceStatus must be
 * called first and returns only once the POST has finished.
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

public class ChangeFenceStatusDAL {

	private Gson gson;
	private String resultString = null;

	// 启用或禁用围栏
	public String ChangeFenceStatus(GeofenceModel geofenceModel) {
		String state;
		gson = new GsonBuilder().registerTypeAdapter(Date.class,
				new SQLDateSerializer()).setDateFormat(DateFormat.LONG)
				.create();
		Log.i("HttpURLConnection",
				"ChangeFenceStatus:Json=" + gson.toJson(geofenceModel));
		HttpURLConnectionJson httpURLConnectionJson = new HttpURLConnectionJson(
				"Geofence/ChangeFenceStatus", gson.toJson(geofenceModel));
		// On an exception the method returns "NetworkError" while resultString keeps its earlier
		// value, null on a first call, so returnState then parses that older text.
		try {
			resultString = httpURLConnectionJson.doPost();
			Log.i("HttpURLConnection", "ChangeFenceStatus:result="
					+ resultString);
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
	 * Writes a java.sql.Date as its toString() text in yyyy-mm-dd form rather than through the
	 * LONG date style.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date arg0, Type arg1,
				JsonSerializationContext arg2) {
			return new JsonPrimitive(arg0.toString());
		}
	}
}
