/*
 * Turns a server reply body into scalar values or model objects. Every public method parses the
 * whole text again through root, so one reply can be read several times, for example with
 * returnState and then a model. Scalar readers fall back to -1, "" or false when a key is missing
 * or has the wrong type. Model readers let Gson fill a fresh instance whose field names must match
 * the JSON keys exactly, and keys absent from the reply keep the model's initial values.
 */
package com.peltera.CaringStar.Util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltera.CaringStar.Model.CommandListReturnModel;
import com.peltera.CaringStar.Model.DeviceInformationReturnModel;
import com.peltera.CaringStar.Model.DeviceListReturnModel;
import com.peltera.CaringStar.Model.ExcdeptionListWhitoutCodeReturnModel;
import com.peltera.CaringStar.Model.GeofenceListReturnModel;
import com.peltera.CaringStar.Model.GoogleAddressModel;
import com.peltera.CaringStar.Model.GroupListReturnModel;
import com.peltera.CaringStar.Model.LanguageanListModel;
import com.peltera.CaringStar.Model.LoginDeviceInfoModel;
import com.peltera.CaringStar.Model.LoginUserInfoModel;
import com.peltera.CaringStar.Model.RegisterUserModel;
import com.peltera.CaringStar.Model.ReturnHistoryListModel;
import com.peltera.CaringStar.Model.ReturnSavePushSettingModel;
import com.peltera.CaringStar.Model.TimeZoneListModel;
import com.peltera.CaringStar.Model.UserInfoReturnModel;
import com.peltera.CaringStar.Model.ValidateThirdReturnModel;
import com.peltera.CaringStar.Model.VoiceReturnModel;

/**
 * Reads the server's flat reply {"State": n, ...payload...}; a missing or malformed body reads as
 * an empty object.
 */
public class ResolveData {

	/**
	 * One Gson instance shared by every parse call; it keeps no per-reply state.
	 */
	private Gson gson = new Gson();

	/**
	 * Never returns null: syntax errors, null text and non-object values such as an array or a
	 * bare number all fall back to an empty JsonObject.
	 */
	private JsonObject root(String result) {
		try {
			JsonElement el = JsonParser.parseString(result);
			if (el.isJsonObject()) {
				return el.getAsJsonObject();
			}
		} catch (Exception e) {
		}
		return new JsonObject();
	}

	/**
	 * A missing key makes get return null, so getAsInt throws and def is returned. A string "12"
	 * still reads as 12, and 3.7 truncates to 3.
	 */
	private int getInt(String result, String key, int def) {
		try {
			return root(result).get(key).getAsInt();
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * Missing keys, JSON null values and nested objects all give "". A number such as 5 comes back
	 * as "5".
	 */
	private String getString(String result, String key) {
		try {
			return root(result).get(key).getAsString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * An empty root yields a new instance with every initial field value. A value whose JSON type
	 * does not fit its field makes Gson throw JsonSyntaxException, which reaches the caller.
	 */
	private <T> T parse(String result, Class<T> c) {
		return gson.fromJson(root(result), c);
	}

	public int returnState(String result) {
		// -1 when the reply has no readable State; compare it against the Constant State codes
		// with intValue().
		return getInt(result, "State", -1);
	}

	public int returnDeviceId(String result) {
		return getInt(result, "DeviceId", -1);
	}

	public String returnDeviceModel(String result) {
		return getString(result, "DeviceModel");
	}

	/**
	 * A boxed Boolean that is never null here: false when the key is missing, and a string value
	 * reads true only for "true", ignoring case.
	 */
	public Boolean returnNeedPhone(String result) {
		try {
			return root(result).get("NeedPhone").getAsBoolean();
		} catch (Exception e) {
			return false;
		}
	}

	public int returnloginType(String result) {
		return getInt(result, "LoginType", -1);
	}

	public String returnAccessToken(String result) {
		return getString(result, "AccessToken");
	}

	public int returnId(String result) {
		return getInt(result, "Id", -1);
	}

	public String returnStepsCount(String result) {
		return getString(result, "StepsCount");
	}

	/**
	 * Reads a geocoding reply shaped {"results":[{"formatted_address":...}]} and takes only the
	 * first result. Unlike the other readers, it throws when results is missing or empty.
	 */
	public GoogleAddressModel returnGoogleAddressModel(String result) {
		GoogleAddressModel googleAddressModel = new GoogleAddressModel();
		googleAddressModel.address = root(result).getAsJsonArray("results").get(0)
				.getAsJsonObject().get("formatted_address").getAsString();
		return googleAddressModel;
	}

	/**
	 * State and Items both come from this one reply, so reading this model also gives the state.
	 */
	public ReturnHistoryListModel returnReturnHistoryListModel(String result) {
		return parse(result, ReturnHistoryListModel.class);
	}

	/**
	 * The payload must sit under the key "Item"; without it, Item keeps its defaults, such as
	 * UserId -1.
	 */
	public LoginUserInfoModel returnLoginUserInfoModel(String result) {
		return parse(result, LoginUserInfoModel.class);
	}

	public LoginDeviceInfoModel returnLoginDeviceInfoModel(String result) {
		return parse(result, LoginDeviceInfoModel.class);
	}

	/**
	 * Filled from the "ThirdParty" object.
	 */
	public ValidateThirdReturnModel returnValidateThirdReturnModel(String result) {
		return parse(result, ValidateThirdReturnModel.class);
	}

	/**
	 * Filled from the "User" object, which has the same fields as a login user Item.
	 */
	public RegisterUserModel returnRegisterUserModel(String result) {
		return parse(result, RegisterUserModel.class);
	}

	/**
	 * Filled from the "UserInfo" object.
	 */
	public UserInfoReturnModel returnUserInfoReturnModel(String result) {
		return parse(result, UserInfoReturnModel.class);
	}

	public ReturnSavePushSettingModel returnSavePushSettingModel(String result) {
		return parse(result, ReturnSavePushSettingModel.class);
	}

	public GroupListReturnModel returnGroupListReturnModel(String result) {
		return parse(result, GroupListReturnModel.class);
	}

	/**
	 * List readers such as this one expect an "Items" array and return an empty list when it is
	 * absent.
	 */
	public DeviceListReturnModel returnDeviceListReturnModel(String result) {
		return parse(result, DeviceListReturnModel.class);
	}

	public DeviceInformationReturnModel returnDeviceInformationReturnModel(String result) {
		return parse(result, DeviceInformationReturnModel.class);
	}

	public CommandListReturnModel returnCommandListReturnModel(String result) {
		return parse(result, CommandListReturnModel.class);
	}

	public GeofenceListReturnModel returnGeofenceListReturnModel(String result) {
		return parse(result, GeofenceListReturnModel.class);
	}

	public ExcdeptionListWhitoutCodeReturnModel returnExcdeptionListWhitoutCodeReturnModel(String result) {
		return parse(result, ExcdeptionListWhitoutCodeReturnModel.class);
	}

	public LanguageanListModel returnLanguageanListModel(String result) {
		return parse(result, LanguageanListModel.class);
	}

	public TimeZoneListModel returnTimeZoneListModel(String result) {
		return parse(result, TimeZoneListModel.class);
	}

	public VoiceReturnModel returnVoiceReturnModel(String result) {
		return parse(result, VoiceReturnModel.class);
	}
}
