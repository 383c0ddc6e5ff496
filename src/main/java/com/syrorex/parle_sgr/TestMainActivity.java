/*
 * FragmentActivity implementing the map-click callback with an empty body, so any click it
 * receives is ignored.
 */
package com.syrorex.parle_sgr;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class TestMainActivity extends FragmentActivity implements
		GoogleMap.OnMapClickListener {

	@Override
	public void onMapClick(LatLng latLng) {

	}

}
