/*
 * Reads the server's reply to ticket creation: the new ticket's id, its first article's id and its
 * ticket number.
 */
package com.peltera.CaringStar.web.response;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTicketResponse extends BaseResponse {

    int articleId;
    int ticketId;
    String ticketNumber;

    public NewTicketResponse(int responseCode, String body, Bundle params) {
        super(responseCode, body, params);
    }

    @Override
    public void parseResponse(String body) {
        // getInt and getString throw on a missing key, and the catch skips the remaining lines.
        // For example, a reply without "TicketID" leaves all three fields at 0, 0 and null.
        try {
            JSONObject jresponse = new JSONObject(body);
            ticketId = jresponse.getInt("TicketID");
            articleId = jresponse.getInt("ArticleID");
            ticketNumber = jresponse.getString("TicketNumber");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getTicketId() {
        return ticketId;
    }

    public int getArticleId() {
        return articleId;
    }

    public String getTicketNumber(){
        return ticketNumber;
    }
}
