/*
 * Shows a loan-head summary report for one grower, village, loan and supervisor selection, taking
 * its filter values from the "bundle" extra of the launching intent. onCreate fills the header
 * labels, creates the parallel lists and starts WSTask. WSTask runs the SOAP call off the main
 * thread and stores the returned XML string in message. onPostExecute then hands that string to
 * XmlParser, which fills the lists. showSummary turns each list index into a table row and ends
 * with a totals row, or a dialog reports no data or a network problem and closes the screen.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class VWGWLHWSReportActivity extends Activity {
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://service.example/sugaruser.asmx";
	private static final String method = "getVillageWiseGrowerWiseLoanHeadWiseSummary";
	private static final String SOAP_ACTION = "http://tempuri.org/getVillageWiseGrowerWiseLoanHeadWiseSummary";
	/**
	 * Request filters and header texts copied from the intent in onCreate; message holds the raw
	 * service result, or null after an exception in doInBackground.
	 */
	private String message, year, scode, id, sName, vCode, vName, lCode, lName,
			growCode;
	private WSTask wsTask;
	/**
	 * Static, so one progress dialog is shared by every instance; onPreExecute creates and shows
	 * it and the delayed runnable in showSummary dismisses it.
	 */
	private static ProgressDialog myPd_ring;
	/**
	 * Parallel lists: index i of each list belongs to the i-th Table element of the response.
	 * addRow reads every displayed list at the same index, so each Table must supply LoanCode,
	 * LoanName, LoanAmount, LoanRecovery, TransferRecovery and Balance, or get(position) runs past
	 * the end of a shorter list.
	 */
	private ArrayList<String> loanCode, loanName, loanAmount, loanRecovery,
			balance, spCode, spName,transferRecovery;
	private TableLayout table;
	private TableRow.LayoutParams lp;
	private ViewGroup.LayoutParams lpRow;
	/**
	 * Used only for the totals row, which always shows two decimal places.
	 */
	private DecimalFormat format = new DecimalFormat("###,###,#0.00");
	/**
	 * Running totals that start at zero and grow with each addRow call; addSummaryRow prints them,
	 * so it must run after every data row has been added.
	 */
	private double loanAmt, loanRecoveryAmt, loanBalanceAmt, transferRecoveryAmt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vwgwlhwsreport);
		// Every key must be present in the "bundle" extra; a missing key gives null, and the
		// equals checks below would then throw.
		year = getIntent().getBundleExtra("bundle").getString("year");
		scode = getIntent().getBundleExtra("bundle").getString("scode");
		sName = getIntent().getBundleExtra("bundle").getString("sname");
		vCode = getIntent().getBundleExtra("bundle").getString("vcode");
		vName = getIntent().getBundleExtra("bundle").getString("vname");
		lCode = getIntent().getBundleExtra("bundle").getString("lcode");
		lName = getIntent().getBundleExtra("bundle").getString("lname");
		// gCode and growCode read the same "gc" key; gCode only decides whether the grower line is
		// shown.
		String gCode = getIntent().getBundleExtra("bundle").getString("gc");
		growCode = getIntent().getBundleExtra("bundle").getString("gc");
		
		LinearLayout llVillage = (LinearLayout)findViewById(R.id.llVillage);
		LinearLayout llSuperwiser = (LinearLayout)findViewById(R.id.llSuperwiser);
		LinearLayout llLoan = (LinearLayout)findViewById(R.id.llLoan);
		LinearLayout llGrower = (LinearLayout)findViewById(R.id.llGrower);
		
		// An empty filter hides its header line instead of showing a blank label.
		if(gCode.equals("")){
			llGrower.setVisibility(View.GONE);
		}
		if(vName.equals("")){
			llVillage.setVisibility(View.GONE);
		}
		if(lName.equals("")){
			llLoan.setVisibility(View.GONE);
		}
		if(sName.equals("")){
			llSuperwiser.setVisibility(View.GONE);
		}

		TextView tvSname = (TextView) findViewById(R.id.tv_sname);
		TextView tvVname = (TextView) findViewById(R.id.tv_vname);
		TextView tvLname = (TextView) findViewById(R.id.tv_lname);
		TextView tvGrowername = (TextView) findViewById(R.id.tv_gname);

		// The grower label shows the grower code, because no grower name is passed in.
		tvGrowername.setText(growCode);
		tvVname.setText(vName);
		tvSname.setText(sName);
		tvLname.setText(lName);

		table = (TableLayout) findViewById(R.id.table);

		// The lists must exist before wsTask runs, since XmlParser appends to them from
		// onPostExecute.
		loanCode = new ArrayList<String>();
		loanName = new ArrayList<String>();
		loanAmount = new ArrayList<String>();
		loanRecovery = new ArrayList<String>();
		balance = new ArrayList<String>();
		spCode = new ArrayList<String>();
		spName = new ArrayList<String>();
		transferRecovery = new ArrayList<String>();
		wsTask = new WSTask();
		wsTask.execute();
	}

	/**
	 * Builds the table on the main thread one second after it is called, through a Handler created
	 * on the calling (main) thread. Afterwards it drops the list references, so a second call
	 * would fail on loanCode.size().
	 */
	private void showSummary() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				int totStock = loanCode.size();
				if (loanCode.size() > 0) {
					for (int i = 0; i < totStock; i++) {
						addRow(i);
						// Asks for a collection at i = 0, 50, 100 and so on while many rows are
						// being created.
						if(i%50==0){
							System.gc();
						}
					}
					// Comes after the loop because the totals are only complete once addRow has
					// run for every index.
					addSummaryRow(0);
				}

				loanCode = null;
				loanName = null;
				loanAmount = null;
				loanRecovery = null;
				balance = null;
				spCode = null;
				spName = null;
				// The progress dialog shown in onPreExecute closes only here, after the rows are
				// built.
				myPd_ring.dismiss();
			}
		}, 1000);
	}

	/**
	 * Adds one data row for list index position and adds its four amounts to the running totals.
	 * For example, rows with LoanAmount 1000 and 500 leave loanAmt at 1500 for the totals row.
	 */
	private void addRow(final int position) {
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.MATCH_PARENT);
		params.setMargins(1, 1, 1, 1);
		MyTableRow tr = new MyTableRow(this);
		tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		TextView txtRecovery = new TextView(this);
		TextView txtTransferRecovery = new TextView(this);
		TextView txtLoanBal = new TextView(this);
		TextView txtLoanCode = new TextView(this);
		TextView txtLoanName = new TextView(this);
		TextView txtLoanAmount = new TextView(this);
		TextView txtSpCode = new TextView(this);
		TextView txtSpName = new TextView(this);

		txtRecovery.setTextSize(18);
		txtTransferRecovery.setTextSize(18);
		txtLoanBal.setTextSize(18);
		txtLoanCode.setTextSize(18);
		txtLoanName.setTextSize(18);  
		txtLoanAmount.setTextSize(18);
		txtSpCode.setTextSize(18);
		txtSpName.setTextSize(18);

		txtRecovery.setPadding(5, 1, 5, 1);
		txtTransferRecovery.setPadding(5, 1, 5, 1);
		txtLoanBal.setPadding(5, 1, 5, 1);
		txtLoanCode.setPadding(5, 1, 5, 1);
		txtLoanName.setPadding(5, 1, 5, 1);
		txtLoanAmount.setPadding(5, 1, 5, 1);
		txtSpCode.setPadding(5, 1, 5, 1);
		txtSpName.setPadding(5, 1, 5, 1);

		txtRecovery.setGravity(Gravity.RIGHT);
		txtTransferRecovery.setGravity(Gravity.RIGHT);
		txtLoanBal.setGravity(Gravity.RIGHT);
		txtLoanCode.setGravity(Gravity.LEFT);
		txtLoanName.setGravity(Gravity.LEFT);
		txtLoanAmount.setGravity(Gravity.RIGHT);
		txtSpCode.setGravity(Gravity.LEFT);
		txtSpName.setGravity(Gravity.LEFT);

		// Even positions (0, 2, 4 and so on) get the gradient background and odd ones get white,
		// striping the table; the transfer recovery cell stays white either way.
		if (position % 2 == 0) {
			txtRecovery.setBackgroundResource(R.drawable.gradient);
			txtTransferRecovery.setBackgroundColor(Color.WHITE);
			txtLoanBal.setBackgroundResource(R.drawable.gradient);
			txtLoanCode.setBackgroundResource(R.drawable.gradient);
			txtLoanName.setBackgroundResource(R.drawable.gradient);
			txtLoanAmount.setBackgroundResource(R.drawable.gradient);
			txtSpCode.setBackgroundResource(R.drawable.gradient);
			txtSpName.setBackgroundResource(R.drawable.gradient);
		} else {
			txtRecovery.setBackgroundColor(Color.WHITE);
			txtTransferRecovery.setBackgroundColor(Color.WHITE);
			txtLoanBal.setBackgroundColor(Color.WHITE);
			txtLoanCode.setBackgroundColor(Color.WHITE);
			txtLoanName.setBackgroundColor(Color.WHITE);
			txtLoanAmount.setBackgroundColor(Color.WHITE);
			txtSpCode.setBackgroundColor(Color.WHITE);
			txtSpName.setBackgroundColor(Color.WHITE);
		}

		txtLoanCode.setText(loanCode.get(position));
		txtLoanName.setText(loanName.get(position));
		txtLoanAmount.setText(loanAmount.get(position));
		txtRecovery.setText(loanRecovery.get(position));
		txtTransferRecovery.setText(transferRecovery.get(position));
		txtLoanBal.setText(balance.get(position));

		// Text is converted by amount from util.Columns before being summed; the cells themselves
		// show the strings exactly as received.
		double loanAmt = amount(loanAmount.get(position));
		double loanRec = amount(loanRecovery.get(position));
		double loanBal = amount(balance.get(position));
		double transferLoanRec = amount(transferRecovery.get(position));
		this.loanAmt += loanAmt;
		this.loanRecoveryAmt += loanRec;
		this.loanBalanceAmt += loanBal;
		this.transferRecoveryAmt +=transferLoanRec;
		
		// Row height is the font line height plus 20 pixels, measured after the text size has been
		// set to 18.
		int height = txtRecovery.getLineHeight() + 20;
		txtRecovery.setHeight(height);
		txtLoanBal.setHeight(height);
		txtLoanCode.setHeight(height);
		txtLoanName.setHeight(height);
		txtLoanAmount.setHeight(height);
		txtSpCode.setHeight(height);
		txtSpName.setHeight(height);

		// Only six cells are attached, in the order code, name, amount, recovery, transfer
		// recovery and balance. The black row background shows through the 1-pixel margins as grid
		// lines.
		tr.addView(txtLoanCode, params);
		tr.addView(txtLoanName, params);
		tr.addView(txtLoanAmount, params);
		tr.addView(txtRecovery, params);
		tr.addView(txtTransferRecovery, params);
		tr.addView(txtLoanBal, params);
		tr.setBackgroundColor(Color.BLACK);

		table.addView(tr, new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Appends the orange totals row with larger text (22) and a taller height (line height plus
	 * 30). It shows the sums gathered by addRow, formatted by format; position does not affect the
	 * result.
	 */
	private void addSummaryRow(final int position) {
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.MATCH_PARENT);
		params.setMargins(1, 1, 1, 1);
		MyTableRow tr = new MyTableRow(this);
		tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		TextView txtRecovery = new TextView(this);
		TextView txtTransferRecovery = new TextView(this);
		TextView txtLoanBal = new TextView(this);
		TextView txtLoanCode = new TextView(this);
		TextView txtLoanName = new TextView(this);
		TextView txtLoanAmount = new TextView(this);
		TextView txtSpCode = new TextView(this);
		TextView txtSpName = new TextView(this);

		txtRecovery.setTextSize(22);
		txtTransferRecovery.setTextSize(22);
		txtLoanBal.setTextSize(22);
		txtLoanCode.setTextSize(22);
		txtLoanName.setTextSize(22);
		txtLoanAmount.setTextSize(22);
		txtSpCode.setTextSize(22);
		txtSpName.setTextSize(22);

		txtRecovery.setPadding(5, 1, 5, 1);
		txtTransferRecovery.setPadding(5, 1, 5, 1);
		txtLoanBal.setPadding(5, 1, 5, 1);
		txtLoanCode.setPadding(5, 1, 5, 1);
		txtLoanName.setPadding(5, 1, 5, 1);
		txtLoanAmount.setPadding(5, 1, 5, 1);
		txtSpCode.setPadding(5, 1, 5, 1);
		txtSpName.setPadding(5, 1, 5, 1);

		txtRecovery.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		txtTransferRecovery.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		txtLoanBal.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		txtLoanCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txtLoanName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		txtLoanAmount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		txtSpCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txtSpName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		txtRecovery.setBackgroundColor(getResources().getColor(R.color.orange));
		txtTransferRecovery.setBackgroundColor(getResources().getColor(R.color.orange));
		txtLoanBal.setBackgroundColor(getResources().getColor(R.color.orange));
		txtLoanCode.setBackgroundColor(getResources().getColor(R.color.orange));
		txtLoanName.setBackgroundColor(getResources().getColor(R.color.orange));
		txtLoanAmount.setBackgroundColor(getResources().getColor(R.color.orange));
		txtSpCode.setBackgroundColor(getResources().getColor(R.color.orange));
		txtSpName.setBackgroundColor(getResources().getColor(R.color.orange));
		
		
		txtLoanCode.setText("Total");
		txtLoanName.setText("------------->");
		txtLoanAmount.setText(String.valueOf(format.format(loanAmt)));
		txtRecovery.setText(String.valueOf(format.format(loanRecoveryAmt)));
		txtTransferRecovery.setText(String.valueOf(format.format(transferRecoveryAmt)));
		txtLoanBal.setText(String.valueOf(format.format(loanBalanceAmt)));

		int height = txtRecovery.getLineHeight() + 30;
		txtRecovery.setHeight(height);
		txtTransferRecovery.setHeight(height);
		txtLoanBal.setHeight(height);
		txtLoanCode.setHeight(height);
		txtLoanName.setHeight(height);
		txtLoanAmount.setHeight(height);
		txtSpCode.setHeight(height);
		txtSpName.setHeight(height);

		tr.addView(txtLoanCode, params);
		tr.addView(txtLoanName, params);
		tr.addView(txtLoanAmount, params);
		tr.addView(txtRecovery, params);
		tr.addView(txtTransferRecovery, params);
		tr.addView(txtLoanBal, params);
		tr.setBackgroundColor(Color.BLACK);

		table.addView(tr, new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows a dialog that cannot be cancelled. Its only button closes both the dialog and the
	 * activity, so every message shown here ends the report screen.
	 */
	public void showDialog2(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						android.R.style.Theme_DeviceDefault_Dialog));

		alertDialogBuilder
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog.setIcon(R.drawable.logodlg);
		alertDialog.show();
	}

	// AsyncTask to fetch the report data from the web service
	private class WSTask extends AsyncTask<Void, Void, Void> {
		String line = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myPd_ring = new ProgressDialog(new ContextThemeWrapper(
					VWGWLHWSReportActivity.this,
					android.R.style.Theme_DeviceDefault_Dialog));
			myPd_ring.setTitle("Please wait");
			myPd_ring.setMessage("Loading Data...");
			myPd_ring.setIcon(R.drawable.logodlg);
			myPd_ring.setCancelable(true);
			myPd_ring.setInverseBackgroundForced(true);
			myPd_ring.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The request carries five properties; supCode is always sent as an empty string,
				// whatever supervisor was chosen.
				SoapObject request = new SoapObject(NAMESPACE, method);
				request.addProperty("villCode", vCode);
				request.addProperty("growerCode", growCode);
				request.addProperty("loanCode", lCode);
				request.addProperty("supCode", "");
				request.addProperty("year", year);

				SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// dotNet switches ksoap2 to .NET-style serialization for the asmx service; the
				// transport timeout is 200000 milliseconds.
				envelop.dotNet = true;
				envelop.setOutputSoapObject(request);
				envelop.implicitTypes = true;
				HttpTransportSE httpTransport = new HttpTransportSE(URL, 200000);
				httpTransport.debug = true;
				httpTransport.call(SOAP_ACTION, envelop);
				// A SOAP fault stores its message text in message. That text then goes through the
				// same XML parse as a normal result in onPostExecute.
				if (envelop.bodyIn instanceof SoapFault) {
					SoapFault se = (SoapFault) envelop.bodyIn;
					message = se.getMessage();
				} else {
					// The XML payload is read from the property named after the method plus
					// "Result", that is "getVillageWiseGrowerWiseLoanHeadWiseSummaryResult".
					SoapObject obj = (SoapObject) envelop.bodyIn;
					message = obj.getPropertyAsString(method + "Result")
							.toString();
				}

			} catch (Exception e) {
				Log.e("Exception", String.valueOf(e.getMessage()));
				// A null message tells onPostExecute to show "Network Problem." instead of
				// parsing.
				message = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Parsing happens here on the main thread, before showSummary reads the lists.
			if (message != null) {
				try {
					ByteArrayInputStream bais = new ByteArrayInputStream(
							message.getBytes("UTF-8"));
					XmlParser xmlParser = new XmlParser();
					xmlParser.parse(bais);
					// Only LoanCode decides between the table and the "No Data Found." dialog,
					// because showSummary sizes the loop by it too.
					if (loanCode.size() != 0)
						showSummary();
					else
						showDialog2("No Data Found.");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					// Malformed XML, including a fault text that is not XML, is reported the same
					// way as a failed call.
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
	 * Pull parser for a NewDataSet document whose Table children each hold one record. Each known
	 * child tag appends its text to the matching list of the enclosing activity.
	 */
	public class XmlParser {
		private final String ns = null;

		public void parse(InputStream in) throws XmlPullParserException,
				IOException {
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
						false);
				// A null encoding lets the parser detect it; the bytes come from message encoded
				// as UTF-8.
				parser.setInput(in, null);
				// Moves to the root start tag, which readFeed then requires to be NewDataSet.
				parser.nextTag();
				readFeed(parser);
			} finally {
				// The stream is closed even when parsing throws.
				in.close();
			}
		}

		private void readFeed(XmlPullParser parser)
				throws XmlPullParserException, IOException {

			parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");

			// Loops until the END_TAG of NewDataSet. readEntry consumes each Table through its own
			// end tag, so that end tag does not stop this loop.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				// Elements other than Table at this level are passed over without reading their
				// contents.
				if (parser.getName().equals("Table")) {
					readEntry(parser);
				}
			}

		}

		private void readEntry(XmlPullParser parser)
				throws XmlPullParserException, IOException {
			parser.require(XmlPullParser.START_TAG, ns, "Table");
			// Each field is read with readText, which leaves the parser on the field's end tag, so
			// the next call to next() moves on to the following field or to the Table end tag.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}

				String name = parser.getName();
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
				} else if (name.equals("TransferRecovery")) {
					parser.require(XmlPullParser.START_TAG, ns, "TransferRecovery");
					transferRecovery.add(readText(parser));
				} else if (name.equals("Balance")) {
					parser.require(XmlPullParser.START_TAG, ns, "Balance");
					balance.add(readText(parser));
				} else if (name.equals("sp_code")) {
					parser.require(XmlPullParser.START_TAG, ns, "sp_code");
					spCode.add(readText(parser));
				} else if (name.equals("SP_Name")) {
					parser.require(XmlPullParser.START_TAG, ns, "SP_Name");
					spName.add(readText(parser));
				} else {
					// Unrecognized fields are read and discarded so the parser stays aligned with
					// the Table's children.
					parser.require(XmlPullParser.START_TAG, ns, name);
					readText(parser);
				}
			}
		}

		/**
		 * Returns the element's text and moves to its end tag. For an empty element such as
		 * <Balance/>, next() already returns END_TAG, so "" is returned and the parser is left
		 * there.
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
	 * A TableRow that can also carry a grower_id string; addRow and addSummaryRow do not set it.
	 */
	class MyTableRow extends TableRow {
		String grower_id;

		public MyTableRow(Context context) {
			super(context);
		}

		/**
		 * @param grower_id
		 *            the grower_id to set
		 */
		public void setGrower_id(String grower_id) {
			this.grower_id = grower_id;
		}

		/**
		 * @return the grower_id
		 */
		public String getGrower_id() {
			return grower_id;
		}
	}

}
