/* Stand-in for Google Maps' CameraUpdate (play-services-maps), plain replacement: a new camera position or a zoom step. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	private final CameraPosition mPosition;
	private final float mZoomBy;

	CameraUpdate(CameraPosition position, float zoomBy) {
		mPosition = position;
		mZoomBy = zoomBy;
	}

	CameraPosition apply(CameraPosition current) {
		return mPosition != null ? mPosition : new CameraPosition(current.target, current.zoom + mZoomBy);
	}
}
