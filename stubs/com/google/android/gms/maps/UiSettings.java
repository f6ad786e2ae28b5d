/* Stand-in for Google Maps' UiSettings (play-services-maps), plain replacement: keeps the flags the app sets. */
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean mZoomControls = true;

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControls = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return mZoomControls;
	}
}
