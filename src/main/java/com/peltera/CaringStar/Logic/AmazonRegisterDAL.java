/*
 * Sends a registration model to the server as JSON and keeps the raw reply for later parsing.
 * AmazonRegister serializes the model with Gson, posts it to the Amazon/AmazonRegister path
 * through HttpURLConnectionJson and stores the reply in resultString. Each return method then
 * hands that stored string to a new ResolveData. Call AmazonRegister first: before it, or after a
 * failed post, resultString keeps its earlier value, which is null at the start.
 */
package com.peltera.CaringStar.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peltera.CaringStar.Model.AmazonRegisterModel;
import com.peltera.CaringStar.Model.LoginDeviceInfoModel;
import com.peltera.CaringStar.Model.LoginUserInfoModel;
import com.peltera.CaringStar.Util.HttpURLConnectionJson;
import com.peltera.CaringStar.Util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class AmazonRegisterDAL {
	private String resultString = null;
	private Gson gson;

	public String AmazonRegister(AmazonRegisterModel mAmazonRegisterModel) {
		// Gson is rebuilt on every call; the java.sql.Date adapter and the LONG date style matter
		// only for date fields, and AmazonRegisterModel has none.
		gson = new GsonBuilder()
				      .registerTypeAdapter(Date.class, new SQLDateSerializer())
				      .setDateFormat(DateFormat.LONG)
				      .create();
		Log.i("HttpURLConnection", "AmazonRegister:Json="+gson.toJson(mAmazonRegisterModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Amazon/AmazonRegister", gson.toJson(mAmazonRegisterModel));
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "AmazonRegister:result="+resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the caller gets the literal NetworkError instead of a reply.
			return "NetworkError";
		}
	}

	public int returnState() {
		return new ResolveData().returnState(resultString);
	}

	public int returnloginType() {
		return new ResolveData().returnloginType(resultString);
	}

	public String returnAccessToken() {
		return new ResolveData().returnAccessToken(resultString);
	}

	public LoginUserInfoModel returnLoginUserInfoModel() {
		return new ResolveData().returnLoginUserInfoModel(resultString);
	}

	public LoginDeviceInfoModel returnLoginDeviceInfoModel() {
		return new ResolveData().returnLoginDeviceInfoModel(resultString);
	}

	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date src, Type typeOfSrc,
				JsonSerializationContext context) {
			return new JsonPrimitive(src.toString());
		}
	}

}
