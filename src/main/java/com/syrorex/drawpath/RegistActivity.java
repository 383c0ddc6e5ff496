/*
 * Registers a device user. The register button checks the name, designation and mobile fields and
 * stores them in fields. It then starts WSTask, which calls the UserReg SOAP operation off the
 * main thread with those fields, the IMEI and SIM serial read in onCreate, and a code typed on
 * screen. The outcome lands in message, which onPostExecute rewrites into a user-facing text and
 * shows through showDialog. Pressing Ok on a success text opens FirstActivity. The exit button and
 * the back key both lead to the same confirmation dialog.
 */
package com.syrorex.drawpath;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrorex.parle_sgr.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RegistActivity extends Activity {

	/**
	 * SOAP namespace, operation and action used by WSTask; SOAP_ACTION1 is NAMESPACE followed by
	 * method, the value sent as the SOAP action in doInBackground.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://android.registration.example/sugaruser.asmx";
	private static final String method = "UserReg";
	private static final String SOAP_ACTION1 = "http://tempuri.org/UserReg";
	private WSTask wsTask;
	private AlertDialog.Builder builder;
	/**
	 * Written by onCreate and the register listener on the main thread, then read by
	 * WSTask.doInBackground, so they must be set before execute is called.
	 */
	private String name, mobile, designation, imei,simNumber;
	/**
	 * Static so WSTask can show it in onPreExecute and dismiss it in onPostExecute.
	 */
	private static ProgressDialog myPd_ring;
	/**
	 * Set only by doInBackground; if the call throws, it keeps its earlier value, which is null
	 * before any reply.
	 */
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration_drawpath);

		TelephonyManager tManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tManager.getDeviceId().toString();
		// Fall back to the reversed IMEI when no SIM serial is available
		try {
			simNumber = tManager.getSimSerialNumber();
			// For example, with no SIM serial, an IMEI of 12345 gives 54321.
			if (simNumber.equals("")) {
				simNumber = new StringBuilder(imei).reverse().toString();
			}
		} catch (Exception e) {
			// A null serial makes equals throw, so this branch also covers a missing serial.
			simNumber = new StringBuilder(imei).reverse().toString();
		}
		Button exit = (Button) findViewById(R.id.btn_exit);
		exit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openQuitDialog();
			}
		});
		Button reg = (Button) findViewById(R.id.btn_register);
		reg.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText ed_name = (EditText) findViewById(R.id.ed_name);
				EditText ed_mobile = (EditText) findViewById(R.id.ed_mobile);
				EditText ed_designation = (EditText) findViewById(R.id.ed_designation);
				name = ed_name.getText().toString();
				designation = ed_designation.getText().toString();
				mobile = ed_mobile.getText().toString();
				// Checks run in order and only the first failure is shown; a name of "Al" fails
				// the three-character check before designation is looked at. The mobile number is
				// checked by length only, so any text of ten or more characters passes.
				if (name.equals("")) {
					showDialog("Please Enter Name.", RegistActivity.this);
				} else if (name.length() < 3) {
					showDialog(
							"Please Enter Atleast Three Character of Name.",
							RegistActivity.this);
				} else if (designation.equals("")) {
					showDialog("Please Enter Designation.",
							RegistActivity.this);
				} else if (designation.length() < 3) {
					showDialog(
							"Please Enter Atleast Three Character of Designation.",
							RegistActivity.this);
				} else if (mobile.equals("")) {
					showDialog("Please Enter Customer Mobile Number.",
							RegistActivity.this);
				} else if (mobile.length() < 10) {
					showDialog(
							"Please Enter Ten Digit Customer Mobile Number.",
							RegistActivity.this);
				} else {
					// A new task per press, since an AsyncTask instance can be executed only once.
					wsTask = new WSTask();
					wsTask.attachActivity(RegistActivity.this);
					wsTask.execute();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {

		openQuitDialog();
	}

	/**
	 * The dialog is not cancelable, so the user must pick Yes, which finishes the activity, or No,
	 * which closes the dialog.
	 */
	private void openQuitDialog() {
		builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
				android.R.style.Theme_DeviceDefault_Dialog));
		builder.setIcon(R.drawable.logodlg);
		builder.setMessage("Are you sure you want to Exit?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.gc();
						finish();

					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						System.gc();
						dialog.cancel();

					}
				});
		AlertDialog alert = builder.create();
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.setIcon(R.drawable.logodlg);

		alert.show();
	}

	/**
	 * Static and given the activity explicitly, so WSTask can call it with its attached activity.
	 */
	private static void showDialog(final String message, final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
				activity, android.R.style.Theme_DeviceDefault_Dialog));
		builder.setIcon(R.drawable.logodlg);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

						// Success is recognised by the prefix that doInBackground adds to the
						// service result, so both texts must stay identical.
						if (message
								.contains("Successfully Registered. Your Registration Id is ")) {
							Intent i = new Intent(activity, FirstActivity.class);
							// CLEAR_TOP removes the activities above an existing FirstActivity in
							// the task instead of stacking a new one on top.
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(i);
						}
					}
				});

		AlertDialog alert = builder.create();
		alert.setTitle(activity.getResources().getString(R.string.app_name));
		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public class WSTask extends AsyncTask<Void, Void, Void> {
		RegistActivity activity;

		public void attachActivity(RegistActivity activity) {
			// Attach activity
			this.activity = activity;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the attached activity, so attachActivity must run before execute.
			myPd_ring = new ProgressDialog(new ContextThemeWrapper(activity,
					android.R.style.Theme_DeviceDefault_Dialog));
			myPd_ring.setTitle("Please wait");
			myPd_ring.setMessage("Processing please wait...");
			myPd_ring.setIcon(R.drawable.logodlg);
			myPd_ring.show();
			myPd_ring.setCancelable(true);
			myPd_ring.setInverseBackgroundForced(true);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The code field is read here, when the task runs, rather than in the click listener.
			EditText ed_SCODE = (EditText) findViewById(R.id.ed_SCode);

			String SCODE = ed_SCODE.getText().toString();
			// fact_id is always sent as "1".
			final String factid = "1";

			SoapObject request = new SoapObject(NAMESPACE, method);
			request.addProperty("fact_id", factid);
			request.addProperty("username", name);
			request.addProperty("imeino", imei);
			request.addProperty("simno", simNumber);
			request.addProperty("mobileno", mobile);
			request.addProperty("designation", designation);
			request.addProperty("supCode", SCODE);
			try {
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// dotNet makes ksoap2 serialize the request in the style .NET services expect, and
				// implicitTypes leaves out xsi:type attributes on the properties.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				envelope.implicitTypes = true;
				HttpTransportSE transport = new HttpTransportSE(URL);
				transport.debug = true;
				transport.call(SOAP_ACTION1, envelope);
				// A SOAP fault yields the fault text; otherwise the UserRegResult value becomes
				// the registration id in the success text.
				if (envelope.bodyIn instanceof SoapFault) {
					SoapFault sf = (SoapFault) envelope.bodyIn;
					message = sf.getMessage();
				} else {
					SoapObject response = (SoapObject) envelope.bodyIn;
					message = response.getPropertyAsString("UserRegResult")
							.toString();
					message = "Successfully Registered. Your Registration Id is "
							+ message;
				}
			} catch (Exception e) {
				// On failure message is left as it was, so a first failed call reaches
				// onPostExecute as null.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// No reply was received from the service
			if (message == null)
				message = "Network Problem.";
			// A duplicate-key database error becomes an already-registered notice, and a server
			// error such as "Server was unable to process request. ---> details" is cut down to
			// its first sentence.
			if (message.contains("Violation of PRIMARY KEY constraint")) {
				message = "Yor are already registered, please contact your dealer.";
			} else if (message
					.contains("Server was unable to process request.")) {
				message = "Server was unable to process request.";
			}
			showDialog(message, activity);
			myPd_ring.dismiss();
		}

	}

}
