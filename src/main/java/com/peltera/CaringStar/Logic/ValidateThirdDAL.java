/*
 * Sends a ValidateThirdModel as JSON to User/ValidateThird through HttpURLConnectionJson.doPost
 * and keeps the reply text in resultString. Six accessors read that text: state, login type,
 * access token, user info, device info and the full return model. Each one builds its own
 * ResolveData and parses the text from scratch, so the text is parsed once per accessor. All of
 * them depend on ValidateThird having run, and they see null until a call succeeds.
 */
package com.peltera.CaringStar.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peltera.CaringStar.Model.LoginDeviceInfoModel;
import com.peltera.CaringStar.Model.LoginUserInfoModel;
import com.peltera.CaringStar.Model.ValidateThirdModel;
import com.peltera.CaringStar.Model.ValidateThirdReturnModel;
import com.peltera.CaringStar.Util.HttpURLConnectionJson;
import com.peltera.CaringStar.Util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class ValidateThirdDAL {

	private Gson gson;
	private String resultString = null;

	public String ValidateThird(ValidateThirdModel validateThirdModel) {
		String state;
		// A new Gson per call, with SQLDateSerializer registered for java.sql.Date and the LONG
		// style for java.util.Date.
		gson = new GsonBuilder().registerTypeAdapter(Date.class,
				new SQLDateSerializer()).setDateFormat(DateFormat.LONG)
				.create();
		Log.i("HttpURLConnection", "ValidateThird:Json="+gson.toJson(validateThirdModel));
		HttpURLConnectionJson httpURLConnectionJson = new HttpURLConnectionJson(
				"User/ValidateThird", gson.toJson(validateThirdModel));
		try {
			resultString = httpURLConnectionJson.doPost();
			Log.i("HttpURLConnection", "ValidateThird:result="+resultString);
			state = resultString;
		} catch (Exception e) {
			// On an exception the caller receives NetworkError, and resultString keeps what it
			// held earlier.
			e.printStackTrace();
			state = "NetworkError";
		}
		return state;
	}

	public int returnState() {
		return new ResolveData().returnState(resultString);
	}

	/**
	 * Like the other accessors, this reads only the cached reply and sends no request.
	 */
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

	public ValidateThirdReturnModel returnValidateThirdReturnModel() {
		return new ResolveData().returnValidateThirdReturnModel(resultString);
	}

	/**
	 * Serializes a java.sql.Date via toString(), yyyy-mm-dd.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date arg0, Type arg1,
				JsonSerializationContext arg2) {
			return new JsonPrimitive(arg0.toString());
		}
	}
}
