/*
 * Shows the splash layout, then after 5000 ms opens FirstActivity and finishes itself, so back
 * from FirstActivity does not return here. Also defines a message dialog that closes the activity
 * and a connectivity check.
 */
package com.syrorex.drawpath;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;

import com.syrorex.parle_sgr.R;

public class SplashActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_drawpath);

		// The Handler is created on the main thread, so the runnable runs there after the 5000 ms
		// (five second) delay.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				/* Start FirstActivity once the splash delay has passed. */
				Intent myIntent = null;
				myIntent = new Intent(SplashActivity.this, FirstActivity.class);
				SplashActivity.this.startActivity(myIntent);
				// Finishing removes the splash from the back stack.
				SplashActivity.this.finish();
			}
		}, 5000);

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/*
	 * Shows a message and closes the activity on Ok
	 */

	public void showDialog2(String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(SplashActivity.this,
						android.R.style.Theme_DeviceDefault_Dialog));
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
						SplashActivity.this.finish();
					}
				});

		AlertDialog alert = builder.create();
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.show();
	}

	/*
	 * Checks whether Wi-Fi, mobile or any active network is connected or connecting
	 */
	public boolean isConnected(Context ctx) {

		ConnectivityManager conMan = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi, then mobile, then the active network are tried, and the first that is connected
		// or connecting returns true; a null NetworkInfo, as on a device without that radio,
		// counts as not connected.
		NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.isConnectedOrConnecting()) {

			return true;
		} else {

			NetworkInfo mobile = conMan
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobile != null && mobile.isConnectedOrConnecting()) {
				return true;
			} else {
				NetworkInfo net = conMan.getActiveNetworkInfo();
				if (net != null && net.isConnectedOrConnecting()) {
					return true;
				} else {
					return false;
				}
			}
		}
	}
}
