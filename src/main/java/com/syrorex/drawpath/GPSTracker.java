package com.syrorex.drawpath;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the phone's position for the route finder. getGPS_Location answers with one of the texts
 * Main2 compares; getLoc gives the position found.
 */
public class GPSTracker {

	private final Context context;
	private Location loc;

	public GPSTracker(Context context, FirstActivity firstActivity) {
		this.context = context;
	}

	@SuppressLint("MissingPermission")
	public String getGPS_Location() {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return "Your GPS module is disabled. Would you like to enable it ?";
		}
		loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc == null) {
			loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (loc == null) {
			return "Location not found,Please move to open sky and try again";
		}
		return "Location Found";
	}

	public Location getLoc() {
		return loc;
	}
}
