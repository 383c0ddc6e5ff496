/*
 * Logs a grower in by sending the village and grower codes typed on screen to a SOAP web service,
 * and opens the main screen when the service answers "true". The submit button first checks for a
 * network. With none, a dialog offers network settings or a retry; with one, a background task
 * shows a progress dialog, makes the call and stores the reply text in a shared field. When the
 * task completes, that field is turned into either navigation or one of three error dialogs.
 */
package com.syrorex.parle_sgr;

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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginActivity extends Activity {
	/**
	 * The text of etvc is sent as g_vill and that of etgc as g_code. On success both are also
	 * passed on to the next screen.
	 */
	EditText etvc,etgc;
	/**
	 * The task's onPreExecute creates and shows this dialog, and the end of onPostExecute
	 * dismisses it.
	 */
	private static ProgressDialog myPd_ring = null;
	private WSTask wsTask;
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://service.example/sugaruser.asmx";
    private static final String SOAP_ACTION1 ="http://tempuri.org/ValidateUser_Two";
    private static final String method ="ValidateUser_Two";
	private AlertDialog.Builder builder; 

	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_loan);
		 etvc = (EditText) findViewById(R.id.etvc);
	     etgc = (EditText) findViewById(R.id.etgc);

		 Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		 Button btnExit = (Button) findViewById(R.id.btnExit);
		 btnExit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 finish(); 
				}
			});

		 btnSubmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					checkForNetwork();
				}
			});
	 }
	
	 
	/**
	 * Starts a new task only when isConnected reports a network. Otherwise the dialog's "Try
	 * Again" button calls back into this method, so the user can keep retrying until a network
	 * appears.
	 */
	public void checkForNetwork() {
		if (isConnected(getApplicationContext())) {
			wsTask = new WSTask();
			wsTask.execute();
		} else {
			showDialog("You cannot be connect to Server at this Time. Please check your mobie network settings and try again.");

		}

	}

	
	 /**
	  * Written by doInBackground and read by onPostExecute. It holds the service result, a SOAP
	  * fault's text or an exception's message. That last one can be null, and a null ends in
	  * "Communication Error!!".
	  */
	 private String message;
	 /**
	  * onPreExecute and onPostExecute run on the UI thread, while doInBackground runs on a worker
	  * thread. That is why the blocking SOAP call sits in doInBackground.
	  */
	 private class WSTask extends AsyncTask<Void, Void, Void> {

		 String line=null;
	   		@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				 myPd_ring=new ProgressDialog(new ContextThemeWrapper(LoginActivity.this, android.R.style.Theme_DeviceDefault_Dialog));
				
				 myPd_ring.setTitle("Grower Enquiry System.");
			 	 myPd_ring.setIcon(R.drawable.logodlg);
			 	 myPd_ring.setMessage("Please wait...");
			 	 myPd_ring.show();
			}

			@Override
	        protected Void doInBackground(Void... params) {
	            try  {
	            	  TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
					  // The login sends no device id, so a phone that gives none still logs in.
					  String gfg = "";
					  try {
						  gfg = tMgr.getDeviceId().toString();
					  } catch (Exception e) {
						  Log.e("Exception", String.valueOf(e.getMessage()));
					  }
					  String ger ="";
					  String mPhoneNumber="";
					  try
				      {
				        mPhoneNumber = tMgr.getSimSerialNumber();
				        if (mPhoneNumber.equals("")){
				        	ger = new StringBuilder(gfg).reverse().toString();
						}
				      }catch (Exception e) {
				    	  
				    	  ger = new StringBuilder(gfg).reverse().toString();
				    	  
					}

					  String vc = etvc.getText().toString();
					  String gc = etgc.getText().toString();
					  
	                /* Called when user clicks login button */
	    			SoapObject request = new SoapObject(NAMESPACE, method);
			
	    		    // These property names must match the parameter names of the service method,
	    		    // or the service will not bind the values.
	    		    request.addProperty("g_vill", vc);
	    		    request.addProperty("g_code", gc);
	    		   
	    		  
	    		    // Builds a SOAP 1.1 envelope. Setting dotNet makes ksoap2 qualify parameters
	    		    // in the way .asmx services expect, and implicitTypes leaves out the xsi:type
	    		    // attributes.
	    		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    		    envelope.dotNet = true;
	    		    envelope.setOutputSoapObject(request);
	    		    envelope.implicitTypes = true;

	    		    // The second argument is the HTTP timeout in milliseconds, here 50 seconds.
	    		    HttpTransportSE transport = new HttpTransportSE(URL,50000);
	    		   
	    		    transport.debug = true;
	    		   
	    		    // Blocks until the reply arrives or the call fails. On success,
	    		    // envelope.bodyIn holds either a SoapFault or the response object.
	    		    transport.call(SOAP_ACTION1, envelope);

                    // Unless a fault's text is exactly "true" or "false", storing it here leads
                    // onPostExecute to show "Network Problem.".
                    if (envelope.bodyIn instanceof SoapFault) {
                    	
                        String errorMessage_string = ((SoapFault) envelope.bodyIn)
                                .getMessage();
                        message = errorMessage_string;
                        
                    } else {
                    	
                    	 SoapObject response = (SoapObject) envelope.bodyIn;
                         // Reads the result element by name. For a valid login it holds "true" and
                         // for a rejected one "false", as the checks in onPostExecute expect.
                         message = response.getPropertyAsString("ValidateUser_TwoResult").toString();
                                               
                    }
                    

	            } catch (Exception e) {
	                     Log.e("Exception", String.valueOf(e.getMessage()));
	                     message=e.getMessage();
	            }
	            return null;
	        }
		
		@Override
		protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				if (message != null) {
			    	
					
			    	  // The reply is compared without regard to case. For example, "True" opens
			    	  // the main screen, "FALSE" reports bad ids, and any other text such as an
			    	  // HTML error reports a network problem.
			    	  if (message.equalsIgnoreCase("true")) {
				    	  
							Intent intent = new Intent(getBaseContext(), MainActivity.class);
							Bundle b = new Bundle();
							b.putString("vc", etvc.getText().toString());
							b.putString("gc", etgc.getText().toString());
							// The codes travel in a nested Bundle under the key "bundle", so the
							// receiving screen must read them from there rather than from
							// top-level extras.
							intent.putExtra("bundle", b);
							// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task
							// to the front and clears any activities above it, instead of stacking
							// another copy.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
					
			    	  }else if (message.equalsIgnoreCase("false")) {
						
						showDialog2("Invalid Village Id/Grower Id.");
						
					}else{

						showDialog2("Network Problem.");

					}
				}else {
					showDialog2("Communication Error!!");
				}

			 myPd_ring.dismiss();
		}}
	 

	
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * The dialog cannot be dismissed with the back key. One button opens the wireless settings and
	 * closes this screen; the other retries the network check.
	 */
	public void showDialog(String res) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						android.R.style.Theme_DeviceDefault_Dialog));

		alertDialogBuilder
				.setMessage(res)
				.setCancelable(false)
				.setPositiveButton("Network Settings",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								startActivity(intent);
								finish();
								dialog.cancel();
							}
						});

		alertDialogBuilder.setNegativeButton("Try Again",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						checkForNetwork();
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog.show();
	}

	/**
	 * Shows a non-cancelable message whose only button closes it. The login screen stays open so
	 * the user can correct the codes.
	 */
	public void showDialog2(String res) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));

		// set dialog message
		alertDialogBuilder
				.setMessage(res)
				.setCancelable(false)
				.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						
						dialog.cancel();
					}
				});
		
		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog.show();
	}

	
	/**
	 * Checks Wi-Fi, then mobile data, then whatever network is active, and returns on the first
	 * match. Each lookup can return null on a device without that network type. Because a network
	 * that is still connecting also counts, a phone that is midway through joining Wi-Fi passes
	 * and the SOAP call may still time out.
	 */
	public boolean isConnected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (netInfo != null && netInfo.isConnectedOrConnecting())

		{
			return true;
		}
		netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}

		return false;
	}

	

}
