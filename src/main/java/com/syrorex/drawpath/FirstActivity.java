/*
 * Lets a user pick one of a grower's plots and then hands that plot's details on for routing.
 * Village and grower codes go to a SOAP call in WSTaskPNO whose XML reply XmlParser reads into
 * plotNumbers, which a spinner then shows; choosing an entry copies it into the plot field. Submit
 * sends year, village, grower and plot through WSTask, and a reply that is not an error or the
 * no-data text is passed to Main2 together with this activity. Both tasks leave their reply in the
 * shared message field. Each task's onPreExecute opens a new progress dialog in the static
 * myPd_ring.
 */
package com.syrorex.drawpath;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.syrorex.parle_sgr.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FirstActivity extends Activity {

	private Spinner spnUnit, spnSpno;
	/**
	 * Request inputs are read from the text fields when a button is pressed. message holds the
	 * reply text of the task that ran last, or an error text ending in "Exception".
	 */
	private String year, pn, vc, gc, message;
	/**
	 * Becomes true as soon as a plot-number fetch starts, whatever its outcome, which turns
	 * Refresh on; the enter-plot button sets it back to false.
	 */
	private boolean isSelect;
	/**
	 * Static so that Main2 can dismiss the dialog that WSTask opened; each task's onPreExecute
	 * replaces it with a new dialog.
	 */
	public static ProgressDialog myPd_ring;
	/**
	 * XmlParser appends to this list, so a new one is made before each fetch and numbers from an
	 * earlier grower are not kept.
	 */
	private ArrayList<String> plotNumbers;
	private EditText edVC, edGC, edPN;
	private WSTask wsTask;
	private WSTaskPNO wsTaskPNO;
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://android.sugarapp.example/sugaruser.asmx";
	private static final String SOAP_ACTION1 = "http://tempuri.org/GetGrowerPlotDetails_ForRoute";

	private static final String method = "GetGrowerPlotDetails_ForRoute";

	private static final String SOAP_ACTION_PNO = "http://tempuri.org/GetGrowerWisePlot";
	private static final String method_PNO = "GetGrowerWisePlot";
	/**
	 * Parallel by index: units[i] goes with unitCode[i].
	 */
	private String[] units = {"AJBAPUR", "RUPAPUR", "HARIAWAN", "LONI"};
	private String[] unitCode = {"01", "02", "03", "04"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);

		// The splash screens and the registration start the route finder with no bundle: the
		// current season then, as MainActivity's year spinner gives it by default.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		year = bundle != null ? bundle.getString("year") : String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

		edVC = (EditText) findViewById(R.id.edvc);
		edGC = (EditText) findViewById(R.id.edgc);
		edPN = (EditText) findViewById(R.id.edpn);
		spnSpno = (Spinner) findViewById(R.id.spnpn);
		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pn = edPN.getText().toString();
				// A blank plot number stops the request before any network call is made.
				if(pn.equals("") || pn==null){
					showDialog("Please Enter Plot Number.");
					return;
				}
				vc = edVC.getText().toString();
				gc = edGC.getText().toString();
				pn = edPN.getText().toString();	
				wsTask = new WSTask();
				// WSTask runs the SOAP call off the UI thread and, in onPostExecute, passes a
				// usable reply to Main2.
				wsTask.execute();
			}
		});

		// Get Button -----------------------------------
		Button btnSpno = (Button) findViewById(R.id.btnSpno);
		btnSpno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vc = edVC.getText().toString();
				gc = edGC.getText().toString();

				if (vc.equals("") || vc==null) {
					showDialog("Please Enter Village Code.");
					return;
				}

				if (gc.equals("") || gc==null) {
					showDialog("Please Enter Grower Code.");
					return;
				}

				// The parser appends into this empty list, and the adapter built after parsing
				// shows it.
				plotNumbers = new ArrayList<String>();
				wsTaskPNO = new WSTaskPNO();
				wsTaskPNO.execute();
				isSelect = true;
			}
		});

		// Enter PNO ------------------------------
		Button btnEntrPNO = (Button) findViewById(R.id.btnEntrPNO);
		btnEntrPNO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelect = false;
				// Switches back to typed entry: the spinner is hidden and the field emptied, so
				// Submit needs a newly typed number.
				edPN.setText("");
				edPN.setVisibility(View.VISIBLE);
				spnSpno.setVisibility(View.GONE);
			}
		});

		// Refresh Button-------------------------------
		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a plot-number fetch has been started, or after typed entry
				// has been chosen again.
				if (isSelect) {
					vc = edVC.getText().toString();
					gc = edGC.getText().toString();
					if (vc.equals("")|| vc==null) {
						showDialog("Please Enter Village Code.");
						return;
					}
					if (gc.equals("")|| gc==null) {
						showDialog("Please Enter Grower Code.");
						return;
					}
					plotNumbers = new ArrayList<String>();
					wsTaskPNO = new WSTaskPNO();
					wsTaskPNO.execute();
				}
			}
		});

		spnSpno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Copying the choice into edPN lets Submit read a selected plot the same way as a
				// typed one.
				String selected = spnSpno.getSelectedItem().toString();
				edPN.setText(selected);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	@Override
	public void onBackPressed() {
		openQuitDialog();
	}

	/**
	 * Asks before finishing. The dialog is not cancelable, so only Yes or No closes it.
	 */
	private void openQuitDialog() {
		AlertDialog.Builder quitDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						android.R.style.Theme_DeviceDefault_Dialog));
		quitDialog.setMessage("Are you sure to Exit ?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						System.gc();
						finish();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = quitDialog.create();
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.setIcon(R.drawable.logodlg);
		alert.show();
	}

	/**
	 * Shows every validation and error message of this screen. Back and outside touches do not
	 * close it; only Ok does.
	 */
	public void showDialog(String msg) {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						android.R.style.Theme_DeviceDefault_Dialog));
		myAlertDialog.setMessage(msg).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = myAlertDialog.create();
		alert.setIcon(R.drawable.logodlg);
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.show();
	}

	/**
	 * Fetches the details of one plot. Unless the reply is an error or the no-data text, it hands
	 * the reply to Main2, which keeps the progress dialog open during its own route lookup.
	 */
	private class WSTask extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
			super.onPreExecute();
			myPd_ring = new ProgressDialog(new ContextThemeWrapper(
					FirstActivity.this,
					android.R.style.Theme_DeviceDefault_Dialog));
			myPd_ring.setTitle(getResources().getString(R.string.app_name));
			myPd_ring.setIcon(R.drawable.logodlg);
			myPd_ring.setMessage("Loading Plot Information Please wait...");
			myPd_ring.show();
			// Back can close the progress dialog, but the task keeps running.
			myPd_ring.setCancelable(true);
			myPd_ring.setInverseBackgroundForced(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) FirstActivity.this
						.getSystemService(Context.TELEPHONY_SERVICE);
				// The request sends no device id, so a phone that gives none still asks.
				String deviceId = "";
				try {
					deviceId = telephonyManager.getDeviceId().toString();
				} catch (Exception e) {
					Log.e("Exception", String.valueOf(e.getMessage()));
				}
				String password;
				try {
					String SIM = telephonyManager.getSimSerialNumber();
					if (SIM.equals("")) {
						password = new StringBuilder(deviceId).reverse()
								.toString();
					}
				} catch (Exception e) {
					password = new StringBuilder(deviceId).reverse().toString();
				}

				// Property names must match the parameters of the remote method. Unlike the
				// plot-number call, this one also sends plotsno.
				SoapObject request = new SoapObject(NAMESPACE, method);
				request.addProperty("year", year);
				request.addProperty("villid", vc);
				request.addProperty("growid", gc);				
				request.addProperty("plotsno", pn);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);

				// Makes ksoap2 serialize the request in the form a .NET web service expects.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				envelope.implicitTypes = true;

				// The second argument is the timeout in milliseconds, so 200000 gives 200 seconds.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 200000);
				androidHttpTransport.debug = true;
				androidHttpTransport.call(SOAP_ACTION1, envelope);
				// The text of a SOAP fault is stored as the reply, and onPostExecute judges it by
				// its ending like any other text.
				if (envelope.bodyIn instanceof SoapFault) {
					SoapFault sp = (SoapFault) envelope.bodyIn;
					message = sp.getMessage();
				} else {
					SoapObject p = (SoapObject) envelope.bodyIn;
					// The result element carries the whole reply as one string, which is kept as
					// it is.
					String xmlData = p.getPropertyAsString("GetGrowerPlotDetails_ForRouteResult").toString();
					message = xmlData;
				}

			} catch (Exception e) {
				Log.e("Exception", String.valueOf(e.getMessage()));
				// Appending " Exception" marks the failure for onPostExecute, which tests
				// endsWith("Exception"). With a null exception message, the text becomes "null
				// Exception".
				message = e.getMessage() + " Exception";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// On success the progress dialog is dismissed by Main2
			if (message.endsWith("Exception")) {
				myPd_ring.dismiss();
				showDialog("Network Communication Error!!!");
			} else {
				// The service sends "No Data Exists." when nothing matches; case is ignored in the
				// comparison.
				if (message.equalsIgnoreCase("No Data Exists.")) {
					myPd_ring.dismiss();
					showDialog("No Data Found.");
				} else {
					new Main2(getApplicationContext(), message, FirstActivity.this);
				}
			}
		}

	}

	// Parser that collects the PLOT_NO values of each Table entry
	public class XmlParser {
		/**
		 * With a null namespace, require() checks only the event type and the tag name, which
		 * suits the parser having namespace processing switched off.
		 */
		private final String ns = null;

		public void parse(InputStream is) throws XmlPullParserException,
				IOException {
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
						false);
				// A null encoding lets the parser choose the encoding itself; the bytes handed in
				// were written as UTF-8.
				parser.setInput(is, null);
				// Moves to the root start tag. readFeed requires that tag to be NewDataSet, and
				// require throws otherwise.
				parser.nextTag();
				readFeed(parser);
			} finally {
				// The stream is closed even when parsing throws.
				is.close();
			}
		}

		private void readFeed(XmlPullParser parser)
				throws XmlPullParserException, IOException {
			parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
			// readEntry reads each Table element up to its own end tag, so the next event seen
			// here comes after that Table.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG)
					continue;
				if (parser.getName().equals("Table")) {
					readEntry(parser);
				}
			}
		}

		private void readEntry(XmlPullParser parser)
				throws XmlPullParserException, IOException {
			parser.require(XmlPullParser.START_TAG, ns, "Table");
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG)
					continue;
				if (parser.getName().equalsIgnoreCase("PLOT_NO")) {
					parser.require(XmlPullParser.START_TAG, ns, "PLOT_NO");
					// Each PLOT_NO text is appended in document order, so the spinner lists the
					// plots in the order of the reply.
					plotNumbers.add(readText(parser));
				}
			}
		}

		private String readText(XmlPullParser parser) throws IOException,
				XmlPullParserException {
			// For an empty element, next() already lands on its end tag. After reading text,
			// nextTag() moves to that end tag, so both paths leave the parser at PLOT_NO's end
			// tag.
			String result = "";
			if (parser.next() == XmlPullParser.TEXT) {
				result = parser.getText();
				parser.nextTag();
			}
			return result;
		}

	}

	/**
	 * Fetches the plot numbers for the entered village and grower, then swaps the typed plot field
	 * for a spinner that lists them.
	 */
	private class WSTaskPNO extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
			super.onPreExecute();
			myPd_ring = new ProgressDialog(new ContextThemeWrapper(
					FirstActivity.this,
					android.R.style.Theme_DeviceDefault_Dialog));
			myPd_ring.setTitle(getResources().getString(R.string.app_name));
			myPd_ring.setIcon(R.drawable.logodlg);
			myPd_ring.setMessage("Loading Plot Numbers Please wait...");
			myPd_ring.show();
			myPd_ring.setCancelable(true);
			myPd_ring.setInverseBackgroundForced(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) FirstActivity.this
						.getSystemService(Context.TELEPHONY_SERVICE);
				// The request sends no device id, so a phone that gives none still asks.
				String deviceId = "";
				try {
					deviceId = telephonyManager.getDeviceId().toString();
				} catch (Exception e) {
					Log.e("Exception", String.valueOf(e.getMessage()));
				}
				String password;
				try {
					String SIM = telephonyManager.getSimSerialNumber();
					if (SIM.equals("")) {
						password = new StringBuilder(deviceId).reverse()
								.toString();
					}
				} catch (Exception e) {
					password = new StringBuilder(deviceId).reverse().toString();
				}

				SoapObject request = new SoapObject(NAMESPACE, method_PNO);
				request.addProperty("year", year);
				// This method takes v_code and g_code, not the villid and growid names that WSTask
				// sends.
				request.addProperty("v_code", vc);
				request.addProperty("g_code", gc);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				envelope.implicitTypes = true;

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 200000);
				androidHttpTransport.debug = true;				
				androidHttpTransport.call(SOAP_ACTION_PNO, envelope);

				if (envelope.bodyIn instanceof SoapFault) {
					SoapFault sp = (SoapFault) envelope.bodyIn;
					message = sp.getMessage();
				} else {
					SoapObject p = (SoapObject) envelope.bodyIn;
					String xmlData = p.getPropertyAsString(
							"GetGrowerWisePlotResult").toString();
					message = xmlData;
				}
			} catch (Exception e) {
				Log.e("Exception", String.valueOf(e.getMessage()));
				message = e.getMessage() + " Exception";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Nothing is handed on from this task, so it always closes its own progress dialog.
			myPd_ring.dismiss();
			if (message.endsWith("Exception")) {
				showDialog("Network Communication Error!!!");
			} else {
				if (message.equalsIgnoreCase("No Data Exists.")) {
					showDialog("No Data Found.");
				} else {
					try {
						// The reply is an XML string; encoding it as UTF-8 gives the parser a byte
						// stream.
						InputStream is = new ByteArrayInputStream(
								message.getBytes("UTF-8"));
						new XmlParser().parse(is);

						// The views change only after parsing succeeds. If parsing throws, the
						// exception is caught and the screen stays as it was.
						edPN.setVisibility(View.GONE);
						// The adapter reads plotNumbers directly, so its rows are the parsed
						// numbers in order.
						ArrayAdapter<String> ada = new ArrayAdapter<String>(
								FirstActivity.this,
								android.R.layout.simple_list_item_1,
								android.R.id.text1, plotNumbers);
						spnSpno.setAdapter(ada);
						spnSpno.setVisibility(View.VISIBLE);
					} catch (Exception e) {

					}

				}
			}
		}

	}

}
