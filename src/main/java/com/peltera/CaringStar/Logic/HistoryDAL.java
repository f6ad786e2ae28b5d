/*
 * Posts a HistoryModel as JSON to Location/History and keeps the raw response so that
 * returnReturnHistoryListModel can parse it into a ReturnHistoryListModel. History returns the
 * response text, or "NetworkError" when the request throws.
 */
package com.peltera.CaringStar.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peltera.CaringStar.Model.HistoryModel;
import com.peltera.CaringStar.Model.ReturnHistoryListModel;
import com.peltera.CaringStar.Util.HttpURLConnectionJson;
import com.peltera.CaringStar.Util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class HistoryDAL {

	private Gson gson;
	private String resultString = null;

	// 历史轨迹
	public String History(HistoryModel historyModel) {
		String state;
		gson = new GsonBuilder().registerTypeAdapter(Date.class,
				new SQLDateSerializer()).setDateFormat(DateFormat.LONG)
				.create();
		Log.i("HttpURLConnection\u00c7\u00eb\u00c7\u00f3\u00b5\u00c4\u00b2\u00ce\u00ca\u00fd",
				"Json=" + gson.toJson(historyModel));
		HttpURLConnectionJson httpURLConnectionJson = new HttpURLConnectionJson(
				"Location/History", gson.toJson(historyModel));
		// On an exception resultString is not updated, so a later parse sees the previous
		// response, or null if no call has succeeded.
		try {
			resultString = httpURLConnectionJson.doPost();
			Log.i("HttpURLConnection\u00b7\u00b5\u00bb\u00d8\u00b5\u00c4\u00ca\u00fd\u00be\u00dd", "result=" + resultString);
			state = resultString;
		} catch (Exception e) {
			e.printStackTrace();
			state = "NetworkError";
		}
		return state;
	}

	/**
	 * Parses the text from the last successful History call; before any such call it passes null.
	 */
	public ReturnHistoryListModel returnReturnHistoryListModel() {
		return new ResolveData().returnReturnHistoryListModel(resultString);
	}

	/**
	 * Serializes a java.sql.Date with its toString(), which yields yyyy-mm-dd text.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date arg0, Type arg1,
				JsonSerializationContext arg2) {
			return new JsonPrimitive(arg0.toString());
		}
	}
}
