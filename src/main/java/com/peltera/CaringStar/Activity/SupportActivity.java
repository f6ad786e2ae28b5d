/*
 * Support menu screen with a back arrow, a title and four rows that act as links. The four labels
 * get the Raleway Medium font. The inbox and problem rows open their own activities through
 * ToolsClass. The FAQ and manual rows both open WebViewActivity with an address from a string
 * resource passed as EXTRA_URL.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Util.ToolsClass;

public class SupportActivity extends Activity{

	private ImageView BackImageView;
	private TextView TitleText;

	private Context context;

	private TextView inboxTV, problemTV, faqTV, manualTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		context = this;

		// All view lookup and click wiring happens after setContentView, because findViewById can
		// only find views once the layout is set.
		getView();
	}

	private LinearLayout Inbox_LinearLayout;
	private LinearLayout Problem_LinearLayout;
	private LinearLayout Faq_Center_LinearLayout;
	private LinearLayout Manual_LinearLayout;

	private void getView() {
		BackImageView = (ImageView) this.findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this screen and returns to the activity that started it.
				SupportActivity.this.finish();
			}
		});

		TitleText = (TextView) this.findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
		TitleText.setText(this.getString(R.string.LeftMenu_Support));

		// These labels are looked up only to change their font; clicks are handled by the
		// surrounding LinearLayouts.
		inboxTV = (TextView) this.findViewById(R.id.Inbox_LinearLayout_tv);
		problemTV = (TextView) this.findViewById(R.id.Problem_LinearLayout_tv);
		faqTV = (TextView) this.findViewById(R.id.Faq_LinearLayout_tv);
		manualTV = (TextView) this.findViewById(R.id.Manual_LinearLayout_tv);
	


		inboxTV.setTypeface(ToolsClass.getRalewayMedium(context));
		problemTV.setTypeface(ToolsClass.getRalewayMedium(context));
		faqTV.setTypeface(ToolsClass.getRalewayMedium(context));
		manualTV.setTypeface(ToolsClass.getRalewayMedium(context));

		Inbox_LinearLayout = (LinearLayout) this.findViewById(R.id.Inbox_LinearLayout);
		Inbox_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The opening is delegated to ToolsClass.startNewAcyivity, with this activity as
				// the context.
				ToolsClass.startNewAcyivity(context, SupportInboxActivity.class);
			}
		});
		Problem_LinearLayout = (LinearLayout) this.findViewById(R.id.Problem_LinearLayout);
		Problem_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, SupportProblemActivity.class);
			}
		});
		Faq_Center_LinearLayout = (LinearLayout) this.findViewById(R.id.Faq_LinearLayout);
		Faq_Center_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The FAQ and manual rows differ only in the string resource placed under the
				// "EXTRA_URL" extra.
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("EXTRA_URL", getString(R.string.faq_url));
				startActivity(intent);
			}
		});
		Manual_LinearLayout = (LinearLayout) this.findViewById(R.id.Manual_LinearLayout);
		Manual_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("EXTRA_URL", getString(R.string.manual_url));
				startActivity(intent);
			}
		});

	}
}
