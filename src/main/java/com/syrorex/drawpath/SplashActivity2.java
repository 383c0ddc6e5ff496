/*
 * Gates entry on the device's IMEI. With a network, WSTask sends the IMEI to the CheckIMEI SOAP
 * operation and stores the reply in message. onPostExecute then opens FirstActivity for "1",
 * reports an unregistered device for "0" and reports a network problem for anything else. Without
 * a network, a dialog offers network settings, which closes the activity, or Try Again, which
 * repeats checkForNetwork.
 */
package com.syrorex.drawpath;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.syrorex.parle_sgr.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SplashActivity2 extends Activity {
	/**
	 * Holds the service result, the SOAP fault text or the exception text, and is read by
	 * onPostExecute.
	 */
	private String message;
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://www.imei-check.example/webserv/service.asmx";
	private static final String method = "CheckIMEI";
	private static final String SOAP_ACTION1 = "http://tempuri.org/CheckIMEI";

	private WSTask wsTask;

	private static ProgressDialog myPd_ring;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_drawpath);
		checkForNetwork();

	}

	public void checkForNetwork() {
		// The sleep blocks the calling thread for 2000 ms after the task starts; called from
		// onCreate, that is the main thread, so onPostExecute cannot run before it returns.
		if (this.isConnected(getApplicationContext()) == true) {
			new WSTask().execute();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} else {
			showDialog("You cannot be connect to Server at this Time. Please check your mobie network settings and try again.");
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/*
	 * dialog for connection
	 */

	public void showDialog(String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(SplashActivity2.this,
						android.R.style.Theme_DeviceDefault_Dialog));
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Network Settings",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id)
							{

								// Opens the wireless settings screen and finishes this activity,
								// so the check reruns only when the activity is launched again.
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								startActivity(intent);
								SplashActivity2.this.finish();
								dialog.cancel();
							}
						})
				.setNegativeButton("Try Again",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								// Reruns the whole check, which may show this dialog again if
								// there is still no network.
								checkForNetwork();
								dialog.cancel();
							}
						});

		AlertDialog alert = builder.create();
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.show();
	}

	/**
	 * Used for service outcomes; Ok finishes the activity.
	 */
	public void showDialog2(String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(SplashActivity2.this,
						android.R.style.Theme_DeviceDefault_Dialog));
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
						SplashActivity2.this.finish();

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

	private class WSTask extends AsyncTask<Void, Void, Void> {

		String line = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... voids) {

			try {

				// The IMEI is read inside the task, on the background thread.
				TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tManager.getDeviceId().toString();
				String simNumber = "";
				try {
					simNumber = tManager.getSimSerialNumber();
					if (simNumber.equals("")) {
						simNumber = new StringBuilder(imei).reverse()
								.toString();
					}
				} catch (Exception e) {
					simNumber = new StringBuilder(imei).reverse()
							.toString();
				}
				
				SoapObject request = new SoapObject(NAMESPACE, method);
				// IMEI is the only property sent to CheckIMEI.
				request.addProperty("IMEI", imei);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				envelope.implicitTypes = true;
				HttpTransportSE transport = new HttpTransportSE(URL);
				transport.debug = true;
				transport.call(SOAP_ACTION1, envelope);

				if (envelope.bodyIn instanceof SoapFault) {
					SoapFault sf = (SoapFault) envelope.bodyIn;
					message = sf.getMessage();
				} else {
					SoapObject response = (SoapObject) envelope.bodyIn;
					// The CheckIMEIResult value is kept as text and compared against "1" and "0"
					// in onPostExecute.
					message = response.getPropertyAsString("CheckIMEIResult")
							.toString();
				}

			} catch (Exception e) {

				Log.e("Exception", e.getMessage());
				// The exception text falls into the final branch of onPostExecute unless it is
				// exactly "1" or "0".
				message = e.getMessage();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// "1" opens FirstActivity with CLEAR_TOP and finishes this screen. "0" shows the
			// not-registered dialog. Any other text, such as a fault message, shows "Network
			// Problem."; both dialogs finish the activity on Ok.
			if (message.equalsIgnoreCase("1")) {
				Intent i = new Intent(SplashActivity2.this,FirstActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SplashActivity2.this.startActivity(i);
				SplashActivity2.this.finish();
			} else if (message.equalsIgnoreCase("0")) {
				showDialog2("This Device is Not Registered.");
			} else {
				showDialog2("Network Problem.");
			}
		}
	}

}
