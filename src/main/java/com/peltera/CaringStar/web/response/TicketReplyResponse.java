/*
 * Turns the server's reply to a posted answer into an article, for showing it without fetching the
 * ticket again.
 */
package com.peltera.CaringStar.web.response;

import android.os.Bundle;

import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.data.OtrsArticle;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketReplyResponse extends BaseResponse {

    OtrsArticle mReply;

    public TicketReplyResponse(int responseCode, String body, Bundle params) {
        super(responseCode, body, params);
    }

    @Override
    public void parseResponse(String body) {
        try {
            mReply = new OtrsArticle();
            JSONObject jbody = new JSONObject(body);
            // Only the article id comes from the server. Subject and body are read back from the
            // Bundle the caller passed with the request, and the constructor sets params before
            // parsing starts. Missing keys give null.
            mReply.setId(jbody.getInt("ArticleID"));
            mReply.setSubject(params.getString("KEY_SUBJECT"));
            mReply.setBody(params.getString("KEY_BODY"));
            // The sender is the email the app currently holds, not a value from the reply.
            mReply.setFrom(SysApplication.getInstance().getEmailStr());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public OtrsArticle getArticle() {
        return mReply;
    }
}
