/*
 * Shows one year's crushing figures hour by hour, loaded from a SOAP web service. Each fetch runs
 * in WSTask: onPreExecute zeroes the shared totals, doInBackground stores the raw reply in
 * message, and onPostExecute feeds that reply to XmlParser. XmlParser fills the 24 hourly fields
 * and adds each value to one of three 8-hour subtotals, counting the hours that are not zero.
 * After parsing, the totals give the average rate per hour and a 24-hour projection. The Refresh
 * button starts a fresh task, so every step runs again from zeroed totals.
 */
package com.syrorex.parle_sgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The hourly EditTexts are named by hour range and A/P, and each one matches the XML tag of the
 * same hour, for example ed0607A matches T6_7A.
 */
public class HourlyCrushing extends Activity{
	private EditText ed0102A, ed0203A, ed0304A, ed0405A, ed0506A, ed0607A,
	ed0708A, ed0809A, ed0910A, ed1011A;
	private EditText ed1112P, ed1201P, ed0102P, ed0203P, ed0304P, ed0405P,
	ed0506P, ed0607P, ed0708P, ed0809P, ed0910P, ed1011P;
	private EditText ed1112A, ed1201A;
	private EditText edSubTotal1, edSubTotal2, edSubTotal3;
	private TextView tvAvgCrushRate,tvProjectedCrushing;
	/**
	 * These are running sums for the 6A–2P, 2P–10P and 10P–6A groups of eight hours. Each task
	 * zeroes them in onPreExecute, XmlParser adds to them, and onPostExecute reads them.
	 */
	private double total06A02P, total02P10P, total10P06A, avgCrushRate, projectedCrushing;
	private Calendar cal;
	/**
	 * totalCrushingHour counts the hours with a value other than zero, less one once a zero hour
	 * is met. minuts holds the current clock minute taken at that zero, so the hour in progress
	 * can be counted in minutes.
	 */
	private int minuts, totalCrushingHour;
	/**
	 * This is set once the first zero hour is seen, so the minute capture and the hour decrement
	 * happen at most once per parse. It is reset to false before each parse.
	 */
	private boolean crushingClosed;
	/**
	 * This holds the activity itself, so onPostExecute can look up views through it.
	 */
	private HourlyCrushing rootView;
	private String year;

	@Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hourly_crushing);

		// The launching intent must carry a bundle extra named "bundle"; without it this call
		// fails with a NullPointerException. The year string is sent as the service's only
		// parameter.
		year = getIntent().getBundleExtra("bundle").getString("year");
        
        ed0607A = (EditText) findViewById(R.id.et67A);
		ed0708A = (EditText) findViewById(R.id.et78A);
		ed0809A = (EditText) findViewById(R.id.et89A);
		ed0910A = (EditText) findViewById(R.id.et0910A);
		ed1011A = (EditText) findViewById(R.id.et1011A);
		ed1112P = (EditText) findViewById(R.id.et1112P);
		ed1201P = (EditText) findViewById(R.id.et1201P);
		ed0102P = (EditText) findViewById(R.id.et0102P);
		ed0203P = (EditText) findViewById(R.id.et23P);
		ed0304P = (EditText) findViewById(R.id.et34P);
		ed0405P = (EditText) findViewById(R.id.et45P);
		ed0506P = (EditText) findViewById(R.id.et56P);
		ed0607P = (EditText) findViewById(R.id.et0607P);
		ed0708P = (EditText) findViewById(R.id.et0708P);
		ed0809P = (EditText) findViewById(R.id.et0809P);
		ed0910P = (EditText) findViewById(R.id.et0910P);
		ed1011P = (EditText) findViewById(R.id.et1011P);
		ed1112A = (EditText) findViewById(R.id.et1112A);
		ed1201A = (EditText) findViewById(R.id.et1201A);
		ed0102A = (EditText) findViewById(R.id.et0102A);
		ed0203A = (EditText) findViewById(R.id.et0203A);
		ed0304A = (EditText) findViewById(R.id.et0304A);
		ed0405A = (EditText) findViewById(R.id.et0405A);
		ed0506A = (EditText) findViewById(R.id.et0506A);
		
		edSubTotal1 = (EditText)findViewById(R.id.etSubTotal1);
		edSubTotal2 = (EditText)findViewById(R.id.etSubTotal2);
		edSubTotal3 = (EditText)findViewById(R.id.etSubTotal3);
		
		tvAvgCrushRate = (TextView)findViewById(R.id.tvAvgCrushRate);
		tvProjectedCrushing = (TextView)findViewById(R.id.tvProjectedCrushing);
		
		rootView = this;
		
		// A load starts as soon as the views are bound. The fields above must therefore be
		// assigned before this line, because the parser writes into them.
		wsTask = new WSTask();
		wsTask.execute();
		
		Button btnOnRefresh = (Button)findViewById(R.id.btnRefresh);
		// An AsyncTask runs only once, so each click builds a new WSTask and does not re-execute
		// the old one.
		btnOnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wsTask = new WSTask();
				wsTask.execute();
			}
		});
	}

	/**
	 * Shows msg in a modal dialog that only its Ok button closes, titled with the app name. It
	 * must be called on the UI thread, which is why doInBackground posts it through runOnUiThread.
	 */
	public void showDialog2(String msg) 
	{
		AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(new ContextThemeWrapper(HourlyCrushing.this,android.R.style.Theme_DeviceDefault_Dialog));
		// set dialog message
		alertDialogBuilder2.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton("Ok",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int id) 
			{
				// if this button is clicked, just close
				// the dialog box and do nothing
				dialog.cancel();
			}
		});

		// create alert dialog
		AlertDialog alertDialog2 = alertDialogBuilder2.create();
		alertDialog2.setTitle(getResources().getString(R.string.app_name));

		// show it
		alertDialog2.show();
	}

	/**
	 * It runs the SOAP call off the UI thread and does the parsing and all view updates in
	 * onPostExecute, which runs on the UI thread. This is why XmlParser can set text on the
	 * EditTexts directly.
	 */
	private class WSTask extends  AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The progress dialog is a static field, so the most recent task's dialog is the one
			// that onPostExecute dismisses.
			myPd_ring=new ProgressDialog(new ContextThemeWrapper(HourlyCrushing.this, android.R.style.Theme_DeviceDefault_Dialog));
	        myPd_ring.setTitle("Please wait");
	        myPd_ring.setMessage("Loading Hourly Crushing...");
	        myPd_ring.setCancelable(true);
	        myPd_ring.setInverseBackgroundForced(true);
	        myPd_ring.show();

			// The totals must be zero before parsing, or a refresh would add the new figures on
			// top of the previous load.
			total02P10P = 0;
			total06A02P = 0;
			total10P06A = 0;
			totalCrushingHour = 0;

		}

		@Override
		protected Void doInBackground(Void... v) {

			try 
			{

				// The request uses the "HourlyCrushing" method in the tempuri namespace with a
				// single "year" property. The reply is expected in a property named
				// HourlyCrushingResult.
				SoapObject request = new SoapObject(NAMESPACE, method);
				request.addProperty("year", year);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				// dotNet makes the envelope use the encoding that ASP.NET .asmx services expect,
				// which fits the .asmx URL below.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				envelope.implicitTypes = true;

				// The second argument is the timeout in milliseconds, 200000 here, which is 200
				// seconds.
				HttpTransportSE transportSE = new  HttpTransportSE(URL,200000);
				transportSE.debug = true;
				transportSE.call(SOAP_ACTION, envelope);

				// A SOAP fault is not thrown. Its text is stored in message and then goes through
				// the same parse step in onPostExecute, where a parse failure shows it in a
				// dialog.
				if(envelope.bodyIn instanceof SoapFault)
				{
					org.ksoap2.SoapFault fault = (org.ksoap2.SoapFault)envelope.bodyIn;
					message = fault.getMessage();
				}
				else
				{
					// The result string is the XML that XmlParser reads, with NewDataSet as its
					// root element and Table entries under it.
					SoapObject result = (SoapObject) envelope.bodyIn;
					message = result.getPropertyAsString(method + "Result").toString();
				}

			} 
			catch (Exception e) 
			{
				// Setting message to null also makes onPostExecute show "Network Problem." So a
				// failed call shows this error dialog as well as that one.
				Log.e("Exception", String.valueOf(e.getMessage()));
				message = null;
				final String errorMessage = e.getMessage();
				// Dialogs must be shown on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDialog2(errorMessage);
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) 
		{
			super.onPostExecute(v);

			// A null message means the call threw. Any other value, including a fault text, is
			// parsed as XML.
			if(message!=null)
			{
				try {
					
					// This is cleared before each parse, so the first zero hour of this load
					// records the stop time again.
					crushingClosed = false;
					
					ByteArrayInputStream inputStream = new ByteArrayInputStream(message.getBytes("UTF-8"));
					XmlParser xmlParser = new XmlParser();
					xmlParser.parse(inputStream);

					// When no hour had a value other than zero, the subtotals and rates are left
					// as they were, and the denominator below cannot be zero.
					if(totalCrushingHour > 0)
					{
						edSubTotal1.setText(Math.round(total06A02P) + "");
						edSubTotal2.setText(Math.round(total02P10P) + "");
						edSubTotal3.setText(Math.round(total10P06A) + "");
						
						// Worked example: sums of 800, 800 and 800 give 2400. With 9 counted hours
						// and minuts 30, the denominator is 540 + 30 = 570 minutes. 2400 / 570 ×
						// 60 ≈ 252.6, shown as 253. With minuts 0 and 10 hours, 2400 / 600 × 60 =
						// 240.
						avgCrushRate = ((total02P10P + total06A02P + total10P06A) / ((totalCrushingHour * 60) + minuts)) * 60;
						
						String strAvgCrushRate = Math.round(avgCrushRate) + "";
						tvAvgCrushRate.setText(strAvgCrushRate);
						
						// The projection uses the rounded rate rather than avgCrushRate, so 253
						// gives 253 × 24 = 6072.
						projectedCrushing = Double.parseDouble(strAvgCrushRate) * 24;
						
						tvProjectedCrushing.setText(Math.round(projectedCrushing) + "");
						
						// The total crushing figure is not in this reply. It is copied from
						// MainActivity.totalCrushing.
						TextView tvTotalCrushing = (TextView)rootView.findViewById(R.id.tvTotalCrushing);
						tvTotalCrushing.setText(MainActivity.totalCrushing);
					}
				}
				catch (UnsupportedEncodingException e) 
				{
					// Each parse failure shows the raw reply in the dialog. For a SOAP fault, that
					// is the fault text.
					e.printStackTrace();

					showDialog2(message);
				} 
				catch (XmlPullParserException e) 
				{
					e.printStackTrace();

					showDialog2(message);
				}
				catch (IOException e) 
				{
					e.printStackTrace();
					showDialog2(message);
				}

			}
			else
			{
				// When the call threw, this dialog comes up as well as the exception dialog that
				// doInBackground posted.
				showDialog2("Network Problem.");
			}
			// Dismissal happens on both the success path and the failure paths, after any dialogs
			// have been queued.
			if(myPd_ring!=null)
				myPd_ring.dismiss();
		}
	}
	/**
	 * This holds the most recent task; each start replaces it.
	 */
	private WSTask wsTask;
	private static ProgressDialog myPd_ring;
	private static final String method = "HourlyCrushing";
	private static final String SOAP_ACTION = "http://tempuri.org/HourlyCrushing";
	private static final String URL = "http://android.sugarmill.example/sugaruser.asmx";
	private static final String NAMESPACE = "http://tempuri.org/";

	private DecimalFormat formater = new DecimalFormat("#.00");
	private String message;

	/**
	 * It reads the service's XML with a pull parser. Each recognised hour tag is written straight
	 * into the activity's fields, and the parser returns nothing.
	 */
	public class XmlParser
	{
		/**
		 * A null namespace lets require() match on tag names alone, which fits namespace
		 * processing being turned off below.
		 */
		private final String ns = null;

		public void parse(InputStream in) throws XmlPullParserException, IOException 
		{
			try 
			{
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				// A null encoding lets the parser detect the encoding itself; the bytes were
				// encoded as UTF-8 in onPostExecute.
				parser.setInput(in, null);
				// This moves to the root start tag, skipping the XML declaration and any
				// whitespace, so readFeed can require NewDataSet.
				parser.nextTag();
				readFeed(parser);
			} 
			finally 
			{
				in.close();
			}
		}

		private void readFeed(XmlPullParser parser) throws XmlPullParserException, IOException 
		{
			// This throws XmlPullParserException if the root is not NewDataSet; onPostExecute
			// reports that with a dialog.
			parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
			// The loop stops at the first END_TAG it reaches, which is normally the end of
			// NewDataSet. Each readEntry call returns positioned on the end tag of its Table.
			while (parser.next() != XmlPullParser.END_TAG) 
			{
				if (parser.getEventType() != XmlPullParser.START_TAG) 
				{
					continue;
				}
				// Every Table entry is read with readEntry, so with several entries their values
				// add to the same totals and later ones overwrite the fields.
				String name = parser.getName();
				//Starts by looking for the entry tag
				if (name.equals("Table")) 
				{
					readEntry(parser);
				}
			}  
		}
		// Parses one "Table" entry: each hourly tag fills its field and adds to its shift subtotal.
		// The first zero value marks the time crushing stopped.
		private void readEntry(XmlPullParser parser) throws XmlPullParserException, IOException 
		{
			parser.require(XmlPullParser.START_TAG, ns, "Table");
			while (parser.next() != XmlPullParser.END_TAG) 
			{
				if (parser.getEventType() != XmlPullParser.START_TAG) 
				{
					continue;
				}
				String name = parser.getName();
				if (name.equals("T6_7A")) 
				{
					// Each branch follows the same pattern: confirm the position, read the text,
					// then act on the value. Only text exactly equal to "0" counts as a stopped
					// hour, so "0.0" would be parsed as a number.
					parser.require(XmlPullParser.START_TAG, ns, "T6_7A");
					String text = readText(parser);
					
					// The field shows the value rounded to a whole number, for example 812.6 shows
					// as 813, while the full value is added to the subtotal.
					if(!text.equals("0"))
					{
						ed0607A.setText(Math.round(Double.parseDouble(text)) + "");	
						total06A02P += Double.parseDouble(text); 
						totalCrushingHour += 1;
					}
					else
					{
					
						// For this first hour, a zero only sets the flag; the minute and the hour
						// count are left unchanged.
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;
						}
					}
				} 
				else if (name.equals("T7_8A"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T7_8A");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0708A.setText(Math.round(Double.parseDouble(text)) + "");	
						total06A02P += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;
							
							// This records the current minute of the device clock when the first
							// zero is seen. The average in onPostExecute adds it as the minutes of
							// a part hour.
							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							// The minute above stands in for one whole hour. For example, 9
							// counted hours become 8 hours plus minuts minutes.
							totalCrushingHour -= 1;
						}
					}
				}
				else if (name.equals("T8_9A"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T8_9A");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0809A.setText(Math.round(Double.parseDouble(text)) + "");	
						total06A02P += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;

							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T9_10A"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T9_10A");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0910A.setText(Math.round(Double.parseDouble(text)) + "");	
						total06A02P += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;
							
							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T10_11A"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T10_11A");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed1011A.setText(Math.round(Double.parseDouble(text)) + "");	
						total06A02P += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;

							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T11_12P"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T11_12P");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed1112P.setText(Math.round(Double.parseDouble(text)) + "");	
						total06A02P += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;

							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T12_1P"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T12_1P");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed1201P.setText(Math.round(Double.parseDouble(text)) + "");	
						total06A02P += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;

							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T1_2P"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T1_2P");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0102P.setText(Math.round(Double.parseDouble(text)) + "");	
						total06A02P += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;

							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T2_3P"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T2_3P");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0203P.setText(Math.round(Double.parseDouble(text)) + "");	
						// From T2_3P to T9_10P, the values go to the second subtotal, total02P10P.
						total02P10P += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;

							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T3_4P"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T3_4P");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0304P.setText(Math.round(Double.parseDouble(text)) + "");	
						total02P10P += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;

							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T4_5P"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T4_5P");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0405P.setText(Math.round(Double.parseDouble(text)) + "");	
						total02P10P += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;

							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T5_6P"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T5_6P");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0506P.setText(Math.round(Double.parseDouble(text)) + "");	
						total02P10P += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;

							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T6_7P"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T6_7P");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0607P.setText(Math.round(Double.parseDouble(text)) + "");	
						total02P10P += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;

							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				}
				else if (name.equals("T7_8P"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T7_8P");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0708P.setText(Math.round(Double.parseDouble(text)) + "");	
						total02P10P += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;

							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T8_9P"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T8_9P");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0809P.setText(Math.round(Double.parseDouble(text)) + "");	
						total02P10P += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;

							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T9_10P"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T9_10P");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0910P.setText(Math.round(Double.parseDouble(text)) + "");	
						total02P10P += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;

							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T10_11P"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T10_11P");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed1011P.setText(Math.round(Double.parseDouble(text)) + "");	
						// From T10_11P to T5_6A, the values go to the third subtotal, total10P06A.
						total10P06A += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;
							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T11_12A"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T11_12A");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed1112A.setText(Math.round(Double.parseDouble(text)) + "");	
						total10P06A += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;
							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T12_1A"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T12_1A");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed1201A.setText(Math.round(Double.parseDouble(text)) + "");	
						total10P06A += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;
							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T1_2A"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T1_2A");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0102A.setText(Math.round(Double.parseDouble(text)) + "");	
						total10P06A += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;
							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T2_3A"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T2_3A");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0203A.setText(Math.round(Double.parseDouble(text)) + "");	
						total10P06A += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;
							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T3_4A"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T3_4A");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0304A.setText(Math.round(Double.parseDouble(text)) + "");	
						total10P06A += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;
							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T4_5A"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T4_5A");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0405A.setText(Math.round(Double.parseDouble(text)) + "");	
						total10P06A += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;
							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else if (name.equals("T5_6A"))
				{
					parser.require(XmlPullParser.START_TAG, ns, "T5_6A");
					String text = readText(parser);
					
					if(!text.equals("0"))
					{
						ed0506A.setText(Math.round(Double.parseDouble(text)) + "");	
						total10P06A += Double.parseDouble(text);
						totalCrushingHour += 1;
					}
					else
					{
						if(!crushingClosed)	//Flag for closed time
						{
							crushingClosed = true;
							cal = GregorianCalendar.getInstance();
							minuts = cal.get(Calendar.MINUTE);
							totalCrushingHour -= 1;
						}
					}
				} 
				else 
				{
					// Tags that are not recognised are read and discarded. This leaves the parser
					// on their end tag, so the loop carries on with the next sibling.
					parser.require(XmlPullParser.START_TAG, ns, name);
					readText(parser);
				}
			}
		}
		// Reads the text content of the current tag.
		private String readText(XmlPullParser parser) throws IOException, XmlPullParserException 
		{
			// An element with no text returns this empty string.
			String result = "";
			// If the next event is not TEXT, the element was empty and the parser already sits on
			// its end tag.
			if (parser.next() == XmlPullParser.TEXT) 
			{
				result = parser.getText();
				// This moves from the text to the element's end tag, so every caller ends on the
				// END_TAG that its loop expects.
				parser.nextTag();
			}
			return result;
		}
	}
}
