/*
 * Lets the user pick the app's display language from a fixed list and applies the choice.
 * populateLanguages fills mLanguages and flags the entry that matches the stored locale string.
 * LanguageAdapter draws those items with a tick and records the ticked position while drawing.
 * okClickListener reads that position back, stores the chosen code through SysApplication,
 * switches the default Locale and the resource configuration, then reopens
 * MainDrawerLayoutActivity. Row clicks and the OK button share the isSelected flags held in the
 * LanguageItem objects.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageActivity extends Activity {

	private Context context;

	private ImageView BackImageView;
	private TextView TitleText;
	private ListView languageList;
	private Button okButton;



	/**
	 * Filled by populateLanguages and handed to the adapter, which keeps this same list, so flags
	 * set here show up in its rows.
	 */
	ArrayList<LanguageItem> mLanguages = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		context = this;

		BackImageView = (ImageView) LanguageActivity.this.findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LanguageActivity.this.finish();
			}
		});

		TitleText = (TextView) this.findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
		TitleText.setText(this.getString(R.string.AddDevice_Language));

		okButton = (Button) this.findViewById(R.id.language_ok_button);
		okButton.setOnClickListener(okClickListener);

		// Runs before the adapter is built so the stored language is already flagged when the
		// first rows are drawn.
		populateLanguages();
		languageList = (ListView) this.findViewById(R.id.language_listview);
		mAdapter = new LanguageAdapter(context, mLanguages);
		languageList.setAdapter(mAdapter);

	}



	/**
	 * Entries are added in a fixed order, so list indices equal row positions. Codes are compared
	 * to the stored string without regard to case, so "EN" flags English. If nothing matches, no
	 * entry is flagged.
	 */
	private void populateLanguages() {
		String lang = SysApplication.getInstance().getLocaleStr();

		mLanguages.add(new LanguageItem("Arabic", "ar"));
		mLanguages.add(new LanguageItem("Bulgarian", "bg"));
		mLanguages.add(new LanguageItem("Czech", "cs"));
		mLanguages.add(new LanguageItem("German", "de"));
		mLanguages.add(new LanguageItem("English", "en"));
		mLanguages.add(new LanguageItem("Italian", "it"));
		mLanguages.add(new LanguageItem("Polish", "pl"));
		mLanguages.add(new LanguageItem("Romanian", "ro"));
		mLanguages.add(new LanguageItem("Slovakian", "sk"));

		for(LanguageItem item : mLanguages) {
			if(item.getIdentifier().equalsIgnoreCase(lang)) {
				item.setSelected(true);
			}
		}
	}



	View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Relies on onCreate having set mAdapter. The same code becomes both the saved setting
			// and the new Locale.
			String lang = mAdapter.getSelectedItem().getIdentifier();
			SysApplication.getInstance().setLocale(lang);

			Locale locale = new Locale(lang);

			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			// Updating the base context's resources makes strings loaded afterwards use the new
			// language.
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
			Intent intent = new Intent(context , MainDrawerLayoutActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainDrawerLayoutActivity in the task to
			// the top and finishes the activities above it, this one included.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};

	private LanguageAdapter mAdapter;

	public class LanguageItem {
		String name;
		String identifier;
		boolean isSelected = false;

		public LanguageItem(String name, String identifier) {
			this.name = name;
			this.identifier = identifier;
		}

		public String getName() {
			return name;
		}

		public String getIdentifier() {
			return identifier;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean selected) {
			isSelected = selected;
		}
	}

	public class LanguageAdapter extends ArrayAdapter<LanguageItem> {

		/**
		 * Position of the last row drawn with its flag set. It starts at 0, so getSelectedItem
		 * returns the first entry until a flagged row has been drawn.
		 */
		int selected = 0;

		public LanguageAdapter(Context context, List<LanguageItem> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder mHolder;

			final LanguageItem lang = getItem(position);

			// Holder reuse: a newly inflated row keeps its child views in its tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.language_row, parent, false);
				mHolder = new ViewHolder();
				mHolder.nameTV = (TextView) convertView.findViewById(R.id.language_row_tv);
				mHolder.checkView = convertView.findViewById(R.id.language_row_tick);
				convertView.setTag(mHolder);

			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			mHolder.nameTV.setText(lang.getName());
			if(lang.isSelected()) {
				mHolder.checkView.setVisibility(View.VISIBLE);
				selected = position;
			} else {
				// The tick is hidden explicitly because a recycled row may still show it from a
				// previous item.
				mHolder.checkView.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clearing every flag first leaves at most one flagged item. The redraw reruns
					// getView, which moves selected to the clicked row.
					unselectAll();
					lang.setSelected(true);
					notifyDataSetChanged();
				}
			});


			return convertView;
		}

		private void unselectAll() {
			for(int i = 0 ; i < getCount() ; i++) {
				LanguageItem it = getItem(i);
				it.setSelected(false);
			}
		}

		public LanguageItem getSelectedItem() {
			return getItem(selected);
		}

		public class ViewHolder {
			TextView nameTV;
			View checkView;
		}


	}



}
