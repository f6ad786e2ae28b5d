/*
 * Posts a security code check as JSON to Device/CheckSecurityCode and exposes the parsed state of
 * the reply. CheckSecurityCode fills resultString from doPost, and returnState reads that stored
 * body, so it reflects only the most recent successful call.
 */
package com.peltera.CaringStar.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peltera.CaringStar.Model.CheckSecurityCodeModel;
import com.peltera.CaringStar.Util.HttpURLConnectionJson;
import com.peltera.CaringStar.Util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class CheckSecurityCodeDAL {

	private Gson gson;
	/**
	 * Read by returnState; stays null before the first successful post.
	 */
	private String resultString = null;

	public String CheckSecurityCode(CheckSecurityCodeModel model) {
		String state;
		// A fresh Gson per call; java.sql.Date fields use SQLDateSerializer instead of the LONG
		// style.
		gson = new GsonBuilder().registerTypeAdapter(Date.class,
				new SQLDateSerializer()).setDateFormat(DateFormat.LONG)
				.create();
		Log.i("HttpURLConnection", "CheckSecurityCode:Json="+gson.toJson(model));
		HttpURLConnectionJson httpURLConnectionJson = new HttpURLConnectionJson(
				"Device/CheckSecurityCode", gson.toJson(model));
		try {
			resultString = httpURLConnectionJson.doPost();
			Log.i("HttpURLConnection", "CheckSecurityCode:result="+resultString);
			state = resultString;
		} catch (Exception e) {
			e.printStackTrace();
			// Network or other failures become the fixed NetworkError result.
			state = "NetworkError";
		}
		return state;
	}

	public int returnState() {
		return new ResolveData().returnState(resultString);
	}

	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date arg0, Type arg1,
				JsonSerializationContext arg2) {
			return new JsonPrimitive(arg0.toString());
		}
	}
}
