/*
 * Shows one support ticket's conversation and lets the user post a reply. The ticket arrives as a
 * Parcelable under KEY_TICKET and feeds SupportConversationAdapter. The adapter's send callback
 * issues a GET to update_ticket.php through ConnectionManager while a loading dialog shows. The
 * result returns as a TicketReplyResponse over EventBus, which reaches this activity only between
 * onStart and onStop. A returned article is appended to the ticket, and leaving through back hands
 * the updated ticket to the caller as the activity result.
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
import com.peltera.CaringStar.Adapter.SupportConversationAdapter;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.ToolsClass;
import com.peltera.CaringStar.data.OtrsTicket;
import com.peltera.CaringStar.web.ConnectionManager;
import com.peltera.CaringStar.web.response.TicketReplyResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupportConversationActivity extends Activity {

    private ImageView BackImageView;
    private TextView TitleText;

    private Context mContext;
    private OtrsTicket mTicket;
    private SupportConversationAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private Dialog progressDialog;

    /**
     * Extra key used both for the incoming ticket and for the ticket returned in the result
     * intent.
     */
    public static final String KEY_TICKET = "KEY_TICKET";

    /**
     * Keys for the Bundle attached to a reply request, holding the subject and body that were
     * sent.
     */
    public static final String KEY_SUBJECT = "KEY_SUBJECT";
    public static final String KEY_BODY = "KEY_BODY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_conversation);
        mContext = this;

        BackImageView = (ImageView) this.findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the arrow also returns the ticket result instead
                // of just finishing.
                onBackPressed();
            }
        });

        TitleText = (TextView) this.findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setTypeface(ToolsClass.getRalewayMedium(mContext));
        TitleText.setText(getString(R.string.inbox));

        mTicket = getIntent().getParcelableExtra(KEY_TICKET);

        mRecyclerView = (RecyclerView) findViewById(R.id.conversation_recycler_view);
        mAdapter = new SupportConversationAdapter(mContext, mTicket);
        mAdapter.setConversationAdapterListener(mAdapterListener);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        // Built once and shown for each reply. It is cancelable, so the user can close it if no
        // response arrives.
        progressDialog = new ToolsClass().createLoadingDialog(mContext, getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);

    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once unregistered, the reply handler can no longer fire to close the dialog, so it is
        // dismissed here.
        EventBus.getDefault().unregister(this);
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(KEY_TICKET, mTicket);
        // Always RESULT_OK, so the inbox replaces its copy with this ticket, including any
        // articles appended here.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    // Encodes a value for use as a URL query parameter
    private static String encodeParam(String value) {
        // A null value becomes the literal text null in the query. Other values get UTF-8 form
        // encoding, for example "a b&c" becomes "a+b%26c". The catch returns the raw value if
        // UTF-8 were unsupported.
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    SupportConversationAdapter.ConversationAdapterListener mAdapterListener = new SupportConversationAdapter.ConversationAdapterListener() {
        @Override
        public void OnSendClicked(String subject, String body) {
            Bundle b = new Bundle();
            b.putString(KEY_SUBJECT, subject);
            b.putString(KEY_BODY, body);
            // Locale.ENGLISH keeps %1$d in ASCII digits even after the default locale has been
            // switched, for example to Arabic by the language screen. The base address comes from
            // the support.url system property, with a fixed fallback.
            ConnectionManager.INSTANCE.newGetCall(String.format(Locale.ENGLISH, System.getProperty("support.url", "https://support.example") + "/update_ticket.php?TicketId=%1$d&Subject=%2$s&Body=%3$s&email=%4$s",
                            mTicket.getId(), encodeParam(subject), encodeParam(body), encodeParam(SysApplication.getInstance().getEmailStr()))
                    , null
                    , b
                    , TicketReplyResponse.class
            );
            // Shown once the call is queued; OnReplyResponse or onStop dismisses it.
            progressDialog.show();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnReplyResponse(TicketReplyResponse response) {
        progressDialog.dismiss();
        // The dialog closes on any response, but only a successful one that carries an article
        // changes the conversation.
        if(response.getResponseCode() == ConnectionManager.CODE_OK) {
            if(response.getArticle() != null) {
                mTicket.getArticles().add(response.getArticle());
                mAdapter.notifyItemInserted(mTicket.getArticles().size());
            }
        }
    }

}
