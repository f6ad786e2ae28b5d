/*
 * Reads the list of a user's ticket ids from the ticket-list reply.
 */
package com.peltera.CaringStar.web.response;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketListResponse extends BaseResponse {

    ArrayList<Integer> ticketIdList;

    public TicketListResponse(int responseCode, String body, Bundle bundle) {
        super(responseCode, body, bundle);
    }

    @Override
    public void parseResponse(String body) {
        try {
            // The list is created before parsing, so a failed parse leaves it empty or partly
            // filled rather than null. It is null only when the status was not 200.
            ticketIdList = new ArrayList<>();
            JSONObject response = new JSONObject(body);
            // The reply must be an object with a "TicketID" array. A bare number or a bare array
            // throws, and the exception is caught below.
            JSONArray ticketsArray = response.getJSONArray("TicketID");
            for (int i = 0; i < ticketsArray.length(); i++) {
                ticketIdList.add(ticketsArray.getInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Integer> getTicketIdList() {
        return ticketIdList;
    }
}
