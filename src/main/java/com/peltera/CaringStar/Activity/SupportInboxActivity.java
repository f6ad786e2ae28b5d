/*
 * Lists the user's support tickets and keeps each entry's details up to date. onStart first
 * fetches the ticket id list for the stored email. Each new id then gets a placeholder OtrsTicket
 * and its own details request. The two EventBus handlers merge the list and details responses into
 * mTicketList by id and tell SupportTicketsAdapter which rows changed. A failed details request
 * marks its ticket as failed, and the adapter's retry callback repeats it. Clicking a ticket opens
 * SupportConversationActivity for a result, and the returned ticket replaces the one with the same
 * id.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Adapter.SupportTicketsAdapter;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.ToolsClass;
import com.peltera.CaringStar.data.OtrsTicket;
import com.peltera.CaringStar.web.ConnectionManager;
import com.peltera.CaringStar.web.response.TicketDetailsResponse;
import com.peltera.CaringStar.web.response.TicketListResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupportInboxActivity extends Activity {

    private ImageView BackImageView;

    private TextView TitleText;

    private Context mContext;

    /**
     * Shared with the adapter, so every change here is followed by a notify call. New entries
     * start as placeholders carrying only an id.
     */
    private ArrayList<OtrsTicket> mTicketList = new ArrayList<>();
    private SupportTicketsAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private Dialog progressDialog;

    /**
     * Bundle key that carries the ticket id on each details request; it is read back when that
     * request fails.
     */
    public static final String KEY_TICKET_ID = "KEY_TICKET_ID";

    /**
     * Request code for the conversation screen, matched in onActivityResult.
     */
    public static final int CODE_CONVERSATION = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_inbox);
        mContext = this;

        BackImageView = (ImageView) this.findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TitleText = (TextView) this.findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setTypeface(ToolsClass.getRalewayMedium(mContext));
        TitleText.setText(getString(R.string.inbox));

        mRecyclerView = (RecyclerView) findViewById(R.id.support_recycler_view);
        mAdapter = new SupportTicketsAdapter(mContext, mTicketList);
        mAdapter.setTicketsAdapterListener(mAdapterListener);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        progressDialog = new ToolsClass().createLoadingDialog(mContext, getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);

    }

    // Encodes a value for use as a URL query parameter
    private static String encodeParam(String value) {
        // Same rule as the conversation screen: null becomes the literal null, and other values
        // are UTF-8 form-encoded.
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Registration comes first so the responses can reach this activity. An empty list means
        // the ids were never loaded, so the full list is requested and the dialog shown. Otherwise
        // details are re-requested only for tickets whose ticket number is still null.
        if(mTicketList.size() == 0 ) {
            // No Locale.ENGLISH here, since the only argument is the encoded email as %s.
            ConnectionManager.INSTANCE.newGetCall(String.format(
                    System.getProperty("support.url", "https://support.example") + "/get_all_tickets.php?user=%1$s",
                    encodeParam(SysApplication.getInstance().getEmailStr()))
                    , null
                    , null
                    , TicketListResponse.class
            );
            progressDialog.show();
        } else {
            for(OtrsTicket ticket : mTicketList) {
                if (ticket.getTicketNumber() == null) {
                    Bundle b = new Bundle();
                    b.putInt(KEY_TICKET_ID, ticket.getId());
                    ConnectionManager.INSTANCE.newGetCall(String.format(Locale.ENGLISH,
                            System.getProperty("support.url", "https://support.example") + "/get_ticket_by_number.php?ticket=%1$d",
                            ticket.getId())
                            , null
                            , b
                            , TicketDetailsResponse.class
                    );
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results are ignored. The first ticket with the same id is
        // replaced and the loop stops there.
        if(requestCode == CODE_CONVERSATION && resultCode == RESULT_OK) {
            OtrsTicket ticket = data.getParcelableExtra(SupportConversationActivity.KEY_TICKET);
            for(int i = 0 ; i < mTicketList.size() ; i++) {
                if(mTicketList.get(i).getId() == ticket.getId()) {
                    mTicketList.set(i, ticket);
                    mAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

        // Dismissed here because, after unregistering, the list response can no longer close it.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    SupportTicketsAdapter.TicketsAdapterListener mAdapterListener = new SupportTicketsAdapter.TicketsAdapterListener() {
        @Override
        public void OnTicketClicked(OtrsTicket ticket) {
            Intent intent = new Intent(mContext, SupportConversationActivity.class);
            intent.putExtra(SupportConversationActivity.KEY_TICKET, ticket);
            startActivityForResult(intent, CODE_CONVERSATION);
            overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        }

        @Override
        public void OnRetry(int ticketId) {
            Bundle b = new Bundle();
            b.putInt(KEY_TICKET_ID, ticketId);
            ConnectionManager.INSTANCE.newGetCall(String.format(Locale.ENGLISH,
                    System.getProperty("support.url", "https://support.example") + "/get_ticket_by_number.php?ticket=%1$d",
                    ticketId)
                    , null
                    , b
                    , TicketDetailsResponse.class
            );
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnGetTicketListResponse(TicketListResponse response) {
        // Dismissed on any outcome; the details requests never show the dialog.
        progressDialog.dismiss();
        if (response.getResponseCode() == ConnectionManager.CODE_OK) {
            // Each id is checked against the whole list, so ids already shown, or repeated in the
            // response, get no second placeholder or request. Example: the list holds 5 and the
            // response gives 5, 7, 7, so only 7 is added, at index 1, and fetched once.
            for (Integer id : response.getTicketIdList()) {
                boolean isInList = false;
                for (OtrsTicket ticket : mTicketList) {
                    if (ticket.getId() == id) {
                        isInList = true;
                    }
                }
                if (!isInList) {
                    OtrsTicket ticket = new OtrsTicket();
                    ticket.setId(id);
                    mTicketList.add(ticket);
                    // The new row is at the last index, which is size - 1 after the add.
                    mAdapter.notifyItemInserted(mTicketList.size() - 1);
                    Bundle b = new Bundle();
                    b.putInt(KEY_TICKET_ID, ticket.getId());
                    ConnectionManager.INSTANCE.newGetCall(String.format(Locale.ENGLISH,
                            System.getProperty("support.url", "https://support.example") + "/get_ticket_by_number.php?ticket=%1$d",
                            id)
                            , null
                            , b
                            , TicketDetailsResponse.class
                    );
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnGetTicketDetailsResponse(TicketDetailsResponse response) {
        if(response.getResponseCode() == ConnectionManager.CODE_OK) {
            for (int i = 0; i < mTicketList.size(); i++) {
                // Matches by id and replaces every entry with that id by the full ticket from the
                // response.
                if (response.getTicket().getId() == mTicketList.get(i).getId()) {
                    mTicketList.set(i, response.getTicket());
                    mAdapter.notifyItemChanged(i);
                }
            }
        } else {
            // On failure the ticket id comes from the request's params under KEY_TICKET_ID. With
            // no params nothing is marked. A missing key yields 0, which matches only a ticket
            // whose id is 0.
            if(response.getParams() != null) {
                int ticketId = response.getParams().getInt(KEY_TICKET_ID, 0);
                for (int i = 0; i < mTicketList.size(); i++) {
                    if (mTicketList.get(i).getId() == ticketId) {
                        // Flags the ticket as failed and redraws its row; OnRetry can then send
                        // the request again.
                        mTicketList.get(i).setFailed(true);
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }
}
