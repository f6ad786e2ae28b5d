/*
 * Builds a ticket object from the ticket-details reply. The server sends one article as plain
 * values and several articles as parallel arrays, and the body field decides which reading is
 * used.
 */
package com.peltera.CaringStar.web.response;

import android.os.Bundle;

import com.peltera.CaringStar.data.OtrsArticle;
import com.peltera.CaringStar.data.OtrsTicket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketDetailsResponse extends BaseResponse {

    OtrsTicket ticket;

    public TicketDetailsResponse(int responseCode, String body, Bundle bundle) {
        super(responseCode, body, bundle);
    }

    @Override
    public void parseResponse(String body) {
        // The ticket is created before parsing, so after a 200 reply getTicket is non-null even
        // when the JSON is malformed.
        ticket = new OtrsTicket();
        JSONObject ticketDetails;
        try {
            ticketDetails = new JSONObject(body);
            // The opt methods return 0 or "" for missing keys instead of throwing, so absent
            // ticket fields come out blank.
            ticket.setId(ticketDetails.optInt("Id"));
            ticket.setTitle(ticketDetails.optString("Title"));
            ticket.setTicketNumber(ticketDetails.optString("TicketNumber"));
            ticket.setType(ticketDetails.optString("Type"));
            ticket.setStatus(ticketDetails.optString("Status"));
            ticket.setCreationDate(ticketDetails.optString("Created"));
            String articleBody = ticketDetails.optString("Body");
            // Several articles come as parallel arrays, a single one as plain values
            if(isJSONArray(articleBody)) {
                // Entry i of each array belongs to article i. If any array is missing or shorter
                // than "Article", a JSONException stops the loop, and the articles added so far
                // are kept.
                JSONArray articleIdArray = ticketDetails.getJSONArray("Article");
                JSONArray subjectsArray = ticketDetails.getJSONArray("Subject");
                JSONArray bodyArray = ticketDetails.getJSONArray("Body");
                JSONArray fromArray = ticketDetails.getJSONArray("From");
                for(int i = 0; i < articleIdArray.length(); i++) {
                    OtrsArticle article = new OtrsArticle();
                    article.setId(articleIdArray.getInt(i));
                    article.setSubject(subjectsArray.getString(i));
                    article.setBody(bodyArray.getString(i));
                    article.setFrom(fromArray.getString(i).substring(fromArray.getString(i).indexOf("<") + 1, fromArray.getString(i).length() - (fromArray.getString(i).endsWith(">") ? 1 : 0)));
                    ticket.getArticles().add(article);
                }
            } else {
                OtrsArticle article = new OtrsArticle();
                article.setId(ticketDetails.optInt("Article"));
                article.setSubject(ticketDetails.optString("Subject"));
                article.setBody(ticketDetails.optString("Body"));
                // "Name <address>" gives the address; a plain or absent From is kept as it is.
                article.setFrom(ticketDetails.optString("From").substring(ticketDetails.optString("From").indexOf("<") + 1, ticketDetails.optString("From").length() - (ticketDetails.optString("From").endsWith(">") ? 1 : 0)));
                ticket.getArticles().add(article);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when the status was not 200.
     */
    public OtrsTicket getTicket() {
        return ticket;
    }
}
