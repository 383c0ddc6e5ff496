/*
 * Shows one grower's cane supply records for a year and village in a table, fetched from a SOAP
 * web service. onCreate reads the year, village and grower codes from the launching intent, shows
 * a progress dialog and starts WSTask. WSTask calls the Raseed operation off the main thread and
 * stores the returned text in message. onPostExecute parses that text with XmlParser into parallel
 * string lists, then either schedules showSummary to build one TableRow per record through addRow
 * or shows a closing dialog through showDialog2. The lists must be filled before showSummary runs,
 * because its runnable sets several of them to null once the rows exist.
 */
package com.syrorex.parle_sgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CaneSupply extends Activity {

	/**
	 * SOAP_ACTION repeats NAMESPACE followed by method, so the three must stay in step for the
	 * request element and the SOAPAction header to name the same operation.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";

	private static final String URL = "http://android.sugarmill.example/sugaruser.asmx";
	private static final String SOAP_ACTION = "http://tempuri.org/Raseed";
	private static final String method = "Raseed";
	private TableLayout table;

	private ViewGroup.LayoutParams lpRow;
	/**
	 * Static, so it is shared by every instance; onCreate replaces it each time, and dismiss is
	 * called only in the runnable posted by showSummary.
	 */
	private static ProgressDialog myPd_ring = null;
	private WSTask wsTask;
	/**
	 * message carries the raw service reply from doInBackground, on the worker thread, to
	 * onPostExecute, on the main thread, which treats null as a failed call.
	 */
	private String year, vcode, gCode, message, id;
	private TableRow.LayoutParams lp;
	/**
	 * Parallel lists: XmlParser appends one value per matching child element of each Table record,
	 * so m_number.size() counts records, and one index picks one record's fields in every list
	 * when every record carries every element.
	 */
	private ArrayList<String> m_number;
	private ArrayList<String> mDate;
	private ArrayList<String> centre;
	private ArrayList<String> mode;
	private ArrayList<String> mGross;
	private ArrayList<String> mTare;
	private ArrayList<String> mJoona;
	private ArrayList<String> totalWeight;
	private ArrayList<String> weightstatus;
	private ArrayList<String> mAmount;
	private ArrayList<String> mShift;
	private ArrayList<String> mIndent;
	private ArrayList<String> variety;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weighment);
		myPd_ring = new ProgressDialog(new ContextThemeWrapper(this,
				android.R.style.Theme_DeviceDefault_Dialog));
		myPd_ring.setTitle("Please wait");
		myPd_ring.setMessage("Loading Data...");
		myPd_ring.setIcon(R.drawable.logodlg);
		myPd_ring.setCancelable(true);
		myPd_ring.setInverseBackgroundForced(true);
		myPd_ring.show();

		// The launching intent must carry a Bundle extra named bundle; without it getBundleExtra
		// returns null and these lines throw.
		year = getIntent().getBundleExtra("bundle").getString("year");
		vcode = getIntent().getBundleExtra("bundle").getString("vill");
		gCode = getIntent().getBundleExtra("bundle").getString("grower");

		TextView gnm = (TextView) findViewById(R.id.tv_gcode);
		TextView vnm = (TextView) findViewById(R.id.tv_vcode);
		// Each label joins a code from the intent with a name held in a static field of
		// MainActivity.
		gnm.setText(this.gCode + "/" + MainActivity.gName);
		vnm.setText(this.vcode + "/" + MainActivity.vName);
		table = (TableLayout) findViewById(R.id.table);

		m_number = new ArrayList<String>();
		mDate = new ArrayList<String>();
		centre = new ArrayList<String>();
		mode = new ArrayList<String>();
		mGross = new ArrayList<String>();
		mTare = new ArrayList<String>();
		mJoona = new ArrayList<String>();
		totalWeight = new ArrayList<String>();
		mShift = new ArrayList<String>();
		mIndent = new ArrayList<String>();
		variety = new ArrayList<String>();
		weightstatus = new ArrayList<String>();
		mAmount = new ArrayList<String>();

		// An AsyncTask instance runs only once, so a new WSTask is made here; its result arrives
		// in onPostExecute on the main thread.
		wsTask = new WSTask();
		wsTask.execute(new Void[0]);

	}

	private class WSTask extends AsyncTask<Void, Void, Void> {

		String line = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The parameter names villcode, growcode and year are sent exactly as written, so
				// they are the argument names the service receives.
				SoapObject request = new SoapObject(NAMESPACE, method);

				request.addProperty("villcode",vcode);
				request.addProperty("growcode",gCode);
				request.addProperty("year",year);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// dotNet switches ksoap2 to the encoding that .NET services expect, and
				// implicitTypes leaves out the xsi:type attributes on the parameters.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				envelope.implicitTypes = true;
				// The timeout argument is in milliseconds, so the call waits up to 200 seconds;
				// debug keeps the raw request and response text on the transport object.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
						200000);

				androidHttpTransport.debug = true;

		        androidHttpTransport.call(SOAP_ACTION, envelope);
		        Object result = envelope.bodyIn;		       

		        // bodyIn holds either a SoapFault or the response SoapObject; a fault's message is
		        // handed to onPostExecute like a reply and goes through the same XML parsing.
		        if (result instanceof SoapFault) {
		            SoapFault fault =(SoapFault) result;
		            CaneSupply.this.message = fault.getMessage();      
		        }
		        else{
					SoapObject so = (SoapObject) result;
					// RaseedResult comes back as one string holding an XML document, which is why
					// onPostExecute parses message again instead of walking SoapObject children.
					CaneSupply.this.message = so.getPropertyAsString("RaseedResult").toString();
		        }

			} catch (Exception e) {
				Log.e("Exception", String.valueOf(e.getMessage()));
				// A failed call leaves message null, so the user sees "Network Problem."
				CaneSupply.this.message = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (CaneSupply.this.message != null) {
				InputStream is;
				try {
					is = new ByteArrayInputStream(CaneSupply.this.message.getBytes("UTF-8"));
					XmlParser xp = new XmlParser();
					xp.parse(is);
					// Only m_number decides whether any record arrived; a reply whose NewDataSet
					// has no Table elements, or whose Tables lack m_number, leads to the No Data
					// Found dialog.
					if (CaneSupply.this.m_number.size() != 0) {
						showSummary();
					} else {
						showDialog2("No Data Found For " + gCode);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					// Text that is not the expected NewDataSet XML lands here, since require and
					// next throw XmlPullParserException on it.
					showDialog2("Network Problem.");
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				showDialog2("Network Problem.");
			}
		}
	}

	// Builds the table rows after a short delay, then releases the parsed lists.
	private void showSummary() {
		Handler handler = new Handler();
		// The Handler is created in onPostExecute, so this runnable runs on the main thread one
		// second later, and the progress dialog stays up until the rows are built.
		handler.postDelayed(new Runnable() {
			public void run() {

				int lengthRow = m_number.size();
				if (m_number.size() > 0) {
					for (int i = 0; i < lengthRow; i++) {
						addRow(i);

						// Requests a collection at i = 0, 50, 100 and so on; with 120 records that
						// is three requests.
						if (i % 50 == 0) {
							System.gc();
						}
					}
				}
				// The lists are released only after every row is built; addRow catches each failed
				// read, so a call after this point would just leave the cells of the nulled lists
				// empty.
				m_number = null;
				mDate = null;
				centre = null;
				mode = null;
				mGross = null;
				mTare = null;
				mJoona = null;
				CaneSupply.myPd_ring.dismiss();

			}
		}, 1000);
	}
	
	/**
	 * Builds one row of twelve cells, in the order of the addView calls: number, date, centre,
	 * mode, gross, tare, joona, total weight, amount, variety, shift, indent.
	 */
	private void addRow(int idx) {
		// lp is shared by all twelve cells of this row; its 1-pixel margins let the row's black
		// background show between cells as grid lines.
		lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.MATCH_PARENT);
		lp.setMargins(1, 1, 1, 1);

		MyTableRow row = new MyTableRow(this);

		lpRow = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		row.setLayoutParams(lpRow);

		TextView tvMode = new TextView(this);
		TextView tvGross = new TextView(this);		
		TextView tvTare = new TextView(this);
		TextView tvJoona = new TextView(this);
		TextView tvTotalWeight = new TextView(this);
		TextView tvAmount = new TextView(this);
		TextView tvNumber = new TextView(this);
		TextView tvDate = new TextView(this);
		TextView tvCentre = new TextView(this);
		TextView tvShift = new TextView(this);
		TextView tvIndent = new TextView(this);
		TextView tvVariety = new TextView(this);

		tvMode.setTextSize(18);
		tvGross.setTextSize(18);
		tvTare.setTextSize(18);
		tvJoona.setTextSize(18);
		tvTotalWeight.setTextSize(18);
		tvAmount.setTextSize(18);
		tvNumber.setTextSize(18);
		tvDate.setTextSize(18);
		tvCentre.setTextSize(18);
		tvShift.setTextSize(18);
		tvIndent.setTextSize(18);
		tvVariety.setTextSize(18);

		tvMode.setGravity(Gravity.LEFT);
		tvGross.setGravity(Gravity.LEFT);
		
		tvTare.setGravity(Gravity.LEFT);
		tvJoona.setGravity(Gravity.LEFT);
		tvTotalWeight.setGravity(Gravity.LEFT);
		tvAmount.setGravity(Gravity.LEFT);
		tvNumber.setGravity(Gravity.LEFT);
		tvDate.setGravity(Gravity.LEFT);
		tvCentre.setGravity(Gravity.LEFT);
		tvShift.setGravity(Gravity.LEFT);
		tvIndent.setGravity(Gravity.LEFT);
		tvVariety.setGravity(Gravity.LEFT);

		// Even rows get the gradient drawable and odd rows plain white, so idx 0, 2 and 4 are
		// shaded and 1, 3 and 5 are white.
		if (idx % 2 == 0) {
			tvMode.setBackgroundResource(R.drawable.gradient);
			tvGross.setBackgroundResource(R.drawable.gradient);			
			tvTare.setBackgroundResource(R.drawable.gradient);
			tvJoona.setBackgroundResource(R.drawable.gradient);
			tvTotalWeight.setBackgroundResource(R.drawable.gradient);
			tvAmount.setBackgroundResource(R.drawable.gradient);
			tvNumber.setBackgroundResource(R.drawable.gradient);
			tvDate.setBackgroundResource(R.drawable.gradient);
			tvCentre.setBackgroundResource(R.drawable.gradient);
			tvShift.setBackgroundResource(R.drawable.gradient);
			tvIndent.setBackgroundResource(R.drawable.gradient);
			tvVariety.setBackgroundResource(R.drawable.gradient);

		} else {

			tvMode.setBackgroundColor(Color.WHITE);
			tvGross.setBackgroundColor(Color.WHITE);
			tvTare.setBackgroundColor(Color.WHITE);
			tvJoona.setBackgroundColor(Color.WHITE);
			tvTotalWeight.setBackgroundColor(Color.WHITE);
			tvAmount.setBackgroundColor(Color.WHITE);
			tvNumber.setBackgroundColor(Color.WHITE);
			tvDate.setBackgroundColor(Color.WHITE);
			tvCentre.setBackgroundColor(Color.WHITE);
			tvShift.setBackgroundColor(Color.WHITE);
			tvIndent.setBackgroundColor(Color.WHITE);
			tvVariety.setBackgroundColor(Color.WHITE);
		}

		// Each cell reads its own list at idx; a list shorter than m_number throws
		// IndexOutOfBoundsException and a null list throws NullPointerException, and either one
		// leaves only that cell empty instead of stopping the row.
		try {
			tvNumber.setText(m_number.get(idx));
		} catch (Exception e) {
			tvNumber.setText("");
		}
		try {
			tvDate.setText(mDate.get(idx));
		} catch (Exception e) {
			tvDate.setText("");
		}
		try {
			tvCentre.setText(centre.get(idx));
		} catch (Exception e) {
			tvCentre.setText("");
		}
		try {
			tvMode.setText(mode.get(idx));
		} catch (Exception e) {
			tvMode.setText("");
		}
		try {
			tvGross.setText(mGross.get(idx));
		} catch (Exception e) {
			tvGross.setText("");
		}
		try {
			tvTare.setText(mTare.get(idx));
		} catch (Exception e) {
			tvTare.setText("");
		}
		try {
			tvJoona.setText(mJoona.get(idx));
		} catch (Exception e) {
			tvJoona.setText("");
		}
		try {
			tvTotalWeight.setText(totalWeight.get(idx));
		} catch (Exception e) {
			tvTotalWeight.setText("");
		}
		try {
			tvAmount.setText(mAmount.get(idx));
		} catch (Exception e) {
			tvAmount.setText("");
		}
		try {
			tvShift.setText(mShift.get(idx));
		} catch (Exception e) {
			tvShift.setText("");
		}
		try {
			tvIndent.setText(mIndent.get(idx));
		} catch (Exception e) {
			tvIndent.setText("");
		}
		
		try {
			tvVariety.setText(variety.get(idx));
		} catch (Exception e) {
			tvVariety.setText("");
		}
		
		tvNumber.setPadding(3, 2, 3, 2);
		tvDate.setPadding(3, 2, 3, 2);
		tvCentre.setPadding(3, 2, 3, 2);
		tvMode.setPadding(3, 2, 3, 2);
		tvGross.setPadding(3, 2, 3, 2);
		tvTare.setPadding(3, 2, 3, 2);
		tvJoona.setPadding(3, 2, 3, 2);
		tvTotalWeight.setPadding(3, 2, 3, 2);
		tvAmount.setPadding(3, 2, 3, 2);
		tvShift.setPadding(3, 2, 3, 2);
		tvVariety.setPadding(3, 2, 3, 2);
		tvIndent.setPadding(3, 2, 3, 2);
		

		// Every cell gets the same height, 20 pixels plus the line height of 18sp text, so cells
		// line up even when a value is empty.
		int h = 20;
		int height = h + tvMode.getLineHeight();
		tvMode.setHeight(height);
		tvGross.setHeight(height);
		tvTare.setHeight(height);
		tvJoona.setHeight(height);
		tvTotalWeight.setHeight(height);
		tvAmount.setHeight(height);
		tvNumber.setHeight(height);
		tvDate.setHeight(height);
		tvCentre.setHeight(height);
		tvShift.setHeight(height);
		tvIndent.setHeight(height);
		tvVariety.setHeight(height);

		row.addView(tvNumber, lp);
		row.addView(tvDate, lp);
		row.addView(tvCentre, lp);

		row.addView(tvMode, lp);
		row.addView(tvGross, lp);		
		row.addView(tvTare, lp);
		row.addView(tvJoona, lp);
		row.addView(tvTotalWeight, lp);
		
		row.addView(tvAmount, lp);
		row.addView(tvVariety, lp);
		row.addView(tvShift, lp);
		row.addView(tvIndent, lp);

		// WRAP_CONTENT lets the table size each row from its cells.
		TableLayout.LayoutParams tl = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT);

		row.setBackgroundColor(Color.BLACK);
		table.addView(row, tl);

	}

	/**
	 * Shows a non-cancelable message whose Ok button closes the dialog and finishes the activity,
	 * so every message shown through here ends this screen.
	 */
	public void showDialog2(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						android.R.style.Theme_DeviceDefault_Dialog));
		builder.setMessage(message).setCancelable(false)

				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});

		AlertDialog alert11 = builder.create();
		alert11.setTitle(getResources().getString(R.string.app_name));
		alert11.show();
	}

	/**
	 * TableRow that carries a grower_id string, set and read through its accessors.
	 */
	class MyTableRow extends TableRow {

		String grower_id;

		public MyTableRow(Context context) {
			super(context);
		}

		public void setGrower_id(String id) {
			grower_id = id;
		}

		public String getGrower_id() {
			return grower_id;
		}
	}

	/**
	 * Fills the activity's lists from the reply, expecting a root NewDataSet holding Table records
	 * whose child elements each hold plain text.
	 */
	public class XmlParser {
		private final String ns = null; // We don't use namespaces

		public void parse(InputStream in) throws XmlPullParserException,
				IOException {
			try {
				// With namespace processing off, element names are matched by their literal tag
				// text; a null encoding lets the parser detect it from the stream, and nextTag
				// skips the prolog and whitespace to the root start tag.
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
						false);
				parser.setInput(in, null);
				parser.nextTag();
				readFeed(parser);
			} finally {
				// The stream is closed even when parsing throws.
				in.close();
			}
		}

		private void readFeed(XmlPullParser parser)
				throws XmlPullParserException, IOException {
			// Throws unless the root is NewDataSet; readEntry leaves the parser on each Table's
			// end tag, which the next call to next steps past, so this loop ends on the closing
			// NewDataSet tag.
			parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& parser.getName().equals("Table")) {
					readEntry(parser);

				}
			}
		}

		private void readEntry(XmlPullParser parser)
				throws XmlPullParserException, IOException {
			String name;

			parser.require(XmlPullParser.START_TAG, ns, "Table");
			// Walks the children of one Table: whitespace text between elements is skipped by the
			// continue, and the loop ends on the Table's end tag because readText leaves the
			// parser on each child's end tag.
			while (parser.next() != XmlPullParser.END_TAG) {

				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}

				name = parser.getName();

				// Names are matched case-sensitively and exactly as the service writes them,
				// mixing styles such as m_number, M_DATE and TotalWeight; an element with any
				// other name falls into the last branch and its value is dropped.
				if (name.equals("m_number")) {
					parser.require(XmlPullParser.START_TAG, ns, "m_number");
					m_number.add(readText(parser));
				} else if (name.equals("M_DATE")) {
					parser.require(XmlPullParser.START_TAG, ns, "M_DATE");
					mDate.add(readText(parser));
				} else if (name.equals("Centre")) {
					parser.require(XmlPullParser.START_TAG, ns, "Centre");
					centre.add(readText(parser));
				} else if (name.equals("Mode")) {
					parser.require(XmlPullParser.START_TAG, ns, "Mode");
					mode.add(readText(parser));
				} else if (name.equals("m_gross")) {
					parser.require(XmlPullParser.START_TAG, ns, "m_gross");
					mGross.add(readText(parser));
				} else if (name.equals("m_tare")) {
					parser.require(XmlPullParser.START_TAG, ns, "m_tare");
					mTare.add(readText(parser));
				} else if (name.equals("m_joona")) {
					parser.require(XmlPullParser.START_TAG, ns, "m_joona");
					mJoona.add(readText(parser));
				} else if (name.equals("TotalWeight")) {
					parser.require(XmlPullParser.START_TAG, ns, "TotalWeight");
					totalWeight.add(readText(parser));
				} else if (name.equals("m_amount")) {
					parser.require(XmlPullParser.START_TAG, ns, "m_amount");
					mAmount.add(readText(parser));
				} else if (name.equals("m_shift")) {
					parser.require(XmlPullParser.START_TAG, ns, "m_shift");
					mShift.add(readText(parser));
				} else if (name.equals("m_indent")) {
					parser.require(XmlPullParser.START_TAG, ns, "m_indent");
					mIndent.add(readText(parser));
				} else if (name.equals("Variety")) {
					parser.require(XmlPullParser.START_TAG, ns, "Variety");
					variety.add(readText(parser));
				} 				
				else {
					// Unrecognised elements are read and discarded so that the walk keeps its
					// place.
					parser.require(XmlPullParser.START_TAG, ns, name);
					readText(parser);
				}
			}
		}

		/**
		 * Returns the element's text and moves to its end tag; for an empty element such as
		 * <m_shift/> the next event is already the end tag, so the result is empty and no further
		 * step is taken.
		 */
		private String readText(XmlPullParser parser) throws IOException,
				XmlPullParserException {
			String result = "";
			if (parser.next() == XmlPullParser.TEXT) {
				result = parser.getText();
				parser.nextTag();
			}
			return result;
		}
	}	

}
