/* Stand-in for Google Maps' BitmapDescriptor (play-services-maps), plain replacement: a marker image (resource or bitmap). */
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
	private final int mRes;
	private final Bitmap mBitmap;

	BitmapDescriptor(int res, Bitmap bitmap) {
		mRes = res;
		mBitmap = bitmap;
	}

	/** Used by the stand-in map to draw the marker. */
	public Drawable toDrawable(Resources r) {
		return mBitmap != null ? new BitmapDrawable(r, mBitmap) : r.getDrawable(mRes, null);
	}
}
