/* Stand-in for Google Maps' SupportMapFragment (play-services-maps before 9.2, a support-v4 Fragment), plain replacement:
   its view is the stand-in GoogleMap's plain view; getMap() gives that map. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap mMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getMap().view();
	}

	public final GoogleMap getMap() {
		if (mMap == null && getActivity() != null) {
			mMap = new GoogleMap(getActivity());
		}
		return mMap;
	}
}
