/*
 * Turns a plot reply into a driving-route request that starts at the phone's position. The
 * constructor splits the reply on "#@#" and asks GPSTracker for a status text. For the known
 * failure texts, it closes FirstActivity's progress dialog and shows a message. On "Location
 * Found" with a location, it builds a Directions URL from the fix to reply fields 2 and 3 and
 * starts WSTask. WSTask fetches that URL through JSONParser in the background and then opens
 * DemoMapActivity2 with the route JSON, the full reply and the start coordinates.
 */
package com.syrorex.drawpath;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;

import com.google.android.gms.maps.GoogleMap;
import com.syrorex.demo.DemoMapActivity2;
import com.syrorex.parle_sgr.R;

public class Main2 {

	private GoogleMap googleMap;
	private String url;
	/**
	 * Before any URL is built, the start pair is replaced by the GPS fix and the end pair by reply
	 * fields 2 and 3.
	 */
	String slat = "26.798004", slong = "80.917871", dlat = "26.869160", dlong = "81.015647";
	private String json, result2;
	private Context context;
	private static ProgressDialog myPd_ring;
	private String resultArray[];
	private FirstActivity firstActivity;

	public Main2(Context context, String result, FirstActivity firstActivity) {
		this.context = context;
		this.firstActivity = firstActivity;
		// Example: the reply "a#@#b#@#26.8#@#81.0" splits into four parts, giving dlat "26.8" and
		// dlong "81.0". A reply with fewer than four parts throws when index 2 or 3 is read.
		resultArray = result.split("#@#");
		result2 = result;
		GPSTracker gps = new GPSTracker(context, this.firstActivity);
		String GPS_Location = gps.getGPS_Location();
		// The status text selects the branch, so each string compared here must match GPSTracker's
		// text exactly.
		if (GPS_Location == null) {
			FirstActivity.myPd_ring.dismiss();
			showDialog("GPS Location not found,Please move to open sky and try again");
		} else if (GPS_Location.equals("Location not found,Please move to open sky and try again")) {
			FirstActivity.myPd_ring.dismiss();
			showDialog("GPS Location not found,Please move to open sky and try again");
		} else if (GPS_Location.equals("Your GPS module is disabled. Would you like to enable it ?")) {
			FirstActivity.myPd_ring.dismiss();
			AlertDialog.Builder gpsDialog = new AlertDialog.Builder(new ContextThemeWrapper(firstActivity,
					android.R.style.Theme_DeviceDefault_Dialog));
			gpsDialog.setMessage(GPS_Location).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Opens the system location settings so the user can switch location on. No
					// route is requested from here.
					firstActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
					dialog.dismiss();
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			AlertDialog alert = gpsDialog.create();
			alert.setIcon(R.drawable.logodlg);
			alert.setTitle(context.getResources().getString(R.string.app_name));
			alert.show();
		} else if (GPS_Location.equals("Location Found")) {
			Location gpsLocation = gps.getLoc();
			if (gpsLocation != null) {
				slat = String.valueOf(gpsLocation.getLatitude());
				slong = String.valueOf(gpsLocation.getLongitude());
				dlat = resultArray[2];
				dlong = resultArray[3];
				this.url = makeURL(this.slat, this.slong, this.dlat, this.dlong);
				new WSTask().execute();
			}
		}
	}

	public void showDialog(String msg) {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(new ContextThemeWrapper(firstActivity,
				android.R.style.Theme_DeviceDefault_Dialog));
		myAlertDialog.setMessage(msg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = myAlertDialog.create();
		alert.setIcon(R.drawable.logodlg);
		alert.setTitle(context.getResources().getString(R.string.app_name));
		alert.show();
	}

	/**
	 * Example: ("26.1", "80.5", "26.2", "81.1") gives origin=26.1,80.5&destination=26.2,81.1, then
	 * driving mode with alternative routes. The values are appended without encoding.
	 */
	public String makeURL(String sourcelat, String sourcelog, String destlat, String destlog) {
		StringBuilder urlString = new StringBuilder();
		urlString.append("http://maps.googleapis.com/maps/api/directions/json");
		urlString.append("?origin=");// from
		urlString.append(sourcelat);
		urlString.append(",");
		urlString.append(sourcelog);
		urlString.append("&destination=");// to
		urlString.append(destlat);
		urlString.append(",");
		urlString.append(destlog);
		urlString.append("&sensor=false&mode=driving&alternatives=true");
		return urlString.toString();

	}

	private class WSTask extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONParser parser = new JSONParser();
				// json stays null if the call throws, and onPostExecute reports that case as a
				// network problem.
				json = parser.getJSONFromUrl(url);
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Closes the progress dialog that FirstActivity's WSTask opened, whether or not a
			// route came back.
			FirstActivity.myPd_ring.dismiss();
			// No route came back, so there is no map to open.
			if (json == null) {
				showDialog("Network Problem.");
				return;
			}

			Intent intent = new Intent(context,
					DemoMapActivity2.class);
			Bundle bundle = new Bundle();
			// result is the route JSON, result2 the full plot reply, and latitude and longitude
			// the start point from GPS.
			bundle.putString("result", json);
			bundle.putString("result2", result2);
			bundle.putString("latitude", slat);
			bundle.putString("longitude", slong);
			intent.putExtra("bundle", bundle);

			// Started through the activity, since the stored context is the application context
			// that FirstActivity passed in.
			firstActivity.startActivity(intent);
		}

	}
}
