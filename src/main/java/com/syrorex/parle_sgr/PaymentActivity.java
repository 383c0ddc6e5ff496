/*
 * Shows one grower's payment records for a season in a table, fetched from a SOAP web service.
 * onCreate reads the year, village and grower codes from the launching intent, shows a progress
 * dialog and starts WSTask. WSTask calls the Payment operation in the background, then on the main
 * thread feeds the XML string it got back to XmlParser. XmlParser fills a set of parallel string
 * lists, one entry per record. showSummary then turns each index into a table row, adds a totals
 * row and closes the dialog; failures and empty results end in a dialog that finishes the
 * activity.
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

public class PaymentActivity extends Activity 
{
	
	/**
	 * The action, method name, endpoint and namespace together address the Payment operation, and
	 * the reply is read from its PaymentResult property.
	 */
	private static final String SOAP_ACTION = "http://tempuri.org/Payment";
	private static final String method = "Payment";
	private static final String URL = "http://android.sugarmill.example/sugaruser.asmx";
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Taken from the intent extras in onCreate and sent unchanged as the villcode, growcode and
	 * year request parameters.
	 */
	private String year,vcode,gCode;
	/**
	 * Set on the worker thread in doInBackground and read in onPostExecute, which AsyncTask runs
	 * after it. It holds the result string or a fault message, or null after any exception.
	 */
	private String message,id;
	private TableLayout table;
	private TableRow.LayoutParams lp;
	/**
	 * Parallel columns: the same index in each list describes one record. The padding after each
	 * parsed record keeps them equal in length, which addRow relies on when it reads several of
	 * them without a guard.
	 */
	private ArrayList<String>mNumber,mDate,m_date,netWeight,
	m_amount,m_loan,totalAmount,mpay_date,mAccount,payStatus,variety,bName;
	private ViewGroup.LayoutParams lpRow;
	/**
	 * The pattern always gives two fraction digits and at least one integer digit, so a total of 0
	 * prints as 0.00.
	 */
	private DecimalFormat format = new DecimalFormat("###,###,#0.00");
	/**
	 * Running sums that addRow adds to and addSummaryRow prints, so the summary row must be built
	 * only after every record row.
	 */
	private double loanAmt,totalAmt,m_amt;
	private WSTask wsTask;
	/**
	 * Static and shared by every instance; it is shown in onCreate and dismissed only at the end
	 * of showSummary's runnable.
	 */
	private static ProgressDialog myPd_ring;


	/**
	 * The lists must exist before the task starts, because the parser adds to them as soon as the
	 * response arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		ContextThemeWrapper cw1 = new ContextThemeWrapper( this, android.R.style.Theme_DeviceDefault_Dialog);
		myPd_ring = new ProgressDialog(cw1);
		myPd_ring.setTitle("Please wait");
		myPd_ring.setMessage("Loading Data...");
		myPd_ring.setIcon(R.drawable.logodlg);
		// Back can close the dialog, but the request keeps running and still builds the table or
		// shows its message.
		myPd_ring.setCancelable(true);
		myPd_ring.setInverseBackgroundForced(true);
		myPd_ring.show();
		
		// Each extra comes from a Bundle stored under the key "bundle"; if that Bundle is absent,
		// these calls throw.
		year = getIntent().getBundleExtra("bundle").getString("year");
		vcode = getIntent().getBundleExtra("bundle").getString("vill");
		gCode = getIntent().getBundleExtra("bundle").getString("grower");

		TextView tv_gcode = (TextView)findViewById(R.id.tv_gcode);
		TextView tv_vcode = (TextView)findViewById(R.id.tv_vcode);

		// The header shows code/name pairs, with the names read from static fields of
		// MainActivity.
		tv_gcode.setText(gCode+"/"+MainActivity.gName);
		tv_vcode.setText(vcode+"/"+MainActivity.vName);

		table = (TableLayout)findViewById(R.id.table);

		mNumber = new ArrayList<String>();
		mDate = new ArrayList<String>();
		m_date = new ArrayList<String>();
		netWeight = new ArrayList<String>();
		m_amount = new ArrayList<String>();
		m_loan = new ArrayList<String>();
		totalAmount = new ArrayList<String>();
		mpay_date = new ArrayList<String>();
		mAccount = new ArrayList<String>();
		payStatus = new ArrayList<String>();
		variety = new ArrayList<String>();
		bName = new ArrayList<String>();

		wsTask = new WSTask();
		wsTask.execute();
	}

	/**
	 * The Handler binds to the looper of the calling thread. It is called from onPostExecute, so
	 * the runnable runs on the main thread, where views may be touched.
	 */
	private void showSummary()
	{
		final Handler handler = new Handler();		
		// Rows are built after a 1000 ms delay, and the progress dialog stays up until they are
		// all added.
		handler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				Bundle bundle = PaymentActivity.this.getIntent().getBundleExtra("bundle");
				int len = mNumber.size();
				if(mNumber.size() > 0)
				{
					for(int i=0; i<len; i++)
					{
						addRow(i);
						// This requests a collection at i = 0, 50, 100 and so on, once for every
						// fifty rows.
						if(i % 50 == 0)
							System.gc();

					}
					// Runs after the loop, so totalAmt, loanAmt and m_amt already hold the sums of
					// every row.
					addSummaryRow(0);
				}
				// Several lists are dropped once they are rendered; the runnable runs once, so
				// nothing reads them again.
				mNumber = null;
				mDate = null;
				m_date = null;
				netWeight = null;
				m_amount = null;
				m_loan = null;
				totalAmount = null;
				myPd_ring.dismiss();
			}
		}, 1000L);
	}

	/**
	 * A TableRow that can also carry a grower id string through its setter and getter.
	 */
	class MyTableRow extends TableRow 
	{
		String grower_id;
		public MyTableRow(Context context) {
			super(context);
		}
		public void setGrower_id(String id)
		{
			grower_id = id;
		}
		public String getGrower_id()
		{
			return grower_id;
		}
	}

	/**
	 * Builds the row for record i from the parallel lists and adds its amounts to the running
	 * totals.
	 */
	private void addRow(int i)
	{

		lp = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.MATCH_PARENT); 
		// The cells get 1-pixel margins and the row gets a black background (set below), so black
		// lines show between the cells as grid lines.
		lp.setMargins(1, 1, 1, 1);

		lpRow = new ViewGroup.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.MATCH_PARENT); 
		final MyTableRow row = new MyTableRow(this);
		row.setLayoutParams(lpRow);

		final TextView tvnetWeight = new TextView(this);
		final TextView tvm_amount = new TextView(this);
		final TextView tvmNumber = new TextView(this);
		final TextView tv_mDate = new TextView(this);
		final TextView tv_MLoan = new TextView(this);
		final TextView tv_total = new TextView(this);
		final TextView tvpay_date = new TextView(this);
		final TextView bankName = new TextView(this);
		final TextView tvAccount = new TextView(this);
		final TextView tvVariety = new TextView(this);


		tvnetWeight.setTextSize(18);
		tvm_amount.setTextSize(18);
		tvmNumber.setTextSize(18);
		tv_mDate.setTextSize(18);
		tv_MLoan.setTextSize(18);
		tv_total.setTextSize(18);
		tvpay_date.setTextSize(18);
		bankName.setTextSize(18);
		tvAccount.setTextSize(18);
		tvVariety.setTextSize(18);

		tvnetWeight.setPadding(5, 1, 5, 1);
		tvm_amount.setPadding(5, 1, 5, 1);
		tvmNumber.setPadding(5, 1, 5, 1);
		tv_mDate.setPadding(5, 1, 5, 1);
		tv_MLoan.setPadding(5, 1, 5, 1);
		tv_total.setPadding(5, 1, 5, 1);
		tvpay_date.setPadding(5, 1, 5, 1);
		bankName.setPadding(5, 1, 5, 1);
		tvAccount.setPadding(5, 1, 5, 1);
		tvVariety.setPadding(5, 1, 5, 1);


		tvnetWeight.setGravity(Gravity.LEFT);
		tvm_amount.setGravity(Gravity.LEFT);
		tvmNumber.setGravity(Gravity.LEFT);
		tv_mDate.setGravity(Gravity.LEFT);
		tv_MLoan.setGravity(Gravity.LEFT);
		tv_total.setGravity(Gravity.LEFT);
		tvpay_date.setGravity(Gravity.LEFT);
		bankName.setGravity(Gravity.LEFT);
		tvAccount.setGravity(Gravity.LEFT);
		tvVariety.setGravity(Gravity.LEFT);


		// Rows alternate: i = 0 gets the gradient drawable, i = 1 plain white, i = 2 the gradient
		// again.
		if ((i % 2) == 0)
		{

			tvnetWeight.setBackgroundResource(R.drawable.gradient);
			tvm_amount.setBackgroundResource(R.drawable.gradient);
			tvmNumber.setBackgroundResource(R.drawable.gradient);
			tv_mDate.setBackgroundResource(R.drawable.gradient);
			tv_MLoan.setBackgroundResource(R.drawable.gradient);
			tv_total.setBackgroundResource(R.drawable.gradient);
			tvpay_date.setBackgroundResource(R.drawable.gradient);
			bankName.setBackgroundResource(R.drawable.gradient);
			tvAccount.setBackgroundResource(R.drawable.gradient);
			tvVariety.setBackgroundResource(R.drawable.gradient);


		} else
		{

			tvnetWeight.setBackgroundColor(Color.WHITE);
			tvm_amount.setBackgroundColor(Color.WHITE);
			tvmNumber.setBackgroundColor(Color.WHITE);
			tv_mDate.setBackgroundColor(Color.WHITE);
			tv_MLoan.setBackgroundColor(Color.WHITE);
			tv_total.setBackgroundColor(Color.WHITE);
			tvpay_date.setBackgroundColor(Color.WHITE);
			bankName.setBackgroundColor(Color.WHITE);
			tvAccount.setBackgroundColor(Color.WHITE);
			tvVariety.setBackgroundColor(Color.WHITE);

		}
		

		// Each column falls back to an empty cell when its list has no entry at i.
		try
		{  
			tvmNumber.setText(mNumber.get(i)); 
		}
		catch(Exception e)
		{
			tvmNumber.setText("");
		}

		try
		{
			tv_mDate.setText(mDate.get(i));
		}
		catch(Exception e)
		{
			tv_mDate.setText("");
		}
		try
		{
			tvnetWeight.setText(netWeight.get(i));
		}
		catch(Exception e)
		{
			tvnetWeight.setText("");
		}
		try
		{
			tvm_amount.setText(m_amount.get(i));
		}
		catch(Exception e)
		{
			tvm_amount.setText("");
		}
		try
		{
			tv_MLoan.setText(m_loan.get(i));
		}
		catch(Exception e)
		{
			tv_MLoan.setText("");
		}
		try
		{
			tv_total.setText(totalAmount.get(i));
		}
		catch(Exception e)
		{
			tv_total.setText("");
		}
		try
		{
			tvpay_date.setText(mpay_date.get(i));
		}
		catch(Exception e)
		{
			tvpay_date.setText("");
		}
		try
		{
			bankName.setText(bName.get(i));
		}
		catch(Exception e)
		{
			bankName.setText("");
		}
		try
		{
			tvAccount.setText(mAccount.get(i));
		}
		catch(Exception e)
		{
			tvAccount.setText("");
		}
		try
		{
			tvVariety.setText(variety.get(i));
		}
		catch(Exception e)
		{
			tvVariety.setText("");
		}
		
		// Unlike the cells above, these reads have no fallback. They depend on totalAmount, m_loan
		// and m_amount being as long as mNumber. amount() from util.Columns turns each string into
		// the double that is summed.
		double amt = amount(totalAmount.get(i));
		double ln = amount(m_loan.get(i));

		totalAmt += amt;
		loanAmt += ln;
		m_amt += amount(m_amount.get(i));


		// Every cell gets the same height of one text line plus 20 pixels, so the cells in a row
		// line up.
		int div1 = tvnetWeight.getLineHeight();
		int div2 = div1+20;

		tvnetWeight.setHeight(div2);
		tvm_amount.setHeight(div2);
		tvmNumber.setHeight(div2);
		tv_mDate.setHeight(div2);
		tv_MLoan.setHeight(div2);
		tv_total.setHeight(div2);
		tvpay_date.setHeight(div2);
		bankName.setHeight(div2);
		tvAccount.setHeight(div2);
		tvVariety.setHeight(div2);

		// This column order sets the table layout; addSummaryRow adds its cells in the same order
		// so the totals line up under their columns.
		row.addView(tvmNumber,lp);
		row.addView(tv_mDate,lp);

		row.addView(tvnetWeight,lp);
		row.addView(tvVariety,lp);
		row.addView(tvm_amount,lp);
		row.addView(tv_MLoan,lp);
		row.addView(tv_total,lp);
		row.addView(tvpay_date, lp);
		row.addView(bankName, lp);
		row.addView(tvAccount, lp);

		row.setBackgroundColor(Color.BLACK);
		table.addView(row,new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	
	/**
	 * Builds the closing row, styled like a record row but orange. It prints the three running
	 * sums under the amount, loan and total columns.
	 */
	private void addSummaryRow(int i)
	{
		lp = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.MATCH_PARENT); 
		lp.setMargins(1, 1, 1, 1);

		lpRow = new ViewGroup.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.MATCH_PARENT); 
		final MyTableRow row = new MyTableRow(this);
		row.setLayoutParams(lpRow);

		final TextView tvnetWeight = new TextView(this);
		final TextView tvm_amount = new TextView(this);
		final TextView tvmNumber = new TextView(this);
		final TextView tv_mDate = new TextView(this);
		final TextView tv_MLoan = new TextView(this);
		final TextView tv_total = new TextView(this);
		final TextView tvpay_date = new TextView(this);
		final TextView bankName = new TextView(this);
		final TextView tvAccount = new TextView(this);
		final TextView tvVariety = new TextView(this);


		tvnetWeight.setTextSize(18);
		tvm_amount.setTextSize(18);
		tvmNumber.setTextSize(18);
		tv_mDate.setTextSize(18);
		tv_MLoan.setTextSize(18);
		tv_total.setTextSize(18);
		tvpay_date.setTextSize(18);
		bankName.setTextSize(18);
		tvAccount.setTextSize(18);
		tvVariety.setTextSize(18);
		tvnetWeight.setPadding(5, 1, 5, 1);
		tvm_amount.setPadding(5, 1, 5, 1);
		tvmNumber.setPadding(5, 1, 5, 1);
		tv_mDate.setPadding(5, 1, 5, 1);
		tv_MLoan.setPadding(5, 1, 5, 1);
		tv_total.setPadding(5, 1, 5, 1);
		tvpay_date.setPadding(5, 1, 5, 1);
		bankName.setPadding(5, 1, 5, 1);
		tvAccount.setPadding(5, 1, 5, 1);
		tvVariety.setPadding(5, 1, 5, 1);
		tvnetWeight.setGravity(Gravity.LEFT);
		tvm_amount.setGravity(Gravity.LEFT);
		tvmNumber.setGravity(Gravity.LEFT);
		tv_mDate.setGravity(Gravity.LEFT);
		tv_MLoan.setGravity(Gravity.LEFT);
		tv_total.setGravity(Gravity.LEFT);
		tvpay_date.setGravity(Gravity.LEFT);
		bankName.setGravity(Gravity.LEFT);
		tvAccount.setGravity(Gravity.LEFT);
		tvVariety.setGravity(Gravity.LEFT);
		tvnetWeight.setBackgroundColor(getResources().getColor(R.color.orange));
		tvm_amount.setBackgroundColor(getResources().getColor(R.color.orange));
		tvmNumber.setBackgroundColor(getResources().getColor(R.color.orange));
		tv_mDate.setBackgroundColor(getResources().getColor(R.color.orange));
		tv_MLoan.setBackgroundColor(getResources().getColor(R.color.orange));
		tv_total.setBackgroundColor(getResources().getColor(R.color.orange));
		tvpay_date.setBackgroundColor(getResources().getColor(R.color.orange));
		bankName.setBackgroundColor(getResources().getColor(R.color.orange));
		tvAccount.setBackgroundColor(getResources().getColor(R.color.orange));
		tvVariety.setBackgroundColor(getResources().getColor(R.color.orange));
		tvmNumber.setText("Total");
		// The label and arrow fill the number and date columns, and the other cells stay empty.
		tv_mDate.setText("-------------------------->");
		tvnetWeight.setText("");
		try
		{
			// m_amt is the sum of every m_amount entry read in addRow.
			tvm_amount.setText(String.valueOf(format.format(m_amt)));
		}
		catch(Exception e)
		{
			tvm_amount.setText("");
		}
		try
		{
			tv_MLoan.setText(String.valueOf(format.format(loanAmt)));
		}
		catch(Exception e)
		{
			tv_MLoan.setText("");
		}
		try
		{
			tv_total.setText(String.valueOf(format.format(totalAmt)));
		}
		catch(Exception e)
		{
			tv_total.setText("");
		}
		tvpay_date.setText("");
		bankName.setText("");
		tvAccount.setText("");
		tvVariety.setText("");


		int div1 = tvnetWeight.getLineHeight();
		int div2 = div1+20;
		tvnetWeight.setHeight(div2);
		tvm_amount.setHeight(div2);
		tvmNumber.setHeight(div2);
		tv_mDate.setHeight(div2);
		tv_MLoan.setHeight(div2);
		tv_total.setHeight(div2);
		tvpay_date.setHeight(div2);
		bankName.setHeight(div2);
		tvAccount.setHeight(div2);
		tvVariety.setHeight(div2);
		row.addView(tvmNumber,lp);
		row.addView(tv_mDate,lp);
		row.addView(tvnetWeight,lp);
		row.addView(tvVariety,lp);
		row.addView(tvm_amount,lp);
		row.addView(tv_MLoan,lp);
		row.addView(tv_total,lp);
		row.addView(tvpay_date, lp);
		row.addView(bankName, lp);
		row.addView(tvAccount, lp);
		row.setBackgroundColor(Color.BLACK);
		table.addView(row,new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * The dialog cannot be dismissed by Back or an outside touch, so Ok is the only way out, and
	 * it also finishes the activity.
	 */
	public void showDialog2(String msg) 
	{
		ContextThemeWrapper cw = new ContextThemeWrapper( this, android.R.style.Theme_DeviceDefault_Dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);
		builder.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.cancel();
				finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.show();
	}

	/**
	 * A non-static inner class, so the parser writes straight into the activity's lists.
	 */
	public class XmlParser 
	{  
		/**
		 * A null namespace makes require() check only the event type and the tag name.
		 */
		private final String ns = null;
		/**
		 * The stream is closed in the finally block even when parsing throws.
		 */
		public void parse(InputStream in) throws XmlPullParserException, IOException 
		{
			try 
			{
				XmlPullParser parser = Xml.newPullParser();
				// Namespace processing is off and no encoding is given, so the parser detects it
				// from the bytes or the XML declaration.
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				parser.setInput(in, null);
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
			String name;
			// The root must be NewDataSet. Otherwise this throws XmlPullParserException, which
			// onPostExecute reports as "Network Problem."
			parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
			while (parser.next() != XmlPullParser.END_TAG) 
			{
				if (parser.getEventType() != XmlPullParser.START_TAG) 
				{
					continue;
				}

				name = parser.getName();
				// Each Table child is one record; other start tags at this level are passed over.
				if (name.equals("Table")) 
				{
					readEntry(parser);
				} 
			}
		}
		/**
		 * Reads one Table element and appends each known child's text to its list.
		 */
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
				if (name.equals("m_number")) 
				{
					parser.require(XmlPullParser.START_TAG, ns, "m_number");
					mNumber.add(readText(parser));
				}
				else if (name.equals("m_dt")) 
				{
					parser.require(XmlPullParser.START_TAG, ns, "m_dt");
					mDate.add(readText(parser));
				} 
				else if (name.equals("NetWeight")) 
				{
					parser.require(XmlPullParser.START_TAG, ns, "NetWeight");
					netWeight.add(readText(parser));
				} 
				else if (name.equals("m_amount")) 
				{
					parser.require(XmlPullParser.START_TAG, ns, "m_amount");
					m_amount.add(readText(parser));
				} 
				else if (name.equals("Dedn")) 
				{
					parser.require(XmlPullParser.START_TAG, ns, "Dedn");
					// Dedn values fill the loan column.
					m_loan.add(readText(parser));
				} 
				else if (name.equals("m_payamt")) 
				{
					parser.require(XmlPullParser.START_TAG, ns, "m_payamt");
					// m_payamt values fill the total column and the total sum.
					totalAmount.add(readText(parser));
				} 
				else if (name.equals("m_advdtt")) 
				{
					parser.require(XmlPullParser.START_TAG, ns, "m_advdtt");
					mpay_date.add(readText(parser));
				} 
				else if (name.equals("m_accnt")) 
				{
					parser.require(XmlPullParser.START_TAG, ns, "m_accnt");
					mAccount.add(readText(parser));
				} 
				else if (name.equals("BankName")) 
				{
					parser.require(XmlPullParser.START_TAG, ns, "BankName");
					bName.add(readText(parser));
				}
				else if (name.equals("Variety")) 
				{
					parser.require(XmlPullParser.START_TAG, ns, "Variety");
					variety.add(readText(parser));
				}
				else
				{
					// Unknown child tags are still read, so the parser moves past them, but their
					// text is discarded.
					parser.require(XmlPullParser.START_TAG, ns, name);
					readText(parser);
				}
			}
			// A column the record leaves out reads as empty, so each list keeps one value a record.
			pad(mNumber, mDate, netWeight, m_amount, m_loan, totalAmount, mpay_date, mAccount, bName, variety);
		}

		/**
		 * With text, as in <m_number>12</m_number>, this returns "12" and leaves the parser on the
		 * end tag. An empty <m_number/> returns "" and also stops on its end tag, so the caller's
		 * next() moves on to the following sibling.
		 */
		private String readText(XmlPullParser parser) throws IOException, XmlPullParserException 
		{
			String result = "";
			if (parser.next() == XmlPullParser.TEXT) 
			{
				result = parser.getText();
				parser.nextTag();
			}
			return result;
		}
	}

	/**
	 * Runs the SOAP call off the main thread and handles the result on it.
	 */
	private class WSTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		/**
		 * Runs on a worker thread and only sets message. All view work waits for onPostExecute.
		 */
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			try 
			{
				SoapObject request = new SoapObject(NAMESPACE, method);
				request.addProperty("villcode", vcode);
				request.addProperty("growcode", gCode);
				request.addProperty("year", year);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				// Makes ksoap2 serialize the request in the form .NET ASMX services expect.
				envelope.dotNet = true;

				envelope.setOutputSoapObject(request);

				envelope.implicitTypes = true;
				// The read timeout is 200000 ms, which is 200 seconds.
				HttpTransportSE androidhttpTransport = new HttpTransportSE(URL, 200000); 
				androidhttpTransport.debug = true;
				//invoke webservice and get the response...
				androidhttpTransport.call(SOAP_ACTION, envelope);
				// A fault's message takes the same parse path as a normal result. Unless it is XML
				// with a NewDataSet root, it ends in the "Network Problem." dialog.
				if (envelope.bodyIn instanceof SoapFault) 
				{
					String str = ((SoapFault) envelope.bodyIn).getMessage();
					message = str; 

				} 
				else 
				{
					SoapObject envSoapObject = (SoapObject) envelope.bodyIn;
					// PaymentResult carries the XML document as plain text, which onPostExecute
					// parses.
					Object rec = envSoapObject.getPropertyAsString("PaymentResult");
					message = rec.toString();
				}
			} 
			catch (Exception e) 
			{
				// Any failure, including a timeout or a missing property, leaves message null, so
				// onPostExecute shows "Network Problem."
				Log.e("Exception", String.valueOf(e.getMessage()));
				message = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			if(message != null)
			{
				try 
				{
					// The response string is encoded as UTF-8 bytes so the pull parser can read it
					// as a stream.
					InputStream stream = new ByteArrayInputStream(message.getBytes("UTF-8"));
					XmlParser xmlparser = new XmlParser();
					xmlparser.parse(stream);
					// A well-formed reply with no Table records leaves mNumber empty and gets the
					// "No Data Found" dialog instead of a table.
					if(mNumber.size() != 0)
					{
						showSummary();
					}
					else
					{
						showDialog2("No Data Found For "+gCode);
					}
				}
				catch (UnsupportedEncodingException e) 
				{
					e.printStackTrace();
				} 
				catch (XmlPullParserException e) 
				{
					e.printStackTrace();
					showDialog2("Network Problem.");
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else
				showDialog2("Network Problem.");	
		}

	}

}
