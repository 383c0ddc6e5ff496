/*
 * Fetches a loan summary for the year passed in the launching intent from a SOAP web service and
 * shows it as a table with a totals row. onCreate reads the year, shows a progress dialog and
 * starts WSTask. The task calls the service on a worker thread and stores the returned XML text in
 * message. onPostExecute then runs XmlParser, which appends each record's fields to seven parallel
 * lists, and calls showSummary, which builds one row per entry plus a total row and dismisses the
 * dialog. A failed call, or XML the parser rejects, ends in a dialog that closes the activity.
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
import android.view.ViewGroup.LayoutParams;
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

public class LoanHeadWiseSummaryActivity extends Activity {
	

	/**
	 * The action, method name and namespace must match what the service expects; method also
	 * builds the result property name read in doInBackground, "getLoanHeadWiseSummaryResult".
	 */
	private static final String SOAP_ACTION = "http://tempuri.org/getLoanHeadWiseSummary";
	private static final String method = "getLoanHeadWiseSummary";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://android.sugar-portal.example/sugaruser.asmx";
	
	/**
	 * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute.
	 * It holds the result XML, the SOAP fault text, or null after an exception.
	 */
	private String message;
	
	private WSTask wsTask;
	
	/**
	 * Shown at the end of onCreate and dismissed only at the end of the delayed runnable in
	 * showSummary.
	 */
	private static ProgressDialog myPd_ring;
	
	/**
	 * Used only for the totals row. For example, 1234567.5 becomes "1,234,567.50" and 0 becomes
	 * "0.00".
	 */
	private DecimalFormat format = new DecimalFormat ("###,###,##0.00");
	
	private ArrayList<String[]> list1, list2;
	private TableLayout table;
	private TableRow.LayoutParams lp;
	private LayoutParams lpRow;
	
	/**
	 * Parallel lists: position i of every list together forms data row i. They stay aligned only
	 * if every Table element in the response carries all seven tags, because each list grows only
	 * when its own tag is read.
	 */
	private ArrayList<String> loanCode, LoanSeq, LoanType, loanName, loanAmount, loanRecovery, balance;
	/**
	 * Running totals of the three money columns. They start at zero, grow by one entry each time
	 * addRow runs, and are read once by addSummaryRow.
	 */
	private double loanAmt,loanRecoveryAmt,loanBalanceAmt;
	private String id, year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_head_wise_summary);
		
		loanCode = new ArrayList<String>();
		LoanSeq = new ArrayList<String>();
		LoanType = new ArrayList<String>();
		loanName = new ArrayList<String>();
		loanAmount = new ArrayList<String>();
		loanRecovery = new ArrayList<String>();
		balance = new ArrayList<String>();
		
		// The launching intent must carry a Bundle under "bundle"; its "year" string is sent as
		// the service's only parameter.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		year = bundle.getString("year");
		
		table = (TableLayout) findViewById(R.id.table);
		
		lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	    lp.setMargins(1, 1, 1, 1);
    	lpRow = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	
    	Runtime.getRuntime().maxMemory();
    	
    	myPd_ring = new ProgressDialog(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
    	myPd_ring.setTitle("Please wait");
    	myPd_ring.setMessage("Loading Data...");
    	myPd_ring.setIcon(R.drawable.logodlg);
    	// Cancelable, so the user can dismiss the loading dialog with back while the request is
    	// still running.
    	myPd_ring.setCancelable(true);
    	myPd_ring.setInverseBackgroundForced(true);
    	myPd_ring.show();
		
		// Started only after the lists exist, because the parser that runs in onPostExecute
		// appends to them.
		wsTask = new WSTask();
		wsTask.execute();
		
	}
	
	public void showDialog2(String message)
	   {
	      // Modal message dialog used on failure paths. It cannot be dismissed by back; pressing
	      // Ok closes it and finishes the activity.
	      AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
	      builder.setMessage(message)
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
	 * Builds the table one second after being called, on the UI thread through a Handler. It adds
	 * the totals row only when at least one entry was parsed, but it always dismisses the progress
	 * dialog. The lists are set to null afterwards, so it can run only once per fetch.
	 */
	private void showSummary()
	{
		
		final Handler handler = new Handler();
    	handler.postDelayed(new Runnable() {

    		@Override
			public void run()
			{
    			
            	int count = loanCode.size();
            	if(loanCode.size() > 0)
            	{
            		for (int i = 0; i < count; i++) 
                    {
            			addRow(i);
            			// Requests garbage collection at rows 0, 50, 100 and so on while many
            			// TextViews are being created.
            			if(i % 50 == 0)
			    		{
			    			System.gc();
			    		}
                    }
            		addSummaryRow(loanCode.size());
            	}
    			loanCode = null;
    			LoanSeq = null;
    	    	LoanType = null;
    	    	loanName = null;
    	    	loanAmount = null;
    	    	loanRecovery = null;
    	    	balance = null;
            	myPd_ring.dismiss();
			}
		}, 1000);
	}
	
	 /**
	  * Creates one row of seven cells, in the column order code, seq, type, name, amount,
	  * recovery, balance. It also adds this entry's amounts to the running totals, so each index
	  * must be added exactly once, and all rows must be added before addSummaryRow.
	  */
	 private void addRow(int index)
	    {
	    	TableRow.LayoutParams lp;
			lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		    // The 1-pixel margins let the row's black background show between cells, which draws
		    // the grid lines.
		    lp.setMargins(1, 1, 1, 1);
		    
	    	MyTableRow row = new MyTableRow(LoanHeadWiseSummaryActivity.this);
	    	row.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    	
	    	TextView tvLoanRecovery, tvLoanBalance, tvLoanCode, tvLoanName, tvLoanAmt, tvLoanType, tvLoanSeq;
	    	tvLoanRecovery = new TextView(LoanHeadWiseSummaryActivity.this);
	    	tvLoanBalance = new TextView(LoanHeadWiseSummaryActivity.this);
	    	tvLoanCode = new TextView(LoanHeadWiseSummaryActivity.this);
	    	tvLoanName = new TextView(LoanHeadWiseSummaryActivity.this);
	    	tvLoanAmt = new TextView(LoanHeadWiseSummaryActivity.this);
	    	tvLoanType = new TextView(LoanHeadWiseSummaryActivity.this);
	    	tvLoanSeq = new TextView(LoanHeadWiseSummaryActivity.this);
	    	
	    	float fontSize = 18;
	    	tvLoanRecovery.setTextSize(fontSize);
	    	tvLoanBalance.setTextSize(fontSize);
	    	tvLoanCode.setTextSize(fontSize);
	    	tvLoanName.setTextSize(fontSize);
	    	tvLoanAmt.setTextSize(fontSize);
	    	tvLoanType.setTextSize(fontSize);
	    	tvLoanSeq.setTextSize(fontSize);
	    	
	    	tvLoanRecovery.setGravity(Gravity.RIGHT);
	    	tvLoanBalance.setGravity(Gravity.RIGHT);
	    	tvLoanCode.setGravity(Gravity.LEFT);
	    	tvLoanName.setGravity(Gravity.LEFT);
	    	tvLoanAmt.setGravity(Gravity.RIGHT);
	    	tvLoanType.setGravity(Gravity.RIGHT);
	    	tvLoanSeq.setGravity(Gravity.RIGHT);
	    	
	    	tvLoanRecovery.setPadding(5, 1, 5, 1);
	    	tvLoanBalance.setPadding(5, 1, 5, 1);
	    	tvLoanCode.setPadding(5, 1, 5, 1);
	    	tvLoanName.setPadding(5, 1, 5, 1);
	    	tvLoanAmt.setPadding(5, 1, 5, 1);
	    	tvLoanType.setPadding(5, 1, 5, 1);
	    	tvLoanSeq.setPadding(5, 1, 5, 1);
	    	
	    	// Alternating rows: even indexes 0, 2, 4 get the gradient drawable and odd indexes get
	    	// plain white.
	    	if (index % 2 == 0)
			{
	    		tvLoanRecovery.setBackgroundResource(R.drawable.gradient);
	    		tvLoanBalance.setBackgroundResource(R.drawable.gradient);
	    		tvLoanSeq.setBackgroundResource(R.drawable.gradient);
	    		tvLoanType.setBackgroundResource(R.drawable.gradient);
	    		tvLoanCode.setBackgroundResource(R.drawable.gradient);
	    		tvLoanName.setBackgroundResource(R.drawable.gradient);
	    		tvLoanAmt.setBackgroundResource(R.drawable.gradient);
			}
			else
			{
				tvLoanRecovery.setBackgroundColor(Color.WHITE);
				tvLoanBalance.setBackgroundColor(Color.WHITE);
				tvLoanSeq.setBackgroundColor(Color.WHITE);
				tvLoanType.setBackgroundColor(Color.WHITE);
				tvLoanCode.setBackgroundColor(Color.WHITE);
				tvLoanName.setBackgroundColor(Color.WHITE);
				tvLoanAmt.setBackgroundColor(Color.WHITE);
			}
	    	
	    	// The cells show the service's strings as received; only the totals are reformatted.
	    	tvLoanCode.setText(loanCode.get(index));
	    	tvLoanName.setText(loanName.get(index));
	    	tvLoanAmt.setText(loanAmount.get(index));
	    	tvLoanRecovery.setText(loanRecovery.get(index));
	    	tvLoanBalance.setText(balance.get(index));
	    	tvLoanSeq.setText(LoanSeq.get(index));
	    	tvLoanType.setText(LoanType.get(index));
	    	
	    	// The same three strings are converted with amount() for the totals, so the shown
	    	// values and the summed values come from the same text.
	    	double lAmt = amount(loanAmount.get(index));
	    	double lRec = amount(loanRecovery.get(index));
	    	double lBal = amount(balance.get(index));

	    	loanAmt += lAmt;
	    	loanRecoveryAmt += lRec;
	    	loanBalanceAmt += lBal;
	    	
	    	// The row height is one text line plus 20 pixels, applied to every cell so the seven
	    	// cells line up.
	    	int height = tvLoanRecovery.getLineHeight();
	    	height += 20;
	    	tvLoanRecovery.setHeight(height);
	    	tvLoanBalance.setHeight(height);
	    	tvLoanCode.setHeight(height);
	    	tvLoanName.setHeight(height);
	    	tvLoanAmt.setHeight(height);
	    	tvLoanType.setHeight(height);
	    	tvLoanSeq.setHeight(height);

	    	row.addView(tvLoanCode, lp);
	    	row.addView(tvLoanSeq, lp);
	    	row.addView(tvLoanType, lp);
	    	row.addView(tvLoanName, lp);
	    	row.addView(tvLoanAmt, lp);
	    	row.addView(tvLoanRecovery, lp);
	    	row.addView(tvLoanBalance, lp);
	    	row.setBackgroundColor(Color.BLACK);
	    	
	    	table.addView(row,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    }

	 /**
	  * Builds the final orange row with a larger font. The seq and type cells stay blank, the code
	  * cell reads "Total", and the money cells show the accumulated totals. For example, amounts
	  * "1000.5" and "250" summed in addRow give "1,250.50".
	  */
	 private void addSummaryRow(int index)
	    {
	    	TableRow.LayoutParams lp;
			lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		    lp.setMargins(1, 1, 1, 1);
		    
	    	MyTableRow row = new MyTableRow(LoanHeadWiseSummaryActivity.this);
	    	row.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    	
	    	TextView tvLoanAmt, tvLoanCode, tvLoanName, tvLoanRecovery, tvLoanBalance, tvLoanSeq, tvLoanType;
	    	tvLoanRecovery = new TextView(LoanHeadWiseSummaryActivity.this);
	    	tvLoanBalance = new TextView(LoanHeadWiseSummaryActivity.this);
	    	tvLoanCode = new TextView(LoanHeadWiseSummaryActivity.this);
	    	tvLoanName = new TextView(LoanHeadWiseSummaryActivity.this);
	    	tvLoanAmt = new TextView(LoanHeadWiseSummaryActivity.this);
	    	tvLoanSeq = new TextView(LoanHeadWiseSummaryActivity.this);
	    	tvLoanType = new TextView(LoanHeadWiseSummaryActivity.this);
	    	
	    	tvLoanRecovery.setPadding(10, 1, 5, 1);
	    	tvLoanBalance.setPadding(10, 1, 5, 1);
	    	tvLoanCode.setPadding(10, 1, 5, 1);
	    	tvLoanName.setPadding(10, 1, 5, 1);
	    	tvLoanAmt.setPadding(10, 1, 5, 1);
	    	tvLoanSeq.setPadding(10, 1, 5, 1);
	    	tvLoanType.setPadding(10, 1, 5, 1);
	    	
	    	float fontSize = 22;
	    	tvLoanRecovery.setTextSize(fontSize);
	    	tvLoanBalance.setTextSize(fontSize);
	    	tvLoanCode.setTextSize(fontSize);
	    	tvLoanName.setTextSize(fontSize);
	    	tvLoanAmt.setTextSize(fontSize);
	    	tvLoanSeq.setTextSize(fontSize);
	    	tvLoanType.setTextSize(fontSize);
	    	
	    	tvLoanRecovery.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	    	tvLoanBalance.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	    	tvLoanCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	    	tvLoanName.setGravity(Gravity.CENTER);
	    	tvLoanAmt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	    	tvLoanSeq.setGravity(Gravity.CENTER);
	    	tvLoanType.setGravity(Gravity.CENTER);
	    	
	    	int itemSummaryColor = getResources().getColor(R.color.orange);
	    	
	    	tvLoanRecovery.setBackgroundColor(itemSummaryColor);
	    	tvLoanBalance.setBackgroundColor(itemSummaryColor);
	    	tvLoanCode.setBackgroundColor(itemSummaryColor);
	    	tvLoanName.setBackgroundColor(itemSummaryColor);
	    	tvLoanAmt.setBackgroundColor(itemSummaryColor);
	    	tvLoanSeq.setBackgroundColor(itemSummaryColor);
	    	tvLoanType.setBackgroundColor(itemSummaryColor);
	    	
	    	tvLoanCode.setText("Total");
	    	tvLoanName.setText("------------->");
	    	tvLoanAmt.setText(String.valueOf(format.format(loanAmt)));
	    	tvLoanRecovery.setText(String.valueOf(format.format(loanRecoveryAmt)));
	    	tvLoanBalance.setText(String.valueOf(format.format(loanBalanceAmt)));
	    	
	    	// Taller than a data row, one line plus 30 pixels, to match the 22-point font.
	    	int height = tvLoanRecovery.getLineHeight();
	    	height += 30;
	    	tvLoanRecovery.setHeight(height);
	    	tvLoanBalance.setHeight(height);
	    	tvLoanCode.setHeight(height);
	    	tvLoanName.setHeight(height);
	    	tvLoanAmt.setHeight(height);
	    	tvLoanSeq.setHeight(height);
	    	tvLoanType.setHeight(height);

	    	row.addView(tvLoanCode, lp);
	    	row.addView(tvLoanSeq, lp);
	    	row.addView(tvLoanType, lp);
	    	row.addView(tvLoanName, lp);
	    	row.addView(tvLoanAmt, lp);
	    	row.addView(tvLoanRecovery, lp);
	    	row.addView(tvLoanBalance, lp);
	    	row.setBackgroundColor(Color.BLACK);
	    	
	    	table.addView(row,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    }
	 
	 /**
	  * TableRow with one extra string field that is set and read through the two accessors below.
	  */
	 class MyTableRow extends TableRow
	    {
	    	String grower_id;

	    	public MyTableRow(Context context)
	    	{
	    		super(context);
	    	}

	    	public void setGrower_id(String grower_id) {
	    		this.grower_id = grower_id;
	    	}

	    	public String getGrower_id() {
	    		return grower_id;
	    	}
	    }

	 /**
	  * Reads a NewDataSet document whose Table elements each become one entry in the activity's
	  * lists. The loops stop at the first END_TAG they reach, so they assume every child of Table
	  * is one of the seven names below; readText consumes each of those through its own end tag.
	  */
	 public class XmlParser 
		{
		    // We don't use namespaces
		    private final String ns = null;
		 
		    /**
		     * Namespaces are off and the encoding is detected from the stream. nextTag moves to
		     * the root element, and the stream is closed in finally even when parsing throws.
		     */
		    public void parse(InputStream in) throws XmlPullParserException, IOException 
		    {
		        try 
		        {
		            XmlPullParser parser = Xml.newPullParser();
		            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		            parser.setInput(in, null);
		            parser.nextTag();
			        readFeed(parser);
		        } 
		        finally {
		            in.close();
		        }
		    }
		 
		    private void readFeed(XmlPullParser parser) throws XmlPullParserException, IOException 
		    {
		    	// Throws XmlPullParserException when the root is not NewDataSet, for example when
		    	// message holds SOAP fault text; onPostExecute turns that into the network dialog.
		    	parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
		    	// Ends at the root's end tag, because each readEntry call has already consumed its
		    	// Table end tag.
		    	while (parser.next() != XmlPullParser.END_TAG) 
		        {		    		
		            if (parser.getEventType() != XmlPullParser.START_TAG) 
		            {
		                continue;	
		            }
		            if(parser.getName().equals("Table"))
		            {
		            	readEntry(parser);
		            }
		        }
		    } 
	 
		    /**
		     * Appends each recognised child's text to the list of the same name, in document
		     * order. One Table therefore adds one value to each list when all seven tags are
		     * present.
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

		        	if (name.equals("LoanCode"))
		        	{
		        		parser.require(XmlPullParser.START_TAG, ns, "LoanCode");
			            String LoanCode = readText(parser);
			            loanCode.add(LoanCode);
		        	}
		        	else if (name.equals("LoanSeq"))
		        	{
			            parser.require(XmlPullParser.START_TAG, ns, "LoanSeq");
			            String LoanSeq = readText(parser);
			            // The local variable shadows the list field, so the outer instance is
			            // named explicitly; the same holds for LoanType below.
			            LoanHeadWiseSummaryActivity.this.LoanSeq.add(LoanSeq);
		        	}
		        	else if (name.equals("LoanType"))
		        	{
		        		parser.require(XmlPullParser.START_TAG, ns, "LoanType");
		        		String LoanType = readText(parser);
		        		LoanHeadWiseSummaryActivity.this.LoanType.add(LoanType);
		        	}
		        	else if (name.equals("LoanName"))
		        	{				            
		        		parser.require(XmlPullParser.START_TAG, ns, "LoanName");
				        String LoanName = readText(parser);
			        	loanName.add(LoanName);
		        	}
		        	else if (name.equals("LoanAmount"))
		        	{
		        		parser.require(XmlPullParser.START_TAG, ns, "LoanAmount");
		        		String LoanAmount = readText(parser);
		        		loanAmount.add(LoanAmount);
		        	}
		        	else if (name.equals("LoanRecovery"))
		        	{
		        		parser.require(XmlPullParser.START_TAG, ns, "LoanRecovery");
		        		String LoanRecovery = readText(parser);
		        		loanRecovery.add(LoanRecovery);
		        	}
		        	else if (name.equals("Balance"))
		        	{
		        		parser.require(XmlPullParser.START_TAG, ns, "Balance");
		        		String Balance = readText(parser);
		        		balance.add(Balance);
		        	}
		        	
		        }
		    }

		    // Extracts the text value of the current tag.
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
	 * doInBackground runs on a worker thread and only sets message. onPostExecute runs on the UI
	 * thread, where parsing and table building happen.
	 */
	private class WSTask extends AsyncTask<Void, Void, Void>
	{
		String line = null;
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				SoapObject request = new SoapObject(NAMESPACE, method);
				request.addProperty("year", year);
		        // SOAP 1.1 envelope in ksoap2's .NET mode for an asmx service. implicitTypes
		        // leaves xsi:type attributes off the request.
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        envelope.dotNet = true;
		        envelope.setOutputSoapObject(request);
		        envelope.implicitTypes = true;

		        // The second argument is the timeout in milliseconds, that is 200 seconds.
		        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,200000);

		        // Makes the transport keep request and response dumps.
		        androidHttpTransport.debug = true;

		        androidHttpTransport.call(SOAP_ACTION, envelope);

		        // A fault's message is stored like a normal result, so it still reaches the XML
		        // parser in onPostExecute.
		        if (envelope.bodyIn instanceof org.ksoap2.SoapFault)
		        {
		            SoapFault results = (SoapFault) envelope.bodyIn;
                    message = results.getMessage();
                } 
		        else 
		        {
		        	SoapObject results = (SoapObject) envelope.bodyIn;

	                // The dataset XML comes back as a string property named after the method plus
	                // "Result".
	                message = results.getPropertyAsString(method + "Result").toString();
	                
                }

			}
			catch (Exception e)
			{
				// Any failure here, such as a connection error, a timeout or a failed cast, leaves
				// message null, which leads to the network dialog. String.valueOf turns a null
				// exception message into the text "null".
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
					// Encoded as UTF-8 bytes because the parser reads an InputStream and detects
					// the encoding itself.
					InputStream in = new ByteArrayInputStream(message.getBytes("UTF-8"));
	                XmlParser xmlParser = new XmlParser();
	                xmlParser.parse(in);
	                // Reached only when parsing finished without an exception. An
	                // UnsupportedEncodingException or IOException is only printed, and no dialog
	                // is shown.
	                showSummary();
	                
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
			{
				showDialog2("Network Problem.");
			}
		}
	}
}
