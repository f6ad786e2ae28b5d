/*
 * Displays one web page inside the app: the address is read from the starting intent and loaded
 * into the WebView once, when onCreate runs, and the back arrow closes the screen.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.familytracker.vonino.R;

/**
 * Shows the page whose address comes in the String extra "EXTRA_URL".
 */
public class WebViewActivity extends Activity {

	private ImageView BackImageView;
	private WebView Content_WebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_view);

		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Content_WebView = (WebView) findViewById(R.id.Content_WebView);
		// Links open inside this screen instead of an outside browser.
		Content_WebView.setWebViewClient(new WebViewClient());
		// The page is loaded only here, so the screen shows the address that came with the intent
		// that created this activity.
		Content_WebView.loadUrl(getIntent().getStringExtra("EXTRA_URL"));
	}
}
