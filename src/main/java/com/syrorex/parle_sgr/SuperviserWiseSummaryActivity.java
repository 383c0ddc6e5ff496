/*
 * Shows one supervisor's loan-head summary for a chosen year as a table of rows, followed by a
 * total row. onCreate reads the year, supervisor code and name from the intent's "bundle" extra,
 * shows a progress dialog and starts WSTask. WSTask calls the SOAP method off the main thread and
 * keeps the returned XML string in message. onPostExecute parses that string with XmlParser into
 * seven parallel lists. If any records arrived, showSummary adds one row per record while addRow
 * accumulates the totals, then adds the total row and dismisses the dialog. An empty result or a
 * failed call goes to showDialog2, which finishes the activity when the user taps Ok.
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
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import static util.Columns.amount;
import static util.Columns.pad;

public class SuperviserWiseSummaryActivity extends Activity{

	/**
	 * Running totals: addRow adds to them once for each rendered record and addSummaryRow prints
	 * them, so the total row must come after every data row.
	 */
	private double loanAmt = 0.00;
	private double loanRecoveryAmt = 0.00;
	private double loanBalanceAmt = 0.00;
	/**
	 * Prints at least one integer digit, exactly two decimals and no grouping separators, e.g.
	 * 1234.5 becomes "1234.50".
	 */
	private DecimalFormat format = new DecimalFormat(
	"#################0.00");
	
	private TableRow.LayoutParams lp;
	private ViewGroup.LayoutParams lpRow;
	
	private TableLayout table;
	/**
	 * Created in onCreate and dismissed at the end of the runnable posted by showSummary; on the
	 * no-data and error paths it stays up until the activity finishes.
	 */
	private static ProgressDialog myPd_ring;
	
		private final static String NAMESPACE = "http://tempuri.org/";
		private final static String URL = "http://android.sugarmill.example/sugaruser.asmx";
		private final static String method = "getSuperviserWiseLoanHeadWiseSummary";
		/**
		 * The action string is the namespace followed directly by the method name.
		 */
		private final static String SOAP_ACTION = NAMESPACE + method;
		/**
		 * Set by doInBackground to the result XML, to a fault's message, or to null after any
		 * exception; onPostExecute reads it on the main thread.
		 */
		private String message = null;
		
		private WSTask wsTask;
		private String id;
		private String year;
		private String scode;
		private String sName;
		
		/**
		 * Parallel lists in which index i in each list belongs to the same Table record;
		 * XmlParser.readEntry fills them, addRow reads them, and showSummary sets them to null
		 * once rendering is done.
		 */
		private ArrayList<String> loanCode;
		private ArrayList<String> loanName;
		private ArrayList<String> loanAmount;
		private ArrayList<String> loanRecovery;
		private ArrayList<String> balance;
		private ArrayList<String> spCode;
		private ArrayList<String> spName;
		
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_superviser_wise_summary);
		
		
		myPd_ring = new ProgressDialog(
				new ContextThemeWrapper(this,
						android.R.style.Theme_DeviceDefault_Dialog));
		myPd_ring.setTitle("Please wait");
		myPd_ring.setMessage("Loading Data...");
		myPd_ring.setIcon(R.drawable.logodlg);
		myPd_ring.setCancelable(true);
		myPd_ring.setInverseBackgroundForced(true);
		myPd_ring.show();
		
		// getString returns null for a missing key, but a missing "bundle" extra makes
		// getBundleExtra return null and this line throws.
		year = getIntent().getBundleExtra("bundle").getString("year");
		scode = getIntent().getBundleExtra("bundle").getString("scode");
		sName = getIntent().getBundleExtra("bundle").getString("sname");
		
		TextView tv_sName = (TextView) findViewById(R.id.tv_sname);
		// Header text is the name, a space, a slash and the code, e.g. "Name /12".
		tv_sName.setText(sName + " /" + scode);
		
		table = (TableLayout) findViewById(R.id.table);
		
		// The lists must exist before the task runs, because the parser appends to them inside
		// onPostExecute.
		loanCode = new ArrayList<String>();
		loanName = new ArrayList<String>();
		loanAmount = new ArrayList<String>();
		loanRecovery = new ArrayList<String>();
		balance = new ArrayList<String>();
		spCode = new ArrayList<String>();
		spName = new ArrayList<String>();
		
		// An AsyncTask instance can be executed only once, so each activity creates its own.
		wsTask = new WSTask();
		wsTask.execute();
		
	
	}

	
	/**
	 * Posts the rendering work instead of running it inline; the lists are read at run time, not
	 * when this method is called.
	 */
	private void showSummary() {
		// showSummary is called from onPostExecute, so this Handler and the runnable it posts
		// belong to the main thread, where views may be changed.
		Handler handle = new Handler();
		Runnable run = new Runnable() {

			@Override
			public void run() {
				int size = loanCode.size();
				if (loanCode.size() > 0) {
					for (int i = 0; i < size; i++) {
						addRow(i);
						// Requests a collection at i = 0, 50, 100 and so on while the rows are
						// being built.
						if (i % 50 == 0) {
							System.gc();
						}
					}
					// The argument is not used for any value; the total row shows the totals
					// accumulated by the addRow calls above.
					addSummaryRow(loanCode.size());

				}
				// After this the lists are null, so calling addRow or showSummary again would
				// throw a NullPointerException.
				loanCode = null;
				loanName = null;
				loanAmount = null;
				loanRecovery = null;
				balance = null;
				spCode = null;
				spName = null;
				
				myPd_ring.dismiss();
			}
		};

		
		// Rows are built one second after this call, and the progress dialog stays on screen until
		// they are done.
		handle.postDelayed(run, 1000);
		
	}
	
	/**
	 * Builds one data row for record position from the parallel lists and adds its amount,
	 * recovery and balance to the running totals. The row shows code, name, amount, recovery and
	 * balance, in that order.
	 */
	private void addRow(int position) {
		lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.FILL_PARENT);
		// The one-pixel margins leave gaps through which the row's black background shows as grid
		// lines.
		lp.setMargins(1, 1, 1, 1);

		lpRow = new ViewGroup.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.FILL_PARENT);
		MyTableRow mytable_row = new MyTableRow(this);
		mytable_row.setLayoutParams(lpRow);

		TextView tvLoanRecovery = new TextView(this);
		TextView tvLoanBalance = new TextView(this);
		TextView tvLoanCode = new TextView(this);
		TextView tvLoanName = new TextView(this);
		TextView tvLoanAmt = new TextView(this);
		TextView tvSpCode = new TextView(this);
		TextView tvSpName = new TextView(this);

		tvLoanRecovery.setTextSize(18);
		tvLoanBalance.setTextSize(18);
		tvLoanCode.setTextSize(18);
		tvLoanName.setTextSize(18);
		tvLoanAmt.setTextSize(18);
		tvSpCode.setTextSize(18);
		tvSpName.setTextSize(18);
		tvLoanRecovery.setPadding(5, 1, 5, 1);
		tvLoanBalance.setPadding(5, 1, 5, 1);
		tvLoanCode.setPadding(5, 1, 5, 1);
		tvLoanName.setPadding(5, 1, 5, 1);
		tvLoanAmt.setPadding(5, 1, 5, 1);
		tvSpCode.setPadding(5, 1, 5, 1);
		tvSpName.setPadding(5, 1, 5, 1);

		tvLoanRecovery.setGravity(Gravity.RIGHT);
		tvLoanBalance.setGravity(Gravity.RIGHT);
		tvLoanCode.setGravity(Gravity.LEFT);
		tvLoanName.setGravity(Gravity.LEFT);
		tvLoanAmt.setGravity(Gravity.RIGHT);
		tvSpCode.setGravity(Gravity.LEFT);
		tvSpName.setGravity(Gravity.LEFT);
		// Even positions 0, 2, 4 get the gradient drawable and odd positions get white, which
		// gives alternating stripes.
		if (position % 2 == 0) {

			tvLoanRecovery.setBackgroundResource(R.drawable.gradient);
			tvLoanBalance.setBackgroundResource(R.drawable.gradient);
			tvLoanCode.setBackgroundResource(R.drawable.gradient);
			tvLoanName.setBackgroundResource(R.drawable.gradient);
			tvLoanAmt.setBackgroundResource(R.drawable.gradient);
			tvSpCode.setBackgroundResource(R.drawable.gradient);
			tvSpName.setBackgroundResource(R.drawable.gradient);

		} else {

			tvLoanRecovery.setBackgroundColor(Color.WHITE);
			tvLoanBalance.setBackgroundColor(Color.WHITE);
			tvLoanCode.setBackgroundColor(Color.WHITE);
			tvLoanName.setBackgroundColor(Color.WHITE);
			tvLoanAmt.setBackgroundColor(Color.WHITE);
			tvSpCode.setBackgroundColor(Color.WHITE);
			tvSpName.setBackgroundColor(Color.WHITE);
		}
		
		
		
		
		// position must be below the size of every list; the padding done in readEntry keeps the
		// lists the same length.
		tvLoanCode.setText(loanCode.get(position));
		tvLoanName.setText(loanName.get(position));
		tvLoanAmt.setText(loanAmount.get(position));
		tvLoanRecovery.setText(loanRecovery.get(position));
		tvLoanBalance.setText(balance.get(position));
		tvSpCode.setText(spCode.get(position));
		tvSpName.setText(spName.get(position));
		
		// amount turns each text cell into a double that is added to the totals, so calling this
		// method twice for one position would count that record twice.
		double loanAmountDouble = amount(loanAmount
			.get(position));

	double loanRecoveryDouble = amount(loanRecovery
			.get(position));
	double balanceDouble = amount(balance.get(position));
	
	  loanAmt = loanAmt + loanAmountDouble;
	  loanRecoveryAmt = loanRecoveryAmt + loanRecoveryDouble;
	  loanBalanceAmt = loanBalanceAmt + balanceDouble;
		
		// Every cell gets the same height, one line of text plus 20 px, so the row is even.
		int height = tvLoanRecovery.getLineHeight() + 20;
		tvLoanRecovery.setHeight(height);
		tvLoanBalance.setHeight(height);
		tvLoanCode.setHeight(height);
		tvLoanName.setHeight(height);
		tvLoanAmt.setHeight(height);
		tvSpCode.setHeight(height);
		tvSpName.setHeight(height);
		
		mytable_row.addView(tvLoanCode, lp);
		mytable_row.addView(tvLoanName, lp);
		mytable_row.addView(tvLoanAmt, lp);
		mytable_row.addView(tvLoanRecovery, lp);
		mytable_row.addView(tvLoanBalance, lp);
		
		mytable_row.setBackgroundColor(Color.BLACK);
		// Rows are appended below any existing children, so the call order decides the display
		// order.
		table.addView(mytable_row, new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
		
	}

	
	/**
	 * Builds the orange total row from the running totals, in the same column order as addRow,
	 * with larger text and a taller row.
	 */
	private void addSummaryRow(int position) {
		lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.FILL_PARENT);
		lp.setMargins(1, 1, 1, 1);

		lpRow = new ViewGroup.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.FILL_PARENT);
		MyTableRow mytable_row = new MyTableRow(this);
		mytable_row.setLayoutParams(lpRow);

		TextView tvLoanRecovery = new TextView(this);
		TextView tvLoanBalance = new TextView(this);
		TextView tvLoanCode = new TextView(this);
		TextView tvLoanName = new TextView(this);
		TextView tvLoanAmt = new TextView(this);
		TextView tvSpCode = new TextView(this);
		TextView tvSpName = new TextView(this);

		tvLoanRecovery.setTextSize(22);
		tvLoanBalance.setTextSize(22);
		tvLoanCode.setTextSize(22);
		tvLoanName.setTextSize(22);
		tvLoanAmt.setTextSize(22);
		tvSpCode.setTextSize(22);
		tvSpName.setTextSize(22);
		tvLoanRecovery.setPadding(5, 1, 5, 1);
		tvLoanBalance.setPadding(5, 1, 5, 1);
		tvLoanCode.setPadding(5, 1, 5, 1);
		tvLoanName.setPadding(5, 1, 5, 1);
		tvLoanAmt.setPadding(5, 1, 5, 1);
		tvSpCode.setPadding(5, 1, 5, 1);
		tvSpName.setPadding(5, 1, 5, 1);

		// Vertical centring keeps the 22sp text in the middle of the taller cell.
		tvLoanRecovery.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvLoanBalance.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvLoanCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvLoanName.setGravity(Gravity.CENTER);
		tvLoanAmt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvSpCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvSpName.setGravity(Gravity.CENTER);
		
		tvLoanRecovery.setBackgroundColor(getResources().getColor(R.color.orange));
		tvLoanBalance.setBackgroundColor(getResources().getColor(R.color.orange));
		tvLoanCode.setBackgroundColor(getResources().getColor(R.color.orange));
		tvLoanName.setBackgroundColor(getResources().getColor(R.color.orange));
		tvLoanAmt.setBackgroundColor(getResources().getColor(R.color.orange));
		tvSpCode.setBackgroundColor(getResources().getColor(R.color.orange));
		tvSpName.setBackgroundColor(getResources().getColor(R.color.orange));

		tvLoanCode.setText("Total");
		// The name column holds an arrow that points from the label to the totals.
		tvLoanName.setText("------------->");
		// Each total is formatted to two decimals, e.g. loanAmt 1500.5 shows as "1500.50".
		tvLoanAmt.setText(String.valueOf(format.format(loanAmt)));
		tvLoanRecovery.setText(String.valueOf(format.format(loanRecoveryAmt)));
		tvLoanBalance.setText(String.valueOf(format.format(loanBalanceAmt)));
		
		// One line of the 22sp text plus 30 px, which makes the row taller than a data row.
		int height = tvLoanRecovery.getLineHeight() + 30;
		tvLoanRecovery.setHeight(height);
		tvLoanBalance.setHeight(height);
		tvLoanCode.setHeight(height);
		tvLoanName.setHeight(height);
		tvLoanAmt.setHeight(height);
		tvSpCode.setHeight(height);
		tvSpName.setHeight(height);
		
		mytable_row.addView(tvLoanCode, lp);
		mytable_row.addView(tvLoanName, lp);
		mytable_row.addView(tvLoanAmt, lp);
		mytable_row.addView(tvLoanRecovery, lp);
		mytable_row.addView(tvLoanBalance, lp);
		
		mytable_row.setBackgroundColor(Color.BLACK);
		table.addView(mytable_row, new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
		
	}

	
	/**
	 * TableRow subclass that carries an optional grower_id string through its getter and setter.
	 */
	class MyTableRow extends TableRow {
		public MyTableRow(Context context) {
			super(context);

		}

		String grower_id;

		public void setGrower_id(String id) {
			grower_id = id;
		}

		public String getGrower_id() {
			return grower_id;
		}
	}
	
	/**
	 * Non-cancelable alert whose Ok button closes the dialog and finishes the activity, so it is
	 * the exit path for the no-data and failure cases.
	 */
	public void showDialog2(String msg) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
				android.R.style.Theme_DeviceDefault_Dialog));
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
						finish();

					}
				});
		AlertDialog alert = builder.create();
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.show();
	}
	
	/**
	 * Pull parser for the result string: it expects a NewDataSet root holding Table elements and
	 * appends each known child element's text to the matching outer list.
	 */
	public class XmlParser {
		private final String ns = null;

		public void parse(InputStream in) throws XmlPullParserException,
				IOException {
			try {
				XmlPullParser parser = Xml.newPullParser();
				// Namespace processing is off, so names are matched as raw tag names and ns is
				// null in every require call.
				parser.setFeature(
						XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				// A null encoding lets the parser detect the encoding from the stream.
				parser.setInput(in, null);
				// Moves to the root start tag and skips the XML declaration and whitespace;
				// leading text throws XmlPullParserException, which onPostExecute reports as a
				// network problem.
				parser.nextTag();
				readFeed(parser);
			} finally {
				// The stream is closed in the finally block, whether parsing succeeds or throws.
				in.close();
			}
		}

		private void readFeed(XmlPullParser parser)
				throws XmlPullParserException, IOException {
			// Throws XmlPullParserException unless the root element is NewDataSet.
			parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
			// Text and other non-start events are skipped; the loop stops at the next end tag the
			// parser reaches.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();

				// Starts by looking for the entry tag
				if (name.equals("Table")) {
					readEntry(parser);
				}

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

				// Names are matched case-sensitively, so "sp_code" and "SP_Name" must match the
				// service's spelling exactly.
				if (name.equals("LoanCode")) {
					
					parser.require(XmlPullParser.START_TAG, ns, "LoanCode");
					loanCode.add(readText(parser));
					
				} else if (name.equals("LoanName")) {
					parser.require(XmlPullParser.START_TAG, ns, "LoanName");
					loanName.add(readText(parser));
				} else if (name.equals("LoanAmount")) {
					parser.require(XmlPullParser.START_TAG, ns, "LoanAmount");
					loanAmount.add(readText(parser));
				} else if (name.equals("LoanRecovery")) {
					parser.require(XmlPullParser.START_TAG, ns, "LoanRecovery");
					loanRecovery.add(readText(parser));
				} else if (name.equals("Balance")) {
					parser.require(XmlPullParser.START_TAG, ns, "Balance");
					balance.add(readText(parser));
				} else if (name.equals("sp_code")) {
					parser.require(XmlPullParser.START_TAG, ns, "sp_code");
					spCode.add(readText(parser));
				} else if (name.equals("SP_Name")) {
					parser.require(XmlPullParser.START_TAG, ns, "SP_Name");
					spName.add(readText(parser));
				} 
			}
			// A column the record leaves out reads as empty, so each list keeps one value a record.
			pad(loanCode, loanName, loanAmount, loanRecovery, balance, spCode, spName);
		}

		/**
		 * Returns the element's text and leaves the parser on its end tag; for an empty element
		 * next() returns END_TAG straight away, so the result is "" and the parser is already on
		 * the end tag.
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
	
	
	/**
	 * Runs the web-service call in the background and hands the result to the parser and the table
	 * on the main thread.
	 */
	private class WSTask extends AsyncTask<Void, Void, Void> {

		String line = null;

		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Sends supCode and year to the SOAP method and stores the outcome in message; any
		 * exception is logged and message is cleared.
		 */
		protected Void doInBackground(Void... unused) {
			try {
				SoapObject request = new SoapObject(NAMESPACE, method);
			
				request.addProperty("supCode", scode);
				request.addProperty("year", year);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// Makes ksoap2 encode the request in the .NET style.
				envelope.dotNet = true;
				
				
				
				envelope.setOutputSoapObject(request);
				envelope.implicitTypes = true;
				// The timeout is 200000 ms, which is 200 seconds.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,200000);
				
				
				androidHttpTransport.debug = true;
					
				// this is the actual part that will call the webservice
				androidHttpTransport.call(SOAP_ACTION, envelope);
				// A fault also leaves message non-null, so its text is passed to the parser just
				// like a normal result.
				if (envelope.bodyIn instanceof SoapFault) {
					SoapFault fault = (SoapFault) envelope.bodyIn;
					message = fault.getMessage();
				} else {
					SoapObject response = (SoapObject) envelope.bodyIn;
					// The result property is a string of XML that is parsed later, in
					// onPostExecute.
					message = response.getPropertyAsString(
							"getSuperviserWiseLoanHeadWiseSummaryResult").toString();
				}
			} catch (Exception e) {
				Log.e("Exception", String.valueOf(e.getMessage()));
				message = null;
			}
			return (null);
		}

		/**
		 * Runs on the main thread, where it parses message and then either renders the table or
		 * shows the exit dialog.
		 */
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			if (message != null) {
				InputStream stream;
				try {
					// Encodes the string as UTF-8 bytes so the parser can read it as a stream.
					stream = new ByteArrayInputStream(message.getBytes("UTF-8"));
					XmlParser xmlParser = new XmlParser();
					xmlParser.parse(stream);
					
					// No LoanCode entries means no records, and the dialog names the supervisor.
					if (loanCode.size() != 0) {
						showSummary();
					} else {
						showDialog2("No Data Found For " + sName);
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					// Malformed or non-XML content is shown to the user as a network problem.
					showDialog2("Network Problem.");
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				// A null message means the call threw an exception.
				showDialog2("Network Problem.");
			}
		}

	}


}
