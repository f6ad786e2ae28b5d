/* Stand-in for Google Maps' UiSettings (play-services-maps), plain replacement: takes the flags the app sets; the plain map view has no zoom controls. */
package com.google.android.gms.maps;

public final class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) {
	}
}
