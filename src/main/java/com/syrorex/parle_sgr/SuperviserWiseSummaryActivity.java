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

public class SuperviserWiseSummaryActivity extends Activity{

	private double loanAmt = 0.00;
	private double loanRecoveryAmt = 0.00;
	private double loanBalanceAmt = 0.00;
	private DecimalFormat format = new DecimalFormat(
	"#################0.00");
	
	private TableRow.LayoutParams lp;
	private ViewGroup.LayoutParams lpRow;
	
	private TableLayout table;
	private static ProgressDialog myPd_ring;
	
		private final static String NAMESPACE = "http://tempuri.org/";
		private final static String URL = "http://android.sugarmill.example/sugaruser.asmx";
		private final static String method = "getSuperviserWiseLoanHeadWiseSummary";
		private final static String SOAP_ACTION = NAMESPACE + method;
		private String message = null;
		
		private WSTask wsTask;
		private String id;
		private String year;
		private String scode;
		private String sName;
		
		private ArrayList<String> loanCode;
		private ArrayList<String> loanName;
		private ArrayList<String> loanAmount;
		private ArrayList<String> loanRecovery;
		private ArrayList<String> balance;
		private ArrayList<String> spCpde;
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
		
		year = getIntent().getBundleExtra("bundle").getString("year");
		scode = getIntent().getBundleExtra("bundle").getString("scode");
		sName = getIntent().getBundleExtra("bundle").getString("sname");
		
		TextView tv_sName = (TextView) findViewById(R.id.tv_sname);
		tv_sName.setText(sName + " /" + scode);
		
		table = (TableLayout) findViewById(R.id.table);
		
		loanCode = new ArrayList<String>();
		loanName = new ArrayList<String>();
		loanAmount = new ArrayList<String>();
		loanRecovery = new ArrayList<String>();
		balance = new ArrayList<String>();
		spCpde = new ArrayList<String>();
		spName = new ArrayList<String>();
		
		wsTask = new WSTask();
		wsTask.execute();
		
	
	}

	
	private void showSummary() {
		Handler handle = new Handler();
		Runnable run = new Runnable() {

			@Override
			public void run() {
				int size = loanCode.size();
				if (loanCode.size() > 0) {
					for (int i = 0; i < size; i++) {
						addRow(i);
						if (i % 50 == 0) {
							System.gc();
						}
					}
					addSummaryRow(loanCode.size());

				}
				loanCode = null;
				loanName = null;
				loanAmount = null;
				loanRecovery = null;
				balance = null;
				spCpde = null;
				spName = null;
				
				myPd_ring.dismiss();
			}
		};

		
		handle.postDelayed(run, 1000);
		
	}
	
	private void addRow(int position) {
		lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.FILL_PARENT);
		lp.setMargins(1, 1, 1, 1);

		lpRow = new ViewGroup.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.FILL_PARENT);
		MyTableRow mytable_row = new MyTableRow(this);
		mytable_row.setLayoutParams(lpRow);

		TextView tt = new TextView(this);
		TextView tt1 = new TextView(this);
		TextView tt2 = new TextView(this);
		TextView tt3 = new TextView(this);
		TextView tt4 = new TextView(this);
		TextView tt5 = new TextView(this);
		TextView tt6 = new TextView(this);

		tt.setTextSize(18);
		tt1.setTextSize(18);
		tt2.setTextSize(18);
		tt3.setTextSize(18);
		tt4.setTextSize(18);
		tt5.setTextSize(18);
		tt6.setTextSize(18);
		tt.setPadding(5, 1, 5, 1);
		tt1.setPadding(5, 1, 5, 1);
		tt2.setPadding(5, 1, 5, 1);
		tt3.setPadding(5, 1, 5, 1);
		tt4.setPadding(5, 1, 5, 1);
		tt5.setPadding(5, 1, 5, 1);
		tt6.setPadding(5, 1, 5, 1);

		tt.setGravity(Gravity.RIGHT);
		tt1.setGravity(Gravity.RIGHT);
		tt2.setGravity(Gravity.LEFT);
		tt3.setGravity(Gravity.LEFT);
		tt4.setGravity(Gravity.RIGHT);
		tt5.setGravity(Gravity.LEFT);
		tt6.setGravity(Gravity.LEFT);
		if (position % 2 == 0) {

			tt.setBackgroundResource(R.drawable.gradient);
			tt1.setBackgroundResource(R.drawable.gradient);
			tt2.setBackgroundResource(R.drawable.gradient);
			tt3.setBackgroundResource(R.drawable.gradient);
			tt4.setBackgroundResource(R.drawable.gradient);
			tt5.setBackgroundResource(R.drawable.gradient);
			tt6.setBackgroundResource(R.drawable.gradient);

		} else {

			tt.setBackgroundColor(Color.WHITE);
			tt1.setBackgroundColor(Color.WHITE);
			tt2.setBackgroundColor(Color.WHITE);
			tt3.setBackgroundColor(Color.WHITE);
			tt4.setBackgroundColor(Color.WHITE);
			tt5.setBackgroundColor(Color.WHITE);
			tt6.setBackgroundColor(Color.WHITE);
		}
		
		
		
		
		tt2.setText(loanCode.get(position));
		tt3.setText(loanName.get(position));
		tt4.setText(loanAmount.get(position));
		tt.setText(loanRecovery.get(position));
		tt1.setText(balance.get(position));
		tt5.setText(spCpde.get(position));
		tt6.setText(spName.get(position));
		
		double loanAmountDouble = amount(loanAmount
			.get(position));

	double loanRecoveryDouble = amount(loanRecovery
			.get(position));
	double balanceDouble = amount(balance.get(position));
	
	  loanAmt = loanAmt + loanAmountDouble;
	  loanRecoveryAmt = loanRecoveryAmt + loanRecoveryDouble;
	  loanBalanceAmt = loanBalanceAmt + balanceDouble;
		
		int height = tt.getLineHeight() + 20;
		tt.setHeight(height);
		tt1.setHeight(height);
		tt2.setHeight(height);
		tt3.setHeight(height);
		tt4.setHeight(height);
		tt5.setHeight(height);
		tt6.setHeight(height);
		
		mytable_row.addView(tt2, lp);
		mytable_row.addView(tt3, lp);
		mytable_row.addView(tt4, lp);
		mytable_row.addView(tt, lp);
		mytable_row.addView(tt1, lp);
		
		mytable_row.setBackgroundColor(Color.BLACK);
		table.addView(mytable_row, new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
		
	}

	
	private void addSummaryRow(int position) {
		lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.FILL_PARENT);
		lp.setMargins(1, 1, 1, 1);

		lpRow = new ViewGroup.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.FILL_PARENT);
		MyTableRow mytable_row = new MyTableRow(this);
		mytable_row.setLayoutParams(lpRow);

		TextView tt = new TextView(this);
		TextView tt1 = new TextView(this);
		TextView tt2 = new TextView(this);
		TextView tt3 = new TextView(this);
		TextView tt4 = new TextView(this);
		TextView tt5 = new TextView(this);
		TextView tt6 = new TextView(this);

		tt.setTextSize(22);
		tt1.setTextSize(22);
		tt2.setTextSize(22);
		tt3.setTextSize(22);
		tt4.setTextSize(22);
		tt5.setTextSize(22);
		tt6.setTextSize(22);
		tt.setPadding(5, 1, 5, 1);
		tt1.setPadding(5, 1, 5, 1);
		tt2.setPadding(5, 1, 5, 1);
		tt3.setPadding(5, 1, 5, 1);
		tt4.setPadding(5, 1, 5, 1);
		tt5.setPadding(5, 1, 5, 1);
		tt6.setPadding(5, 1, 5, 1);

		tt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tt1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tt2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tt3.setGravity(Gravity.CENTER);
		tt4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tt5.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tt6.setGravity(Gravity.CENTER);
		
		tt.setBackgroundColor(getResources().getColor(R.color.orange));
		tt1.setBackgroundColor(getResources().getColor(R.color.orange));
		tt2.setBackgroundColor(getResources().getColor(R.color.orange));
		tt3.setBackgroundColor(getResources().getColor(R.color.orange));
		tt4.setBackgroundColor(getResources().getColor(R.color.orange));
		tt5.setBackgroundColor(getResources().getColor(R.color.orange));
		tt6.setBackgroundColor(getResources().getColor(R.color.orange));

		tt2.setText("Total");
		tt3.setText("------------->");
		tt4.setText(String.valueOf(format.format(loanAmt)));
		tt.setText(String.valueOf(format.format(loanRecoveryAmt)));
		tt1.setText(String.valueOf(format.format(loanBalanceAmt)));
		
		int height = tt.getLineHeight() + 30;
		tt.setHeight(height);
		tt1.setHeight(height);
		tt2.setHeight(height);
		tt3.setHeight(height);
		tt4.setHeight(height);
		tt5.setHeight(height);
		tt6.setHeight(height);
		
		mytable_row.addView(tt2, lp);
		mytable_row.addView(tt3, lp);
		mytable_row.addView(tt4, lp);
		mytable_row.addView(tt, lp);
		mytable_row.addView(tt1, lp);
		
		mytable_row.setBackgroundColor(Color.BLACK);
		table.addView(mytable_row, new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
		
	}

	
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
	
	// An empty amount counts as 0.
	private static double amount(String value) {
		return value.length() > 0 ? Double.parseDouble(value) : 0;
	}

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
	
	public class XmlParser {
		private final String ns = null;

		public void parse(InputStream in) throws XmlPullParserException,
				IOException {
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(
						XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				parser.setInput(in, null);
				parser.nextTag();
				readFeed(parser);
			} finally {
				in.close();
			}
		}

		private void readFeed(XmlPullParser parser)
				throws XmlPullParserException, IOException {
			parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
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
					spCpde.add(readText(parser));
				} else if (name.equals("SP_Name")) {
					parser.require(XmlPullParser.START_TAG, ns, "SP_Name");
					spName.add(readText(parser));
				} 
			}
			// A column the record leaves out reads as empty, so each list keeps one value a record.
			pad(loanCode, loanName, loanAmount, loanRecovery, balance, spCpde, spName);
		}

		@SafeVarargs
		private void pad(ArrayList<String>... columns) {
			int rows = 0;
			for (ArrayList<String> column : columns)
				rows = Math.max(rows, column.size());
			for (ArrayList<String> column : columns)
				while (column.size() < rows)
					column.add("");
		}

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
	
	
	private class WSTask extends AsyncTask<Void, Void, Void> {

		String line = null;

		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected Void doInBackground(Void... unused) {
			try {
				SoapObject request = new SoapObject(NAMESPACE, method);
			
				request.addProperty("supCode", scode);
				request.addProperty("year", year);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				
				
				
				envelope.setOutputSoapObject(request);
				envelope.implicitTypes = true;
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,200000);
				
				
				androidHttpTransport.debug = true;
					
				// this is the actual part that will call the webservice
				androidHttpTransport.call(SOAP_ACTION, envelope);
				if (envelope.bodyIn instanceof SoapFault) {
					SoapFault fault = (SoapFault) envelope.bodyIn;
					message = fault.getMessage();
				} else {
					SoapObject response = (SoapObject) envelope.bodyIn;
					message = response.getPropertyAsString(
							"getSuperviserWiseLoanHeadWiseSummaryResult").toString();
				}
			} catch (Exception e) {
				Log.e("Exception", String.valueOf(e.getMessage()));
				message = null;
			}
			return (null);
		}

		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			if (message != null) {
				InputStream stream;
				try {
					stream = new ByteArrayInputStream(message.getBytes("UTF-8"));
					XmlParser xmlParser = new XmlParser();
					xmlParser.parse(stream);
					
					if (loanCode.size() != 0) {
						showSummary();
					} else {
						showDialog2("No Data Found For " + sName);
					}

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


}
