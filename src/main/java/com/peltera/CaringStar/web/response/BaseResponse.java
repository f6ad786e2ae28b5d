/*
 * Base class for the event objects ConnectionManager posts. It keeps the status code, the raw body
 * text and the Bundle from the request, and its constructor hands the body to the subclass's
 * parseResponse only when the status is 200. For any other status, the subclass fields keep their
 * default values.
 */
package com.peltera.CaringStar.web.response;

import android.os.Bundle;

import com.peltera.CaringStar.web.ConnectionManager;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BaseResponse {

    Bundle params;
    private int responseCode;
    private String body;

    /**
     * parseResponse runs inside this super constructor, before the subclass's own field
     * initializers. Any initializer on a parsed field would overwrite the parsed value. params is
     * assigned first so that parsing can read it.
     */
    public BaseResponse(int responseCode, String body, Bundle params) {
        super();
        this.responseCode = responseCode;
        this.body = body;
        this.params = params;
        if (responseCode == ConnectionManager.CODE_OK) {
            System.out.println(body);
            parseResponse(body);
        }
    }

    public abstract void parseResponse(String body);

    public int getResponseCode() {
        return responseCode;
    }

    public Bundle getParams() {
        return params;
    }

    @Override
    public String toString() {
        return body;
    }

    /**
     * Returns true only when the whole string parses as a JSON array.
     */
    public boolean isJSONArray(String test) {
        try {
            new JSONArray(test);
            return true;
        } catch (JSONException ex) {
            return false;
        }
    }
}
