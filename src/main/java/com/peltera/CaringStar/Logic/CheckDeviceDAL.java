/*
 * Posts a device check request as JSON to Device/CheckDevice and keeps the raw response. Each
 * return method reads one field from that response. CheckDevice has to run first, and every
 * accessor builds a new ResolveData and parses resultString again. Reading state, device ID, model
 * and need-phone flag therefore parses the same text four times.
 */
package com.peltera.CaringStar.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peltera.CaringStar.Model.CheckDeviceModel;
import com.peltera.CaringStar.Util.HttpURLConnectionJson;
import com.peltera.CaringStar.Util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class CheckDeviceDAL {

	private Gson gson;
	private String resultString = null;

	// 检查设备是否可以添加
	public String CheckDevice(CheckDeviceModel checkDeviceModel) {
		String state;
		gson = new GsonBuilder().registerTypeAdapter(Date.class,
				new SQLDateSerializer()).setDateFormat(DateFormat.LONG)
				.create();
		Log.i("HttpURLConnection", "CheckDevice:Json="+gson.toJson(checkDeviceModel));
		HttpURLConnectionJson httpURLConnectionJson = new HttpURLConnectionJson(
				"Device/CheckDevice", gson.toJson(checkDeviceModel));
		// When doPost throws, "NetworkError" is returned and resultString is left as it was, null
		// before any successful call, so the accessors parse that value.
		try {
			resultString = httpURLConnectionJson.doPost();
			Log.i("HttpURLConnection", "CheckDevice:result="+resultString);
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

	public int returnDeviceId() {
		return new ResolveData().returnDeviceId(resultString);
	}

	public String returnDeviceModel() {
		return new ResolveData().returnDeviceModel(resultString);
	}
	
	public Boolean returnNeedPhone(){
		return new ResolveData().returnNeedPhone(resultString);
	}

	/**
	 * Renders a java.sql.Date as its toString() text in yyyy-mm-dd form.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date arg0, Type arg1,
				JsonSerializationContext arg2) {
			return new JsonPrimitive(arg0.toString());
		}
	}
}
