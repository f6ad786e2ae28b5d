/*
 * Shows the IMEI saved in the shared "globalvariable" preferences as text and draws it as a QR
 * code in an image view, all within onCreate. ZXing's QRCodeWriter yields a 400 by 400 bit matrix,
 * which is copied pixel by pixel into an ARGB bitmap.
 */
package com.peltera.CaringStar.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

/**
 * Shows the current watch's IMEI as a QR code, so another phone can add the watch by scanning.
 */
public class QRcodeActivity extends SwipeBackActivity {

	private Context context;
	private SharedPreferences globalVariablesp;
	private ImageView BackImageView;
	private TextView TitleText;
	private ImageView QRcode_ImageView;
	private TextView IMEI_TextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_view);
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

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
		TitleText.setText(context.getResources().getString(R.string.QRcode_Title));

		// If the key is absent this is the empty string, shown as blank text.
		String imei = globalVariablesp.getString("IMEI", "");
		IMEI_TextView = (TextView) findViewById(R.id.IMEI_TextView);
		IMEI_TextView.setText(imei);
		QRcode_ImageView = (ImageView) findViewById(R.id.QRcode_ImageView);
		try {
			// Width and height in pixels, used alike for the matrix, the pixel array and the
			// bitmap.
			int size = 400;
			BitMatrix bitMatrix = new QRCodeWriter().encode(imei, BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Rows are stored one after another, so pixel (x, y) sits at y * size + x; for
					// example, (3, 2) lands at index 803. Set modules become black and all others
					// white.
					pixels[y * size + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			// The stride equals the width because the array holds the rows with no padding between
			// them.
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			QRcode_ImageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			// An empty IMEI cannot be encoded; the picture then stays empty.
			e.printStackTrace();
		}
	}
}
