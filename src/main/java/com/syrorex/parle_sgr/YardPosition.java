/*
 * Loads and shows yard position counts and quantities for the year passed in the launching intent,
 * split by vehicle (cart, trolly, truck) and by state (pending gross, pending tare, tare done). On
 * creation and on every Refresh press a WSTask shows a progress dialog, calls the YardPosition
 * SOAP method in the background and stores either the result text or the fault text in message.
 * onPostExecute then parses that text as XML with XmlParser on the UI thread, which fills the
 * fields and keeps running vehicle counts in the int fields, and then writes overall totals from
 * those counts. A separate thread fetches expected crushing at the same time and posts it to its
 * own field.
 */
package com.syrorex.parle_sgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class YardPosition extends Activity {

	/**
	 * Static, so every WSTask shares one dialog; onPreExecute replaces it and onPostExecute
	 * dismisses whichever one was created last.
	 */
	private static ProgressDialog myPd_ring;
	private WSTask wsTask;

	/**
	 * message is written on the background thread and read in onPostExecute; it holds either the
	 * result XML or a SOAP fault message.
	 */
	private String message, year;

	/**
	 * Vehicle counts: yardNos sums pending gross over cart, trolly and truck, dongaNos pending
	 * tare and tareNos tare done, e.g. 3 + 2 + 5 = 10; the Qty fields take the feed's total
	 * elements directly.
	 */
	private int yardNos = 0, yardQty = 0, dongaNos = 0, dongaQty = 0,
			tareNos = 0, tareQty = 0;

	/**
	 * Written by the worker thread in onPostExecute; value is then read on the UI thread.
	 */
	ExpectedCrushingService expcrush;
	public String value;

	private View rootView;
	/**
	 * PG, PT and TD rows show pending gross, pending tare and tare done, one Nos and one Qty field
	 * per vehicle, plus a total Qty per row.
	 */
	private EditText edPGCartNos, edPGCartQty, edPGTrollyNos, edPGTrollyQty,
			edPGTruckNos, edPGTruckQty, edPTCartNos, edPTCartQty,
			edPTTrollyNos, edPTTrollyQty, edPTTruckNos, edPTTruckQty,
			edTDCartNos, edTDCartQty, edTDTrollyNos, edTDTrollyQty,
			edTDTruckNos, edTDTruckQty, edPGTotal, edPTTotal, edTDTOtal;

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://android.yardapp.example/sugaruser.asmx";
	/**
	 * The SOAP action is the namespace followed by the method name.
	 */
	private static final String SOAP_ACTION = "http://tempuri.org/YardPosition";
	private static final String method = "YardPosition";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yard_position);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
        // The intent must carry a "bundle" extra; without it bundle is null and this line throws.
        year = bundle.getString("year");
		
		
		edPGCartNos = (EditText) findViewById(R.id.etpgcart_nos);
		edPGCartQty = (EditText) findViewById(R.id.etpgcart_qty);

		edPGTrollyNos = (EditText) findViewById(R.id.etpgtrolly_nos);
		edPGTrollyQty = (EditText) findViewById(R.id.etpgtrolly_qty);

		edPGTruckNos = (EditText) findViewById(R.id.etpgtruck_nos);
		edPGTruckQty = (EditText) findViewById(R.id.etpgtruck_qty);

		edPTCartNos = (EditText) findViewById(R.id.etptcart_nos);
		edPTCartQty = (EditText) findViewById(R.id.etptcart_qty);

		edPTTrollyNos = (EditText) findViewById(R.id.etpttrolly_nos);
		edPTTrollyQty = (EditText) findViewById(R.id.etpttrolly_qty);

		edPTTruckNos = (EditText) findViewById(R.id.etpttruck_nos);
		edPTTruckQty = (EditText) findViewById(R.id.etpttruck_qty);

		edTDCartNos = (EditText) findViewById(R.id.ettdcart_nos);
		edTDCartQty = (EditText) findViewById(R.id.ettdcart_qty);

		edTDTrollyNos = (EditText) findViewById(R.id.ettdtrolly_nos);
		edTDTrollyQty = (EditText) findViewById(R.id.ettdtrolly_qty);

		edTDTruckNos = (EditText) findViewById(R.id.ettdtruck_nos);
		edTDTruckQty = (EditText) findViewById(R.id.ettdtruck_qty);

		edPGTotal = (EditText) findViewById(R.id.etpgtotal_qty);
		edPTTotal = (EditText) findViewById(R.id.etpttotal_qty);
		edTDTOtal = (EditText) findViewById(R.id.ettdtotal_qty);

		wsTask = new WSTask();
		wsTask.execute();

		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);

		btnRefresh.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// An AsyncTask instance can run only once, so each refresh builds a new one.
				wsTask = new WSTask();
				wsTask.execute();
			}
		});

	}

	/**
	 * Builds a dialog that can't be cancelled, titled with the app name and closed only by Ok; it
	 * touches views, so it has to run on the UI thread.
	 */
	public void showDialog2(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						android.R.style.Theme_DeviceDefault_Dialog));
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();

		alert.setTitle(getResources().getString(R.string.app_name));
		alert.show();
	}

	public class WSTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			myPd_ring = new ProgressDialog(new ContextThemeWrapper(
					YardPosition.this,
					android.R.style.Theme_DeviceDefault_Dialog));
			myPd_ring.setTitle("Please wait");
			myPd_ring.setMessage("Loading Yard Position...");
			// Cancelling only closes the dialog; the task keeps running and onPostExecute still
			// runs.
			myPd_ring.setCancelable(true);
			myPd_ring.setInverseBackgroundForced(true);
			myPd_ring.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				SoapObject request = new SoapObject(NAMESPACE, method);
				// The service reads the selected year from this single property.
				request.addProperty("year", year);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				// dotNet makes ksoap2 write the request in the style an ASP.NET service expects;
				// implicitTypes leaves out xsi:type attributes.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				envelope.implicitTypes = true;

				// The timeout is in milliseconds, so a call may wait up to 200 seconds.
				HttpTransportSE androidHttpTransport = new HttpTransportSE( URL,200000 );

				androidHttpTransport.debug = true;
				androidHttpTransport.call( SOAP_ACTION, envelope );

				// A fault still fills message, so onPostExecute tries to parse the fault text,
				// fails, and shows it in a dialog.
				if (envelope.bodyIn instanceof SoapFault) {
					SoapFault fault = (SoapFault) envelope.bodyIn;
			        message = fault.getMessage();
				} else {
					SoapObject response = (SoapObject) envelope.bodyIn;
					// The result string is XML with a NewDataSet root, read later by XmlParser.
					message = response.getPropertyAsString("YardPositionResult").toString();

				}
			} catch (Exception e) {

				// String.valueOf turns a null exception message into the text "null".
				Log.e("Exception", String.valueOf(e.getMessage()));
				// Dialogs must be created on the UI thread
				final String error = e.getMessage();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDialog2(error);
					}
				});
			}
			// On an exception message keeps its earlier value and stays null if no response was
			// ever stored.
			return null;
		}

		@Override
		protected void onPostExecute(Void res) {
			super.onPostExecute(res);
			
			// message is null only when no response or fault text has been stored.
			if(message != null){
			
			try {

				// The text is turned back into UTF-8 bytes because the parser reads from a stream.
				InputStream inputStream = new ByteArrayInputStream(
						message.getBytes("UTF-8"));
				
				// Expected crushing is fetched separately off the UI thread
				Thread thread = new Thread(new Runnable() {
		             @Override
		             public void run() {

		            	 expcrush = new ExpectedCrushingService();
		 				value = expcrush.getexpectedcrushing();
		            	 // Views may only be changed on the UI thread, so the value is posted
		            	 // there; a null value is shown as "null".
		            	 runOnUiThread(new Runnable() {
		                     @Override
		                     public void run() {
		                    	 ((EditText) findViewById(R.id.etExpectedCrushing)).setText(value + "");
		                     }
		                 });

		             }
		         });

				// Runs alongside the parsing below, so the expected crushing field may fill before
				// or after the other fields.
				thread.start();
				
				XmlParser parser = new XmlParser();
				// Parsing finishes before the totals are written, so they use complete counts:
				// yardNos 10 and dongaNos 4 show 14 in etTotalNos.
				parser.parse(inputStream);

				((EditText) findViewById(R.id.etTotalNos)).setText((yardNos + dongaNos) + "");
				((EditText) findViewById(R.id.etTotalQty)).setText((yardQty + dongaQty) + "");
				((EditText) findViewById(R.id.etTotalCrushing)).setText(MainActivity.totalCrushing + "");
			

			} catch (XmlPullParserException e) {
				// Any text that is not valid XML, such as a fault message, ends up here and is
				// shown to the user as it is.
				showDialog2(message);
			} catch (IOException e) {
				showDialog2(message);

			}
			}else{
				showDialog2("Network Problem.");
			}
			// Runs for every outcome, so the dialog never stays open after a load.
			myPd_ring.dismiss();
		}
	}

	public class XmlParser {
		/**
		 * A null namespace makes each require call match any namespace.
		 */
		private final String ns = null;

		public void parse(InputStream in) throws XmlPullParserException,
				IOException {
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
						false);
				// A null encoding lets the parser detect it from the input.
				parser.setInput(in, null);
				// Moves to the root start tag, skipping the XML declaration and whitespace.
				parser.nextTag();
				readFeed(parser);
			} finally {
				in.close();
			}
		}

		private void readFeed(XmlPullParser parser)
				throws XmlPullParserException, IOException {
			// A root other than NewDataSet throws XmlPullParserException, which onPostExecute
			// catches.
			parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}

				// readEntry consumes each Table through its end tag, so this loop next stops at
				// NewDataSet's end tag.
				if (parser.getName().equals("Table"))
					readEntry(parser);
			}

		}

		private void readEntry(XmlPullParser parser)
				throws XmlPullParserException, IOException {

			parser.require(XmlPullParser.START_TAG, ns, "Table");
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();

				// Each branch checks its tag, reads the text, rounds it and writes one field; Nos
				// branches also update the running counts.
				if (name.equals("cart_pending_gross_nos")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"cart_pending_gross_nos");
					String tt = readText(parser);
					// Values arrive as decimal text and are rounded half up: "12.6" becomes 13. An
					// empty element reads as 0.
					yardNos = (int) Math.round(Double.parseDouble(tt));
					// The cart count starts each sum with plain assignment, so every Table
					// restarts yardNos, dongaNos and tareNos, and cart must come before trolly and
					// truck.
					edPGCartNos.setText(Math.round(Double.parseDouble(tt)) + "");
				} else if (name.equals("cart_pending_tare_nos")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"cart_pending_tare_nos");
					String tt = readText(parser);
					dongaNos = (int) Math.round(Double.parseDouble(tt));
					edPTCartNos.setText(Math.round(Double.parseDouble(tt)) + "");
				} else if (name.equals("cart_tare_done_nos")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"cart_tare_done_nos");
					String tt = readText(parser);
					tareNos = (int) Math.round(Double.parseDouble(tt));
					edTDCartNos.setText(Math.round(Double.parseDouble(tt)) + "");
				} else if (name.equals("cart_pending_gross_Qty")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"cart_pending_gross_Qty");
					String tt = readText(parser);
					edPGCartQty.setText(Math.round(Double.parseDouble(tt)) + "");
				} else if (name.equals("cart_pending_tare_Qty")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"cart_pending_tare_Qty");
					String tt = readText(parser);
					edPTCartQty.setText(Math.round(Double.parseDouble(tt)) + "");
				} else if (name.equals("cart_tare_done_Qty")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"cart_tare_done_Qty");
					String tt = readText(parser);
					edTDCartQty.setText(Math.round(Double.parseDouble(tt)) + "");
				} else if (name.equals("trolly_pending_gross_nos")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"trolly_pending_gross_nos");
					String tt = readText(parser);
					// Adds the trolly count: cart 3 plus trolly 2 gives yardNos 5.
					yardNos += (int) Math.round(Double.parseDouble(tt));
					edPGTrollyNos
							.setText(Math.round(Double.parseDouble(tt)) + "");
				} else if (name.equals("trolly_pending_tare_nos")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"trolly_pending_tare_nos");
					String tt = readText(parser);
					dongaNos += (int) Math.round(Double.parseDouble(tt));
					edPTTrollyNos
							.setText(Math.round(Double.parseDouble(tt)) + "");
				} else if (name.equals("trolly_tare_done_nos")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"trolly_tare_done_nos");
					String tt = readText(parser);
					tareNos += (int) Math.round(Double.parseDouble(tt));
					edTDTrollyNos
							.setText(Math.round(Double.parseDouble(tt)) + "");
				} else if (name.equals("trolly_pending_gross_Qty")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"trolly_pending_gross_Qty");
					String tt = readText(parser);
					edPGTrollyQty.setText(Math.round(Double.parseDouble(tt))
							+ "");
				} else if (name.equals("trolly_pending_tare_Qty")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"trolly_pending_tare_Qty");
					String tt = readText(parser);
					edPTTrollyQty.setText(Math.round(Double.parseDouble(tt))
							+ "");
				} else if (name.equals("trolly_tare_done_Qty")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"trolly_tare_done_Qty");
					String tt = readText(parser);
					edTDTrollyQty
							.setText(Math.round(Double.parseDouble(tt)) + "");
				} else if (name.equals("truck_pending_gross_nos")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"truck_pending_gross_nos");
					String tt = readText(parser);
					// Math.round returns a long; the compound assignment narrows it back to int.
					yardNos += Math.round(Double.parseDouble(tt));
					edPGTruckNos.setText(Math.round(Double.parseDouble(tt))
							+ "");

					// The row total is written when the truck element is read, so it includes only
					// counts read before it: 3 + 2 + 5 shows 10.
					EditText edtGT = (EditText) findViewById(R.id.etpgtotal_nos);
					edtGT.setText(yardNos + "");

				} else if (name.equals("truck_pending_tare_nos")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"truck_pending_tare_nos");
					String tt = readText(parser);
					dongaNos += (int) Math.round(Double.parseDouble(tt));
					edPTTruckNos.setText(Math.round(Double.parseDouble(tt))
							+ "");
					EditText edtPT = (EditText) findViewById(R.id.etpttotal_nos);
					edtPT.setText(dongaNos + "");
				} else if (name.equals("truck_tare_done_nos")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"truck_tare_done_nos");
					String tt = readText(parser);
					tareNos += (int) Math.round(Double.parseDouble(tt));
					edTDTruckNos.setText(Math.round(Double.parseDouble(tt))
							+ "");
					EditText edtTT = (EditText) findViewById(R.id.ettdtotal_nos);
					edtTT.setText(tareNos + "");
				} else if (name.equals("truck_pending_gross_Qty")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"truck_pending_gross_Qty");
					String tt = readText(parser);
					edPGTruckQty
							.setText(Math.round(Double.parseDouble(tt)) + "");
				} else if (name.equals("truck_pending_tare_Qty")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"truck_pending_tare_Qty");
					String tt = readText(parser);
					edPTTruckQty
							.setText(Math.round(Double.parseDouble(tt)) + "");
				} else if (name.equals("truck_tare_done_Qty")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"truck_tare_done_Qty");
					String tt = readText(parser);
					edTDTruckQty
							.setText(Math.round(Double.parseDouble(tt)) + "");
				} else if (name.equals("pending_gross_Total_Qty")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"pending_gross_Total_Qty");
					String tt = readText(parser);
					// yardQty takes the service's total rather than adding up the per-vehicle Qty
					// values.
					yardQty = (int) Math.round(Double.parseDouble(tt));
					edPGTotal.setText(Math.round(Double.parseDouble(tt)) + "");
				} else if (name.equals("pending_tare_Total_Qty")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"pending_tare_Total_Qty");
					String tt = readText(parser);
					dongaQty = (int) Math.round(Double.parseDouble(tt));
					edPTTotal.setText(Math.round(Double.parseDouble(tt)) + "");
				} else if (name.equals("tare_done_Total_Qty")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"tare_done_Total_Qty");
					String tt = readText(parser) + "";

					// The text is rounded and turned back into a string, so "12.6" becomes "13",
					// which is shown, stored in tareQty and handed to MainActivity.totalCrushing.
					tt = Math.round(Double.parseDouble(tt)) + "";

					tareQty = (int) Math.round(Double.parseDouble(tt));
					edTDTOtal.setText(tt);
					MainActivity.totalCrushing = tt;

				} else {
					// The text of an unknown element is read and discarded, so the loop goes on at
					// the next sibling.
					parser.require(XmlPullParser.START_TAG, ns, name);
					readText(parser);
				}
			}

		}

		private String readText(XmlPullParser parser) throws IOException,
				XmlPullParserException {
			// An element with no text gives "0", which parses as 0.
			String result = "0";
			// Whether the element had text or not, the parser ends on its end tag, and the
			// caller's next() moves past it.
			if (parser.next() == XmlPullParser.TEXT) {
				result = parser.getText();
				parser.nextTag();
			}
			return result;
		}

	}
}
