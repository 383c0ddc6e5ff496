/*
 * Registers the device user through the UserReg SOAP operation. onCreate reads the device ID and
 * SIM serial, falling back to the reversed device ID, and wires the exit and register buttons.
 * Register validates the name, designation and mobile fields before starting WSTask. WSTask shows
 * a progress dialog, sends those fields with the supplier code, and turns the reply or error into
 * a message shown by showDialog. A message with the success prefix opens FirstActivity when Ok is
 * pressed.
 */
package com.syrorex.parle_sgr;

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

import androidx.fragment.app.FragmentActivity;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RegistActivity extends FragmentActivity{
	
	private static final String SOAP_ACTION1 = "http://tempuri.org/UserReg";
	private static final String method = "UserReg";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://android.sugarmill.example/sugaruser.asmx";

	private String imei,simNumber,name,mobile,designation;

	private AlertDialog.Builder builder;
	private WSTask wsTask;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute after the result dialog is shown.
	 */
	private static ProgressDialog myPd_ring;
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId().toString();

		try{
			// An empty or failing SIM serial is replaced by the device ID reversed; for example
			// "35412" becomes "21453".
			simNumber=telephonyManager.getSimSerialNumber();
			if(simNumber.equals("")){
				simNumber=new StringBuilder(imei).reverse().toString();
			}
		}catch(Exception e){
			simNumber=new StringBuilder(imei).reverse().toString();
		}

		Button btn_exit=(Button) findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openQuitDialog();
			}
		});

		Button btn_register=(Button)findViewById(R.id.btn_register);
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText ed_name=(EditText) findViewById(R.id.ed_name);
				EditText et_mobile=(EditText)findViewById(R.id.ed_mobile);
				EditText et_desgnation=(EditText)findViewById(R.id.ed_designation);
				name=ed_name.getText().toString();
				designation=et_desgnation.getText().toString();
				mobile=et_mobile.getText().toString();
				// Checks run in order and stop at the first failure: name and designation need at
				// least 3 characters and mobile at least 10, so a 9-digit number shows the
				// ten-digit message.
				if (name.equals("")) {
					showDialog("Please Enter Name.",RegistActivity.this);
				} else if (name.length()< 3) {
					showDialog("Please Enter Atleast Three Character of Name.",RegistActivity.this);
				} else if (designation.equals("")){
					showDialog("Please Enter Designation.",RegistActivity.this);
				} else if (designation.length()< 3) {
					showDialog("Please Enter Atleast Three Character of Designation.",RegistActivity.this);
				} else if (mobile.equals("")){
					showDialog("Please Enter Customer Mobile Number.",RegistActivity.this);
				} else if (mobile.length() < 10) {
					showDialog("Please Enter Ten Digit Customer Mobile Number.",RegistActivity.this);
				}else{
					wsTask = new WSTask();
					// The activity must be attached before execute, because onPreExecute builds
					// the dialog from it and onPostExecute passes it to showDialog.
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

	private void openQuitDialog() {
		builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
				android.R.style.Theme_DeviceDefault_Dialog));
		builder.setIcon(R.drawable.logo);
		builder.setMessage("Are you sure you want to Exit?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.gc();
						finish();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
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
	 * Static, so callers pass the activity explicitly; Ok checks for the success prefix built in
	 * doInBackground and then opens FirstActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes the
	 * activities above an existing FirstActivity.
	 */
	private static void showDialog(final String message,final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
				android.R.style.Theme_DeviceDefault_Dialog));
		builder.setIcon(R.drawable.logodlg);
		builder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				if(message.contains("Successfully Registered. Your Registration Id is ")){
					Intent intentLogin=new Intent(activity,FirstActivity.class);
					intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intentLogin);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.setTitle(activity.getResources().getString(R.string.app_name));
		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items leaves the options menu empty.
		return true;
	}

	public class WSTask extends AsyncTask<Void, Void, Void> {

		RegistActivity activity;

		public void attachActivity(RegistActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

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
			// The supplier code is read when the task runs, not when the button is clicked.
			EditText et_Sup_code=(EditText) findViewById(R.id.ed_SCode);
			String Sup_code=et_Sup_code.getText().toString();
			SoapObject request1 = new SoapObject(NAMESPACE, method);
			// fact_id is always sent as the fixed string "1".
			request1.addProperty("fact_id", "1");
			request1.addProperty("username",name);
			request1.addProperty("imeino",imei);
			request1.addProperty("simno",simNumber);
			request1.addProperty("mobileno",mobile);
			request1.addProperty("designation",designation);
			request1.addProperty("supCode",Sup_code);
			try {

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request1);
				envelope.implicitTypes = true;

				// No timeout is passed here, so the library's default applies.
				HttpTransportSE transport = new HttpTransportSE(URL);
				transport.debug = true;
				transport.call(SOAP_ACTION1, envelope);
				if (envelope.bodyIn instanceof SoapFault) {
					SoapFault fault = (SoapFault) envelope.bodyIn;
					message = fault.getMessage();
				}
				else
				{
					SoapObject response = (SoapObject) envelope.bodyIn;
					message= response.getPropertyAsString(method + "Result").toString();
					// A normal reply is taken as the registration id and given the prefix, so a
					// result of "57" becomes "Successfully Registered. Your Registration Id is
					// 57".
					message="Successfully Registered. Your Registration Id is "+message;
				}

			} catch (Exception ex) {
				// After an exception, message keeps its previous value, which is null on the first
				// attempt and is then turned into "Network Problem."
				ex.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// No reply was received from the service
			if(message == null)
				message="Network Problem.";
			// Known server error texts are replaced: a primary key violation becomes the
			// already-registered note, and a server processing error is cut down to its first
			// sentence.
			if(message.contains("Violation of PRIMARY KEY constraint"))
				message="Yor are already registered, please contact your dealer.";
			else if(message.contains("Server was unable to process request."))
				message="Server was unable to process request.";

			showDialog(message,activity);
			myPd_ring.dismiss();

		}
	}
}
