/*
 * Sends a support ticket built from three required texts and the logged-in user's email as one GET
 * request, then waits for a NewTicketResponse on the EventBus. The activity subscribes only
 * between onStart and onStop. A loading dialog shows from the send until the response arrives or
 * the screen stops. A successful response closes the screen with the ticket number in a toast.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.ToolsClass;
import com.peltera.CaringStar.web.ConnectionManager;
import com.peltera.CaringStar.web.Urls;
import com.peltera.CaringStar.web.response.NewTicketResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opens a new support ticket for the logged-in user's email.
 */
public class SupportProblemActivity extends Activity {

    /**
     * Passed as the last format argument of the ticket URL, after the four encoded texts.
     */
    private static final int TICKET_TYPE = 1;

    private ImageView BackImageView;
    private TextView TitleText;
    private EditText Title_EditText, Subject_EditText, Body_EditText;
    private Button Send_Button;

    private Context mContext;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_problem_view);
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
        TitleText.setText(getString(R.string.SupportProblem_Title));

        Title_EditText = (EditText) findViewById(R.id.Title_EditText);
        Subject_EditText = (EditText) findViewById(R.id.Subject_EditText);
        Body_EditText = (EditText) findViewById(R.id.Body_EditText);

        progressDialog = new ToolsClass().createLoadingDialog(mContext, getResources().getString(R.string.app_Loding));
        // The user can cancel the dialog; a response arriving afterwards is still handled while
        // the screen is started.
        progressDialog.setCancelable(true);

        Send_Button = (Button) findViewById(R.id.Send_Button);
        Send_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = Title_EditText.getText().toString();
                String subject = Subject_EditText.getText().toString();
                String body = Body_EditText.getText().toString();
                // Title, subject and body must all be non-empty; for example, an empty subject
                // shows the enter-all message and sends nothing.
                if (title.equals("") || subject.equals("") || body.equals("")) {
                    Toast.makeText(mContext, R.string.app_EnterEmpte, Toast.LENGTH_SHORT).show();
                } else {
                    // The values fill Urls.NEW_TICKET in the order title, subject, body, email,
                    // type. Each text is URL-encoded so spaces or ampersands cannot break the
                    // query, and Locale.ENGLISH fixes how the format renders its arguments
                    // whatever the device locale.
                    ConnectionManager.INSTANCE.newGetCall(String.format(Locale.ENGLISH, Urls.NEW_TICKET,
                                    encodeParam(title), encodeParam(subject), encodeParam(body),
                                    encodeParam(SysApplication.getInstance().getEmailStr()), TICKET_TYPE)
                            , null
                            , null
                            , NewTicketResponse.class
                    );
                    progressDialog.show();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means a response arriving while the
        // screen is stopped is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // The dialog is dismissed on stop because the response that would dismiss it can no longer
        // reach this subscriber.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this fallback to the raw text is not expected
            // to run.
            return value;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnNewTicketResponse(NewTicketResponse response) {
        progressDialog.dismiss();
        // Success needs both CODE_OK and a ticket number; an OK code with a null ticket number
        // still shows the failure message and keeps the screen open.
        if (response.getResponseCode() == ConnectionManager.CODE_OK && response.getTicketNumber() != null) {
            Toast.makeText(mContext, getString(R.string.SupportProblem_Success) + response.getTicketNumber(), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(mContext, R.string.SupportProblem_Failure, Toast.LENGTH_SHORT).show();
        }
    }
}
