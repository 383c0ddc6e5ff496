/*
 * Fetches a loan-wise summary from a SOAP web service and shows it as a table. onCreate reads
 * filter codes and display names from the intent's "bundle" extra, shows a progress dialog and
 * starts WSTask, whose background call leaves the reply XML in message. Back on the UI thread,
 * XmlParser fills seven parallel lists with one entry per Table record. showSummary then turns
 * each record into a row with addRow, which also sums three amount columns, and ends with a totals
 * row from addSummaryRow. An empty or failed reply ends in a dialog whose Ok button closes the
 * screen.
 */
package com.syrorex.parle_sgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import static util.Columns.pad;

public class VWLHWSReportActivity extends Activity 
{
	private TableLayout table;
	/**
	 * Display names from the bundle; an empty one hides its header block in onCreate.
	 */
	private String sName, vName, lName;
	private TableRow.LayoutParams lp;
	private ViewGroup.LayoutParams lpRow;
	private String id;
	
	/**
	 * Shown from onCreate until the delayed runnable in showSummary dismisses it.
	 */
	private ProgressDialog myPd_ring;
	
	private String vCode, lCode;
	private WSTask wsTask;
	/**
	 * Raw reply text, written by doInBackground and read by onPostExecute: the result XML, a fault
	 * message, or null when the call threw.
	 */
	private String message;
	/**
	 * Supervisor code and year, sent to the service together with vCode and lCode.
	 */
	private String scode, year;
	/**
	 * Parallel column lists: entry i of each belongs to the i-th Table record. showSummary sets
	 * them all to null once the rows are built.
	 */
	private ArrayList<String> loanCode, loanName, loanAmount, loanRecovery, balance, spCode, spName;
	/**
	 * Running totals that addRow adds to and addSummaryRow prints; they start at 0 and nothing
	 * here resets them, so each row must be added exactly once.
	 */
	private double loanAmt, loanRecoveryAmt, loanBalanceAmt;
	
	/**
	 * Two decimals with comma grouping: 1234567.5 prints as 1,234,567.50 and 0 as 0.00.
	 */
	private DecimalFormat format = new DecimalFormat("###,###,##0.00");
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vwlhwsreport);
        // Shown before the request starts, so the wait covers both the call and the delayed table
        // build.
        myPd_ring = new ProgressDialog(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
    	myPd_ring.setTitle("Please wait");
    	myPd_ring.setMessage("Loading Data...");
    	myPd_ring.setIcon(R.drawable.logodlg);
    	myPd_ring.setCancelable(true); 
    	myPd_ring.setInverseBackgroundForced(true); 
        myPd_ring.show();
        
        // All seven values come from the "bundle" extra; an unset name must arrive as an empty
        // string, since a null name would make its equals check below throw.
        year = getIntent().getBundleExtra("bundle").getString("year");
        scode = getIntent().getBundleExtra("bundle").getString("scode");
        sName = getIntent().getBundleExtra("bundle").getString("sname");
        vCode = getIntent().getBundleExtra("bundle").getString("vcode");
        vName = getIntent().getBundleExtra("bundle").getString("vname");
        lCode = getIntent().getBundleExtra("bundle").getString("lcode");
        lName = getIntent().getBundleExtra("bundle").getString("lname");
        
        LinearLayout llVillage = (LinearLayout)findViewById(R.id.llVillage);
        LinearLayout llSuperwiser = (LinearLayout)findViewById(R.id.llSuperwiser);
        LinearLayout llLoan = (LinearLayout)findViewById(R.id.llLoan);
        
        // An empty name hides that header block; the name is still set on its TextView below.
        if(vName.equals(""))
        {
        	llVillage.setVisibility(View.GONE);
        }
        if(lName.equals(""))
        {
        	llLoan.setVisibility(View.GONE);
        }
        if(sName.equals(""))
        {
        	llSuperwiser.setVisibility(View.GONE);
        }
        
        final TextView tvSname = (TextView)findViewById(R.id.tv_sname);
        final TextView tvVname = (TextView)findViewById(R.id.tv_vname);        
        final TextView tvLname = (TextView)findViewById(R.id.tv_lname);        
        tvVname.setText(vName);
        tvSname.setText(sName);
        tvLname.setText(lName);
        
        table = (TableLayout)findViewById(R.id.table);
        
		// The lists must exist before the task starts, because XmlParser appends to them in
		// onPostExecute.
		loanCode = new ArrayList<String>();
		loanName = new ArrayList<String>();
		loanAmount = new ArrayList<String>();
		loanRecovery = new ArrayList<String>();
		balance = new ArrayList<String>();
		spCode = new ArrayList<String>();
		spName = new ArrayList<String>();
		
        // A new task is needed for each run, since an AsyncTask instance can execute only once.
        wsTask = new WSTask();
    	wsTask.execute();        
    }     
    
    @Override
    protected void onDestroy() {
        // A reply that comes after the screen is gone is dropped.
        wsTask.cancel(true);
        super.onDestroy();
    }

    private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://android.company.example/sugaruser.asmx";
	private static final String SOAP_ACTION = NAMESPACE+"getVillageWiseLoanHeadWiseSummary";
	/**
	 * Also names the result element: the reply text is read from the property method + "Result".
	 */
	private static final String method = "getVillageWiseLoanHeadWiseSummary";
    /**
     * Runs the SOAP call off the UI thread, then parses and shows the reply on it; the two halves
     * communicate only through the message field.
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
		protected Void doInBackground(Void... params) {
			try
			{				
				 // The property names must match the parameter names the service expects.
				 SoapObject request = new SoapObject(NAMESPACE,method);	
			        
					request.addProperty("villCode",vCode);
					request.addProperty("loanCode",lCode);
					request.addProperty("supCode",scode);
					request.addProperty("year",year);
					//Create envelope 
			        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 	
			        // Encodes the request in the form .NET web services expect.
			        envelope.dotNet=true;
			        //Assign it to envelope
			        envelope.setOutputSoapObject(request);
			        envelope.implicitTypes = true;
			        //Create instance to consume webservice
			        HttpTransportSE httpTransport = new HttpTransportSE(URL, 200000);
			        httpTransport.debug=true;
			        httpTransport.call(SOAP_ACTION, envelope);

	        		// A fault's text also becomes message and goes through the XML parser; text
	        		// that is not a NewDataSet document fails to parse, and the user sees "Network
	        		// Problem."
	        		if (envelope.bodyIn instanceof SoapFault) 
					{ 
						 SoapFault fault = (SoapFault)envelope.bodyIn;
						 message = fault.getMessage();
					}
					else 
					{
						 SoapObject result = (SoapObject)envelope.bodyIn;
						 // The result is itself an XML document carried as a string, which
						 // XmlParser parses later.
						 message = result.getPropertyAsString(method+"Result").toString();
					}
			}catch(Exception e)
			{
				// Any failure, a timeout included, leaves message null, which onPostExecute
				// reports as a network problem.
				Log.e("Exception", String.valueOf(e.getMessage()));
				 message = null;
			}			

			return null;
		}
		
		/**
		 * Runs on the UI thread after doInBackground, so it can fill the lists and touch views
		 * directly.
		 */
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			
			
			if(message!=null)
			{				
				try {
					// Parsed from UTF-8 bytes; setInput receives a null encoding, so the parser
					// works out the encoding itself.
					ByteArrayInputStream bis = new ByteArrayInputStream(message.getBytes("UTF-8"));
					XmlParser parser = new XmlParser();
					parser.parse(bis);
					// A reply with no Table records leaves loanCode empty and ends in "No Data
					// Found.".
					if(loanCode.size() != 0)
					{
						showSummary();
					}
					else
					{
						showDialog2("No Data Found.");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					showDialog2("Network Problem.");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else
			{
				showDialog2("Network Problem.");
			}
		}
	}
	
    /**
     * Builds the table one second after being called, on the thread the Handler binds to; since
     * the caller is onPostExecute, that is the UI thread.
     */
    private void showSummary()
    {    	
    	Handler handler = new Handler();
        handler.postDelayed(new Runnable() 
        {	
			@Override
            public void run()
			{
				int count = loanCode.size();
		    	if(loanCode.size() > 0)
		    	{
			    	for(int i=0; i<count; i++)
			    	{
			    		addRow(i);
			    		
			    		// Requests garbage collection at rows 0, 50, 100 and so on while views
			    		// pile up.
			    		if(i%50 == 0)
	                    {
	                        System.gc();
	                    }
	                    
			    	}
			    	// The totals row must come last, because it prints the sums that addRow builds
			    	// up across all rows.
			    	addSummaryRow(0);
		    	}
		    	
		    	// Once the lists are released, the table can be built only once per screen.
		    	loanCode = null;
	    		loanName = null;
	    		loanAmount = null;
	    		loanRecovery = null;
	    		balance = null;
	    		spCode = null;
	    		spName = null;
	    		
	    		// This is the only place the wait dialog is dismissed, so on the success path it
	    		// also covers the one-second delay.
	    		myPd_ring.dismiss();
			}
		}, 1000);
    }
    
    /**
     * A TableRow with an extra grower_id slot.
     */
    class MyTableRow extends TableRow
    {
		String grower_id;

		public MyTableRow(Context context) {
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
     * Builds row index from the lists and adds its three amounts to the running totals, so index
     * must be valid in loanAmount, loanRecovery and balance as well as in the text lists.
     */
    private void addRow(int index)
    {
    	lp = new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// The 1-pixel margins let the row's black background show between the cells as grid lines.
		lp.setMargins(1, 1, 1, 1);
		
		MyTableRow tr = new MyTableRow(this);
		
		lpRow = new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);		
		tr.setLayoutParams(lpRow);
		
    	TextView tvLoanCode = new TextView(this);
		TextView tvLoanName = new TextView(this);
		TextView tvLoanAmt = new TextView(this);
		TextView tvLoanRecovery = new TextView(this);
		TextView tvLoanBalance = new TextView(this);
		TextView tvSpCode = new TextView(this);
		TextView tvSpName = new TextView(this);
		
		tvLoanCode.setTextSize(18);
		tvLoanName.setTextSize(18);
		tvLoanAmt.setTextSize(18);
		tvLoanRecovery.setTextSize(18);
		tvLoanBalance.setTextSize(18);
		tvSpCode.setTextSize(18);
		tvSpName.setTextSize(18);
		
		tvLoanCode.setPadding(5, 1, 5, 1);
		tvLoanName.setPadding(5, 1, 5, 1);
		tvLoanAmt.setPadding(5, 1, 5, 1);
		tvLoanRecovery.setPadding(5, 1, 5, 1);
		tvLoanBalance.setPadding(5, 1, 5, 1);
		tvSpCode.setPadding(5, 1, 5, 1);
		tvSpName.setPadding(5, 1, 5, 1);
		
		tvLoanCode.setGravity(Gravity.LEFT);
		tvLoanName.setGravity(Gravity.LEFT);
		tvLoanAmt.setGravity(Gravity.RIGHT);
		tvLoanRecovery.setGravity(Gravity.RIGHT);
		tvLoanBalance.setGravity(Gravity.RIGHT);
		tvSpCode.setGravity(Gravity.LEFT);
		tvSpName.setGravity(Gravity.LEFT);
		
		// Even rows get the gradient drawable and odd rows plain white: rows 0, 2 and 4 are
		// shaded, rows 1 and 3 are not.
		if(index%2 == 0)
		{
			tvLoanCode.setBackgroundResource(R.drawable.gradient);
			tvLoanName.setBackgroundResource(R.drawable.gradient);
			tvLoanAmt.setBackgroundResource(R.drawable.gradient);
			tvLoanRecovery.setBackgroundResource(R.drawable.gradient);
			tvLoanBalance.setBackgroundResource(R.drawable.gradient);
			tvSpCode.setBackgroundResource(R.drawable.gradient);
			tvSpName.setBackgroundResource(R.drawable.gradient);
		}
		else
		{
			tvLoanCode.setBackgroundColor(android.graphics.Color.WHITE);
			tvLoanName.setBackgroundColor(android.graphics.Color.WHITE);
			tvLoanAmt.setBackgroundColor(android.graphics.Color.WHITE);
			tvLoanRecovery.setBackgroundColor(android.graphics.Color.WHITE);
			tvLoanBalance.setBackgroundColor(android.graphics.Color.WHITE);
			tvSpCode.setBackgroundColor(android.graphics.Color.WHITE);
			tvSpName.setBackgroundColor(android.graphics.Color.WHITE);
		}		
		
		tvLoanCode.setText(loanCode.get(index));
		tvLoanName.setText(loanName.get(index));
		tvLoanAmt.setText(loanAmount.get(index));
		tvLoanRecovery.setText(loanRecovery.get(index));
		tvLoanBalance.setText(balance.get(index));
		
			// amount turns each displayed string into a double; the cell shows the service's text,
			// while the total uses the parsed value.
			double lAmt =  amount(loanAmount.get(index));
			double lRec =  amount(loanRecovery.get(index));
			double lBal =  amount(balance.get(index));
			
			loanAmt = loanAmt + lAmt;
			loanRecoveryAmt = loanRecoveryAmt + lRec;
			loanBalanceAmt = loanBalanceAmt + lBal;
		
		// Cell height is one text line plus 20 px, so every cell in the row matches.
		int height = tvLoanCode.getLineHeight();
		height = height + 20;
		tvLoanCode.setHeight(height);
		tvLoanName.setHeight(height);
		tvLoanAmt.setHeight(height);
		tvLoanRecovery.setHeight(height);
		tvLoanBalance.setHeight(height);
		tvSpCode.setHeight(height);
		tvSpName.setHeight(height);
		
		// Only these five cells go into the row, giving five columns: code, name, amount, recovery
		// and balance.
		tr.addView(tvLoanCode, lp);
		tr.addView(tvLoanName, lp);
		tr.addView(tvLoanAmt, lp);
		tr.addView(tvLoanRecovery, lp);
		tr.addView(tvLoanBalance, lp);

		tr.setBackgroundColor(android.graphics.Color.BLACK);
		
		//Add row to table
		table.addView(tr, new TableLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * Appends an orange totals row in larger text, using the sums addRow left in loanAmt,
     * loanRecoveryAmt and loanBalanceAmt.
     */
    private void addSummaryRow(int index)
    {    		
    	lp = new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		lp.setMargins(1, 1, 1, 1);
		
		MyTableRow tr = new MyTableRow(this);
		
		lpRow = new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);		
		tr.setLayoutParams(lpRow);
		
    	TextView tvLoanCode = new TextView(this);
		TextView tvLoanName = new TextView(this);
		TextView tvLoanAmt = new TextView(this);
		TextView tvLoanRecovery = new TextView(this);
		TextView tvLoanBalance = new TextView(this);
		TextView tvSpCode = new TextView(this);
		TextView tvSpName = new TextView(this);
		
		tvLoanCode.setTextSize(22);
		tvLoanName.setTextSize(22);
		tvLoanAmt.setTextSize(22);
		tvLoanRecovery.setTextSize(22);
		tvLoanBalance.setTextSize(22);
		tvSpCode.setTextSize(22);
		tvSpName.setTextSize(22);
		
		tvLoanCode.setPadding(5, 1, 5, 1);
		tvLoanName.setPadding(5, 1, 5, 1);
		tvLoanAmt.setPadding(5, 1, 5, 1);
		tvLoanRecovery.setPadding(5, 1, 5, 1);
		tvLoanBalance.setPadding(5, 1, 5, 1);
		tvSpCode.setPadding(5, 1, 5, 1);
		tvSpName.setPadding(5, 1, 5, 1);
		
		tvLoanCode.setGravity(Gravity.LEFT | Gravity.CENTER);
		tvLoanName.setGravity(Gravity.CENTER);
		tvLoanAmt.setGravity(Gravity.RIGHT | Gravity.CENTER);
		tvLoanRecovery.setGravity(Gravity.RIGHT | Gravity.CENTER);
		tvLoanBalance.setGravity(Gravity.RIGHT | Gravity.CENTER);
		tvSpCode.setGravity(Gravity.LEFT | Gravity.CENTER);
		tvSpName.setGravity(Gravity.CENTER);
		
		tvLoanCode.setBackgroundColor(getResources().getColor(R.color.orange));
		tvLoanName.setBackgroundColor(getResources().getColor(R.color.orange));
		tvLoanAmt.setBackgroundColor(getResources().getColor(R.color.orange));
		tvLoanRecovery.setBackgroundColor(getResources().getColor(R.color.orange));
		tvLoanBalance.setBackgroundColor(getResources().getColor(R.color.orange));
		tvSpCode.setBackgroundColor(getResources().getColor(R.color.orange));
		tvSpName.setBackgroundColor(getResources().getColor(R.color.orange));
		
		tvLoanCode.setText("Total");
		tvLoanName.setText("------------->");
		// Example: rows with amounts 1000 and 250.5 print 1,250.50 here.
		tvLoanAmt.setText(String.valueOf(format.format(loanAmt)));
		tvLoanRecovery.setText(String.valueOf(format.format(loanRecoveryAmt)));
		tvLoanBalance.setText(String.valueOf(format.format(loanBalanceAmt)));
		
		int height = tvLoanCode.getLineHeight();
		// An extra 30 px instead of 20 makes the totals row taller than the data rows.
		height = height + 30;
		tvLoanCode.setHeight(height);
		tvLoanName.setHeight(height);
		tvLoanAmt.setHeight(height);
		tvLoanRecovery.setHeight(height);
		tvLoanBalance.setHeight(height);
		tvSpCode.setHeight(height);
		tvSpName.setHeight(height);
		
		// Same five-cell layout as addRow, so the totals line up under their columns.
		tr.addView(tvLoanCode, lp);
		tr.addView(tvLoanName, lp);
		tr.addView(tvLoanAmt, lp);
		tr.addView(tvLoanRecovery, lp);
		tr.addView(tvLoanBalance, lp);

		tr.setBackgroundColor(android.graphics.Color.BLACK);
		
		//Add row to table
		table.addView(tr, new TableLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * Pull parser for the reply: it expects a NewDataSet root whose Table children each hold one
     * record, and appends each field's text to the activity's lists.
     */
    public class XmlParser 
    {

    	// We don't use namespaces
    	private final String ns = null;

    	/**
    	 * Closes the stream even when parsing throws; the exception still reaches onPostExecute.
    	 */
    	public void parse(InputStream in) throws XmlPullParserException, IOException 
    	{
    		try {
    			XmlPullParser parser = Xml.newPullParser();
    			// With namespace processing off, tags match on their plain names.
    			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
    			parser.setInput(in, null);
    			parser.nextTag();
    			readFeed(parser);
    		} finally {
    			in.close();
    		}       
    	}

    	private void readFeed(XmlPullParser parser) throws XmlPullParserException, IOException 
    	{		
    		// Throws XmlPullParserException if the first tag is not NewDataSet.
    		parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");		
    		String tag;
    		// readEntry consumes each Table through its end tag, so when every child is a Table,
    		// the END_TAG that stops this loop is the root's own.
    		while (parser.next() != XmlPullParser.END_TAG) 
    		{
    			if (parser.getEventType() != XmlPullParser.START_TAG) 
    			{
    				continue;
    			}
    			tag = parser.getName();	
    			// Starts by looking for the Table tag					
    			if (tag.equals("Table")) 
    			{
    				readEntry(parser);
    			} 
    		} 
    	}
    	// Parses the fields of one Table entry into the row lists; unknown tags are read and ignored.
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
    			// Each readText call leaves the parser on the field's end tag, so the next() in
    			// the loop moves on to the following field.
    			if (name.equals("LoanCode")) 
    			{
    				parser.require(XmlPullParser.START_TAG, ns, "LoanCode");
    				loanCode.add(readText(parser));    				
    			} 
    			else if (name.equals("LoanName")) 
    			{
    				parser.require(XmlPullParser.START_TAG, ns, "LoanName");
    				loanName.add(readText(parser));    				
    			} 
    			else if (name.equals("LoanAmount")) 
    			{
    				parser.require(XmlPullParser.START_TAG, ns, "LoanAmount");
    				loanAmount.add(readText(parser));    				
    			} 
    			else if (name.equals("LoanRecovery")) 
    			{
    				parser.require(XmlPullParser.START_TAG, ns, "LoanRecovery");
    				loanRecovery.add(readText(parser));  				
    			}
    			else if (name.equals("Balance")) 
    			{
    				parser.require(XmlPullParser.START_TAG, ns, "Balance");
    				balance.add(readText(parser));    				
    			}
    			else if (name.equals("sp_code"))
    			{
    				parser.require(XmlPullParser.START_TAG, ns, "sp_code");
    				spCode.add(readText(parser));  				    				
    			}
    			else if (name.equals("SP_Name"))
    			{
    				parser.require(XmlPullParser.START_TAG, ns, "SP_Name");
    				spName.add(readText(parser));    				    				
    			}
    			else 
    			{
    				parser.require(XmlPullParser.START_TAG, ns, name);
    				readText(parser);
    			}
    		} 
    		// A column the record leaves out reads as empty, so each list keeps one value a record.
    		pad(loanCode, loanName, loanAmount, loanRecovery, balance, spCode, spName);
    	}

    	// Extracts the text value of the current tag.
    	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
    		// Returns "" for an empty element such as <Balance/>; in that case next() already
    		// lands on the end tag and nextTag is not called.
    		String result = "";
    		if (parser.next() == XmlPullParser.TEXT) {
    			result = parser.getText();

    			// Moves onto the closing tag, so the text case and the empty case both end on the
    			// same event.
    			parser.nextTag();

    		}
    		return result;
    	}
    }
    
    /**
     * Shows a message that back or an outside touch cannot dismiss; Ok closes the dialog and
     * finishes the activity.
     */
    public void showDialog2(String errMessage) 
	{
    	Context m_context = this;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(m_context,android.R.style.Theme_DeviceDefault_Dialog));
		alertDialog
				.setMessage(errMessage)
				.setCancelable(false)
				.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog,int id) 
						{
							dialog.cancel();
							finish();
						}
					});
		AlertDialog alert = alertDialog.create();
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.setIcon(R.drawable.logodlg);
		alert.show();
	}
}
