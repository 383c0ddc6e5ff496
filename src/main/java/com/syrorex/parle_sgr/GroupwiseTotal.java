/*
 * Fetches a per-society loan summary for one year from a SOAP web service and shows it as a table
 * ending in a totals row. onCreate reads the year from the launching intent, shows a progress
 * dialog and starts WSTask, which makes the call off the UI thread and stores the returned XML
 * text in message. onPostExecute parses that text with XmlParser, which appends each Table
 * record's fields to five parallel lists. showSummary then adds one row per list index and a final
 * row built from running sums that addRow accumulates. A null message or an XML parse error ends
 * in a dialog whose Ok button closes the activity.
 */
package com.syrorex.parle_sgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TableLayout.LayoutParams;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import static util.Columns.amount;

public class GroupwiseTotal extends Activity {

	/**
	 * Target of the SOAP call: SOAP_ACTION is the namespace followed by the method name, and the
	 * request element uses the same namespace and name.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String method = "getSocietyWiseSummary";
	private static final String SOAP_ACTION = "http://tempuri.org/getSocietyWiseSummary";
	private static final String URL = "http://android.sugarapp.example/sugaruser.asmx";

	private WSTask wsTask;
	/**
	 * Static, so the single progress dialog is reachable from WSTask and showSummary; both dismiss
	 * it.
	 */
	private static ProgressDialog myPd_ring;
	/**
	 * The pattern groups digits in threes and keeps two decimals, so 1234567.5 is shown as
	 * "1,234,567.50".
	 */
	private DecimalFormat format = new DecimalFormat("###,###,##0.00");
	private String id;
	private String year;
	/**
	 * Holds the service result string or a fault message, written in doInBackground and read in
	 * onPostExecute; null means the call threw.
	 */
	private String message;
	private TableLayout table;
	/**
	 * Running totals start at zero, are increased by each addRow call and are printed by
	 * addSummaryRow, so the totals row must be added after every data row.
	 */
	private double loanAmt;
	private double loanRecoveryAmt;
	private double loanBalanceAmt;

	private TableRow.LayoutParams lp;
	private ViewGroup.LayoutParams lpRow;

	private ArrayList<String[]> list1;
	private ArrayList<String[]> list2;

	/**
	 * Parallel lists filled by XmlParser, one entry per record element; addRow reads the same
	 * index from all five, so each record needs all five elements to keep the lists aligned.
	 */
	private ArrayList<String> loanCode;
	private ArrayList<String> loanName;
	private ArrayList<String> loanAmount;
	private ArrayList<String> loanRecovery;
	private ArrayList<String> balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupwise_total);

		loanCode = new ArrayList<String>();
		loanName = new ArrayList<String>();
		loanAmount = new ArrayList<String>();
		loanRecovery = new ArrayList<String>();
		balance = new ArrayList<String>();

		Intent i = getIntent();
		// The launching intent must carry a Bundle extra named "bundle"; its "year" string becomes
		// the request's only parameter.
		Bundle bundle = i.getBundleExtra("bundle");
		year = bundle.getString("year");
		table = (TableLayout) findViewById(R.id.table);

		lp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.setMargins(1, 1, 1, 1);

		lpRow = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		Runtime currentRuntime = Runtime.getRuntime();
		long maxMemory = currentRuntime.maxMemory();

		ContextThemeWrapper cw = new ContextThemeWrapper(
				GroupwiseTotal.this,
				android.R.style.Theme_DeviceDefault_Dialog);
		
		// The dialog can be dismissed with back, but the background task keeps running and
		// onPostExecute still dismisses it.
		myPd_ring = new ProgressDialog(cw);
		myPd_ring.setTitle("Please wait");
		myPd_ring.setMessage("Loading Data...");
		myPd_ring.setIcon(R.drawable.logodlg);
		myPd_ring.setCancelable(true);
		myPd_ring.setInverseBackgroundForced(true);
		myPd_ring.show();

		// execute runs doInBackground on a worker thread and then onPostExecute on the UI thread,
		// so table views are only touched from the UI thread.
		wsTask = new WSTask();
		wsTask.execute();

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
				SoapObject request = new SoapObject(NAMESPACE, method);
				request.addProperty("year", year);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						110);

				// Makes ksoap2 encode the request the way .NET web services expect.
				envelope.dotNet = true;

				envelope.setOutputSoapObject(request);

				envelope.implicitTypes = true;

				// The second argument is the connection timeout in milliseconds, here 200 seconds.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
						200000);

				androidHttpTransport.debug = true;

				androidHttpTransport.call(SOAP_ACTION, envelope);

				// On a server fault the fault text goes into message and onPostExecute then tries
				// to parse it like a normal result.
				if (envelope.bodyIn instanceof SoapFault) {

					SoapFault response = (SoapFault) envelope.bodyIn;
					message = response.getMessage();

				} else {
					SoapObject response = (SoapObject) envelope.bodyIn;
					// The result property carries the whole dataset as one XML string, parsed
					// later on the UI thread.
					message = response.getPropertyAsString(
							"getSocietyWiseSummaryResult").toString();
				}
			} catch (Exception e) {
				// String.valueOf turns a null exception message into the text "null"; clearing
				// message makes onPostExecute show the network dialog.
				Log.e("Exception", String.valueOf(e.getMessage()));
				message = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			myPd_ring.dismiss();
			if (message != null) {
				try {
					// create input string
					String test = message;
					// The string is turned into UTF-8 bytes because the pull parser reads from a
					// stream.
					ByteArrayInputStream is = new ByteArrayInputStream(
							test.getBytes("UTF-8"));
					XmlParser parser = new XmlParser();
					parser.parse(is);
					// Reached only when the whole document parsed without throwing, so the lists
					// are complete here.
					showSummary();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					showDialog2("Network Problem.");
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				showDialog2("Network Problem.");
			}
		}
	}

	/**
	 * Posts the table build to run 1000 ms later on the thread that created the Handler, the UI
	 * thread here. Rows are added for indices 0 to size-1 of loanCode, with System.gc after rows
	 * 0, 50, 100 and so on; the totals row is added only if there was at least one record. The
	 * lists are then set to null, so neither this method nor XmlParser can run again on this
	 * activity.
	 */
	private void showSummary() {
		final Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {

				Intent intent = getIntent();
				Bundle bundle = intent.getBundleExtra("bundle");

				// The row count comes from loanCode alone; the other four lists must be at least
				// as long or get() throws.
				int lines = loanCode.size();

				if (loanCode.size() > 0) {
					for (int row = 0; row < lines; row++) {
						addRow(row);
						if (row % 50 == 0)
							System.gc();
					}

					addSummaryRow(loanCode.size());
				}
				loanCode = null;
				loanName = null;
				loanAmount = null;
				loanRecovery = null;
				balance = null;
				myPd_ring.dismiss();
			}
		};

		handler.postDelayed(r, 1000);
	}

	/**
	 * Builds one data row from index row_index of the five lists and adds its three amounts to the
	 * running totals.
	 */
	private void addRow(int row_index) {
		TableRow.LayoutParams lp = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.setMargins(1, 1, 1, 1);

		final MyTableRow row = new MyTableRow(this);
		row.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		final TextView tvLoanRecovery = new TextView(this);
		final TextView tvLoanBalance = new TextView(this);
		final TextView tvLoanCode = new TextView(this);
		final TextView tvLoanName = new TextView(this);
		final TextView tvLoanAmt = new TextView(this);

		tvLoanRecovery.setTextSize(18);
		tvLoanBalance.setTextSize(18);
		tvLoanCode.setTextSize(18);
		tvLoanName.setTextSize(18);
		tvLoanAmt.setTextSize(18);

		tvLoanRecovery.setGravity(Gravity.RIGHT);
		tvLoanBalance.setGravity(Gravity.RIGHT);
		tvLoanCode.setGravity(Gravity.LEFT);
		tvLoanName.setGravity(Gravity.LEFT);
		tvLoanAmt.setGravity(Gravity.RIGHT);

		tvLoanRecovery.setPadding(5, 1, 5, 1);
		tvLoanBalance.setPadding(5, 1, 5, 1);
		tvLoanCode.setPadding(5, 1, 5, 1);
		tvLoanName.setPadding(5, 1, 5, 1);
		tvLoanAmt.setPadding(5, 1, 5, 1);		

		// Stripes rows: even indices such as 0 and 2 get the gradient drawable, odd ones a white
		// background.
		if ((row_index % 2) == 0) {
			tvLoanRecovery.setBackgroundResource(R.drawable.gradient);
			tvLoanBalance.setBackgroundResource(R.drawable.gradient);
			tvLoanCode.setBackgroundResource(R.drawable.gradient);
			tvLoanName.setBackgroundResource(R.drawable.gradient);
			tvLoanAmt.setBackgroundResource(R.drawable.gradient);
		} else {
			tvLoanRecovery.setBackgroundColor(Color.WHITE);
			tvLoanBalance.setBackgroundColor(Color.WHITE);
			tvLoanCode.setBackgroundColor(Color.WHITE);
			tvLoanName.setBackgroundColor(Color.WHITE);
			tvLoanAmt.setBackgroundColor(Color.WHITE);
		}

		tvLoanCode.setText(this.loanCode.get(row_index));
		tvLoanName.setText(this.loanName.get(row_index));
		tvLoanAmt.setText(this.loanAmount.get(row_index));
		tvLoanRecovery.setText(this.loanRecovery.get(row_index));
		tvLoanBalance.setText(this.balance.get(row_index));				

		// The displayed strings are also converted by amount and summed, so the totals row adds up
		// the values of the shown rows.
		double loan = amount(this.loanAmount.get(row_index));
		double recd = amount(this.loanRecovery.get(row_index));
		double balance = amount(this.balance.get(row_index));

		this.loanAmt += loan;
		this.loanRecoveryAmt += recd;
		this.loanBalanceAmt += balance;

		// Cell height is one text line plus 20 pixels, for example 24 becomes 44; the totals row
		// uses plus 30.
		int rowTextViewHeight = tvLoanRecovery.getLineHeight();
		rowTextViewHeight = rowTextViewHeight + 20;
		tvLoanRecovery.setHeight(rowTextViewHeight);
		tvLoanBalance.setHeight(rowTextViewHeight);
		tvLoanCode.setHeight(rowTextViewHeight);
		tvLoanName.setHeight(rowTextViewHeight);
		tvLoanAmt.setHeight(rowTextViewHeight);

		// Same column order as the totals row: code, name, loan amount, recovery, balance.
		row.addView(tvLoanCode, lp);
		row.addView(tvLoanName, lp);
		row.addView(tvLoanAmt, lp);
		row.addView(tvLoanRecovery, lp);
		row.addView(tvLoanBalance, lp);

		// With 1-pixel cell margins, the black row background shows through as grid lines between
		// cells.
		row.setBackgroundColor(Color.BLACK);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		table.addView(row, layoutParams);
	}

	/**
	 * Builds the orange totals row from the sums collected by addRow, with larger text and
	 * vertically centred cells.
	 */
	private void addSummaryRow(int row_index) {
		TableRow.LayoutParams lp = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.setMargins(1, 1, 1, 1);

		final MyTableRow row = new MyTableRow(this);
		row.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		final TextView tvLoanRecovery = new TextView(this);
		final TextView tvLoanAmt = new TextView(this);
		final TextView tvLoanBalance = new TextView(this);
		final TextView tvLoanCode = new TextView(this);
		final TextView tvLoanName = new TextView(this);

		tvLoanRecovery.setPadding(10, 1, 5, 1);
		tvLoanAmt.setPadding(10, 1, 5, 1);
		tvLoanBalance.setPadding(10, 1, 5, 1);
		tvLoanCode.setPadding(10, 1, 5, 1);
		tvLoanName.setPadding(10, 1, 5, 1);

		tvLoanRecovery.setTextSize(22);
		tvLoanAmt.setTextSize(22);
		tvLoanBalance.setTextSize(22);
		tvLoanCode.setTextSize(22);
		tvLoanName.setTextSize(22);

		tvLoanRecovery.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvLoanAmt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvLoanBalance.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvLoanCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvLoanName.setGravity(Gravity.CENTER);

		tvLoanRecovery.setBackgroundColor(getResources().getColor(R.color.orange));
		tvLoanAmt.setBackgroundColor(getResources().getColor(R.color.orange));
		tvLoanBalance.setBackgroundColor(getResources().getColor(R.color.orange));
		tvLoanCode.setBackgroundColor(getResources().getColor(R.color.orange));
		tvLoanName.setBackgroundColor(getResources().getColor(R.color.orange));

		tvLoanCode.setText(" Factory Total");
		tvLoanName.setText("------------->");
		
		// Each total is formatted with the shared pattern, so a sum of 1234567.5 appears as
		// "1,234,567.50".
		tvLoanAmt.setText(String.valueOf(format.format(this.loanAmt)));
		tvLoanRecovery.setText(String.valueOf(format.format(this.loanRecoveryAmt)));
		tvLoanBalance.setText(String.valueOf(format.format(this.loanBalanceAmt)));

		int rowTextViewHeight = tvLoanRecovery.getLineHeight();
		rowTextViewHeight = rowTextViewHeight + 30;
		tvLoanRecovery.setHeight(rowTextViewHeight);
		tvLoanAmt.setHeight(rowTextViewHeight);
		tvLoanBalance.setHeight(rowTextViewHeight);
		tvLoanCode.setHeight(rowTextViewHeight);
		tvLoanName.setHeight(rowTextViewHeight);

		// Column order: label, arrow, loan amount, recovery, balance
		row.addView(tvLoanCode, lp);
		row.addView(tvLoanName, lp);
		row.addView(tvLoanAmt, lp);
		row.addView(tvLoanRecovery, lp);
		row.addView(tvLoanBalance, lp);		

		row.setBackgroundColor(Color.BLACK);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		table.addView(row, layoutParams);
	}

	/**
	 * Shows a non-cancelable message whose Ok button also finishes the activity, so this dialog
	 * ends the screen.
	 */
	public void showDialog2(String msg) {
		ContextThemeWrapper cw = new ContextThemeWrapper(
				GroupwiseTotal.this,
				android.R.style.Theme_DeviceDefault_Dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						GroupwiseTotal.this.finish();
					}
				});

		AlertDialog dialog2 = builder.create();
		dialog2.setTitle(getResources().getString(R.string.app_name));
		dialog2.show();
	}

	/**
	 * Pull-parses the dataset string and appends field text straight into the activity's lists, so
	 * it must run before showSummary nulls them.
	 */
	public class XmlParser {
		/**
		 * A null namespace lets require match an element in any namespace; namespace processing is
		 * switched off as well.
		 */
		private final String ns = null;

		public void parse(InputStream in) throws XmlPullParserException,
				IOException {
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
						false);
				// A null encoding lets the parser detect the encoding from the stream.
				parser.setInput(in, null);
				// Moves to the root start tag, which readFeed requires to be NewDataSet or it
				// throws XmlPullParserException.
				parser.nextTag();
				readFeed(parser);
			} finally {
				in.close();
			}
		}

		private void readFeed(XmlPullParser parser)
				throws XmlPullParserException, IOException {
			parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
			// Each Table child is passed to readEntry, which consumes it up to its end tag, so
			// this loop resumes at the next sibling.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equals("Table")) {
					readEntry(parser);
				}
			}
		}

		private void readEntry(XmlPullParser parser)
				throws XmlPullParserException, IOException {
			parser.require(XmlPullParser.START_TAG, ns, "Table");
			// Field elements are matched by name; each recognised one appends to its list, and
			// elements with other names add nothing.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equals("SocietyCode")) {
					parser.require(XmlPullParser.START_TAG, ns, "SocietyCode");
					loanCode.add(readText(parser));
				} else if (name.equals("SocietyName")) {
					parser.require(XmlPullParser.START_TAG, ns, "SocietyName");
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
				}
			}
		}

		// Reads the text content of the current element, or "" if it has none.
		private String readText(XmlPullParser parser) throws IOException,
				XmlPullParserException {
			String result = "";
			if (parser.next() == XmlPullParser.TEXT) {
				result = parser.getText();
				// Leaves the parser on the element's end tag, so readEntry's next call to next
				// moves past it instead of stopping its loop.
				parser.nextTag();
			}
			return result;
		}
	}

	/**
	 * TableRow subclass that can carry an extra string; each row in this table is created as this
	 * type.
	 */
	class MyTableRow extends TableRow {
		String grower_id;

		public MyTableRow(Context context) {
			super(context);
		}

		public void setGrower_id(String gid) {
			grower_id = gid;
		}

		public String getGrower_id() {
			return grower_id;
		}
	}
}
