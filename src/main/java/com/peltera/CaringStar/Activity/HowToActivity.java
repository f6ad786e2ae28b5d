/*
 * Shows an info menu with a back button and FAQ and manual rows, each opening WebViewActivity with
 * a page chosen by the device locale's country.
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

public class HowToActivity extends Activity {
	private Context context;
	
	private ImageView BackImageView;
	
	private TextView TitleText;
	
	private LinearLayout About_LinearLayout;
	
	private LinearLayout Faq_Center_LinearLayout;
	
	private LinearLayout Manual_LinearLayout;
	
	private TextView faqTV, manualTV, aboutTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.howto_view);
		
		context = this;
		getView();
	}

	private void getView(){
		
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
		TitleText.setText(getString(R.string.LeftMenu_Info));
		
		// The three row labels share the title's Raleway Medium typeface.
		faqTV = (TextView) findViewById(R.id.Faq_LinearLayout_tv);
		manualTV = (TextView) findViewById(R.id.Manual_LinearLayout_tv);
		aboutTV = (TextView) findViewById(R.id.About_LinearLayout_tv);
		
		faqTV.setTypeface(ToolsClass.getRalewayMedium(context));
		manualTV.setTypeface(ToolsClass.getRalewayMedium(context));
		aboutTV.setTypeface(ToolsClass.getRalewayMedium(context));
		
		Faq_Center_LinearLayout = (LinearLayout) findViewById(R.id.Faq_LinearLayout);
		Faq_Center_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);

				// The test uses the locale's country, not its language, and ignores case. Locales
				// ro_RO and en_RO therefore get the Romanian FAQ link, while ro_MD gets the
				// English one.
				if (getResources().getConfiguration().locale.getCountry()
						.equalsIgnoreCase("ro")) {
					// The chosen link travels to WebViewActivity under the EXTRA_URL extra key.
					intent.putExtra("EXTRA_URL",
							getString(R.string.ro_faq_url));
				} else {
					intent.putExtra("EXTRA_URL",
							getString(R.string.en_faq_url));
				}
				startActivity(intent);

			}
		});
		
		Manual_LinearLayout = (LinearLayout) findViewById(R.id.Manual_LinearLayout);
		Manual_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);

				// Applies the same country rule as the FAQ row to choose between the Romanian and
				// English manual links.
				if (getResources().getConfiguration().locale.getCountry()
						.equalsIgnoreCase("ro")) {
					intent.putExtra("EXTRA_URL",
							getString(R.string.ro_manual_url));
				} else {
					intent.putExtra("EXTRA_URL",
							getString(R.string.en_manual_url));
				}
				startActivity(intent);
			}
		});

	}

}
