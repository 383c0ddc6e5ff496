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

public class LoanHeadWiseSummaryActivity extends Activity {
	

	private static final String SOAP_ACTION = "http://tempuri.org/getLoanHeadWiseSummary";
	private static final String method = "getLoanHeadWiseSummary";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://android.sugar-portal.example/sugaruser.asmx";
	
	private String message;
	
	private WSTask wsTask;
	
	private static ProgressDialog myPd_ring;
	
	private DecimalFormat format = new DecimalFormat ("###,###,##0.00");
	
	private ArrayList<String[]> list1, list2;
	private TableLayout table;
	private TableRow.LayoutParams lp;
	private LayoutParams lpRow;
	
	private ArrayList<String> loanCode, LoanSeq, LoanType, loanName, loanAmount, loanRecovery, balance;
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
    	myPd_ring.setCancelable(true);
    	myPd_ring.setInverseBackgroundForced(true);
    	myPd_ring.show();
		
		wsTask = new WSTask();
		wsTask.execute();
		
	}
	
	// An empty amount counts as 0.
	private static double amount(String value)
	{
		return value.length() > 0 ? Double.parseDouble(value) : 0;
	}

	public void showDialog2(String message)
	   {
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
	
	 private void addRow(int index)
	    {
	    	TableRow.LayoutParams lp;
			lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		    lp.setMargins(1, 1, 1, 1);
		    
	    	MyTableRow row = new MyTableRow(LoanHeadWiseSummaryActivity.this);
	    	row.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    	
	    	TextView load, avilable, item, qty, price, value, stock;
	    	load = new TextView(LoanHeadWiseSummaryActivity.this);
	    	avilable = new TextView(LoanHeadWiseSummaryActivity.this);
	    	item = new TextView(LoanHeadWiseSummaryActivity.this);
	    	qty = new TextView(LoanHeadWiseSummaryActivity.this);
	    	price = new TextView(LoanHeadWiseSummaryActivity.this);
	    	value = new TextView(LoanHeadWiseSummaryActivity.this);
	    	stock = new TextView(LoanHeadWiseSummaryActivity.this);
	    	
	    	float fontSize = 18;
	    	load.setTextSize(fontSize);
	    	avilable.setTextSize(fontSize);
	    	item.setTextSize(fontSize);
	    	qty.setTextSize(fontSize);
	    	price.setTextSize(fontSize);
	    	value.setTextSize(fontSize);
	    	stock.setTextSize(fontSize);
	    	
	    	load.setGravity(Gravity.RIGHT);
	    	avilable.setGravity(Gravity.RIGHT);
	    	item.setGravity(Gravity.LEFT);
	    	qty.setGravity(Gravity.LEFT);
	    	price.setGravity(Gravity.RIGHT);
	    	value.setGravity(Gravity.RIGHT);
	    	stock.setGravity(Gravity.RIGHT);
	    	
	    	load.setPadding(5, 1, 5, 1);
	    	avilable.setPadding(5, 1, 5, 1);
	    	item.setPadding(5, 1, 5, 1);
	    	qty.setPadding(5, 1, 5, 1);
	    	price.setPadding(5, 1, 5, 1);
	    	value.setPadding(5, 1, 5, 1);
	    	stock.setPadding(5, 1, 5, 1);
	    	
	    	if (index % 2 == 0)
			{
	    		load.setBackgroundResource(R.drawable.gradient);
	    		avilable.setBackgroundResource(R.drawable.gradient);
	    		stock.setBackgroundResource(R.drawable.gradient);
	    		value.setBackgroundResource(R.drawable.gradient);
	    		item.setBackgroundResource(R.drawable.gradient);
	    		qty.setBackgroundResource(R.drawable.gradient);
	    		price.setBackgroundResource(R.drawable.gradient);
			}
			else
			{
				load.setBackgroundColor(Color.WHITE);
				avilable.setBackgroundColor(Color.WHITE);
				stock.setBackgroundColor(Color.WHITE);
				value.setBackgroundColor(Color.WHITE);
				item.setBackgroundColor(Color.WHITE);
				qty.setBackgroundColor(Color.WHITE);
				price.setBackgroundColor(Color.WHITE);
			}
	    	
	    	item.setText(loanCode.get(index));
	    	qty.setText(loanName.get(index));
	    	price.setText(loanAmount.get(index));
	    	load.setText(loanRecovery.get(index));
	    	avilable.setText(balance.get(index));
	    	stock.setText(LoanSeq.get(index));
	    	value.setText(LoanType.get(index));
	    	
	    	double strLoad = amount(loanAmount.get(index));
	    	double strAvilable = amount(loanRecovery.get(index));
	    	double strBalance = amount(balance.get(index));

	    	loanAmt += strLoad;
	    	loanRecoveryAmt += strAvilable;
	    	loanBalanceAmt += strBalance;
	    	
	    	int height = load.getLineHeight();
	    	height += 20;
	    	load.setHeight(height);
	    	avilable.setHeight(height);
	    	item.setHeight(height);
	    	qty.setHeight(height);
	    	price.setHeight(height);
	    	value.setHeight(height);
	    	stock.setHeight(height);

	    	row.addView(item, lp);
	    	row.addView(stock, lp);
	    	row.addView(value, lp);
	    	row.addView(qty, lp);
	    	row.addView(price, lp);
	    	row.addView(load, lp);
	    	row.addView(avilable, lp);
	    	row.setBackgroundColor(Color.BLACK);
	    	
	    	table.addView(row,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    }

	 private void addSummaryRow(int index)
	    {
	    	TableRow.LayoutParams lp;
			lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		    lp.setMargins(1, 1, 1, 1);
		    
	    	MyTableRow row = new MyTableRow(LoanHeadWiseSummaryActivity.this);
	    	row.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    	
	    	TextView send, item, qty, load, avilable, stock, value, sendSpace, itemSpace;
	    	load = new TextView(LoanHeadWiseSummaryActivity.this);
	    	avilable = new TextView(LoanHeadWiseSummaryActivity.this);
	    	item = new TextView(LoanHeadWiseSummaryActivity.this);
	    	qty = new TextView(LoanHeadWiseSummaryActivity.this);
	    	send = new TextView(LoanHeadWiseSummaryActivity.this);
	    	stock = new TextView(LoanHeadWiseSummaryActivity.this);
	    	value = new TextView(LoanHeadWiseSummaryActivity.this);
	    	sendSpace = new TextView(LoanHeadWiseSummaryActivity.this);
	    	itemSpace = new TextView(LoanHeadWiseSummaryActivity.this);
	    	
	    	load.setPadding(10, 1, 5, 1);
	    	avilable.setPadding(10, 1, 5, 1);
	    	item.setPadding(10, 1, 5, 1);
	    	qty.setPadding(10, 1, 5, 1);
	    	send.setPadding(10, 1, 5, 1);
	    	stock.setPadding(10, 1, 5, 1);
	    	value.setPadding(10, 1, 5, 1);
	    	
	    	float fontSize = 22;
	    	load.setTextSize(fontSize);
	    	avilable.setTextSize(fontSize);
	    	item.setTextSize(fontSize);
	    	qty.setTextSize(fontSize);
	    	send.setTextSize(fontSize);
	    	stock.setTextSize(fontSize);
	    	value.setTextSize(fontSize);
	    	sendSpace.setTextSize(fontSize);
	    	itemSpace.setTextSize(fontSize);
	    	
	    	load.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	    	avilable.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	    	item.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	    	qty.setGravity(Gravity.CENTER);
	    	send.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	    	stock.setGravity(Gravity.CENTER);
	    	value.setGravity(Gravity.CENTER);
	    	sendSpace.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	    	itemSpace.setGravity(Gravity.CENTER);
	    	
	    	int itemSummaryColor = getResources().getColor(R.color.orange);
	    	
	    	load.setBackgroundColor(itemSummaryColor);
	    	avilable.setBackgroundColor(itemSummaryColor);
	    	item.setBackgroundColor(itemSummaryColor);
	    	qty.setBackgroundColor(itemSummaryColor);
	    	send.setBackgroundColor(itemSummaryColor);
	    	stock.setBackgroundColor(itemSummaryColor);
	    	value.setBackgroundColor(itemSummaryColor);
	    	sendSpace.setBackgroundColor(itemSummaryColor);
	    	itemSpace.setBackgroundColor(itemSummaryColor);
	    	
	    	item.setText("Total");
	    	qty.setText("------------->");
	    	send.setText(String.valueOf(format.format(loanAmt)));
	    	load.setText(String.valueOf(format.format(loanRecoveryAmt)));
	    	avilable.setText(String.valueOf(format.format(loanBalanceAmt)));
	    	
	    	int height = load.getLineHeight();
	    	height += 30;
	    	load.setHeight(height);
	    	avilable.setHeight(height);
	    	item.setHeight(height);
	    	qty.setHeight(height);
	    	send.setHeight(height);
	    	stock.setHeight(height);
	    	value.setHeight(height);
	    	sendSpace.setHeight(height);
	    	itemSpace.setHeight(height);

	    	row.addView(item, lp);
	    	row.addView(stock, lp);
	    	row.addView(value, lp);
	    	row.addView(qty, lp);
	    	row.addView(send, lp);
	    	row.addView(load, lp);
	    	row.addView(avilable, lp);
	    	row.setBackgroundColor(Color.BLACK);
	    	
	    	table.addView(row,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    }
	 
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

	 public class XmlParser 
		{
		    // We don't use namespaces
		    private final String ns = null;
		 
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
		    	parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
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
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        envelope.dotNet = true;
		        envelope.setOutputSoapObject(request);
		        envelope.implicitTypes = true;

		        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,200000);

		        androidHttpTransport.debug = true;

		        androidHttpTransport.call(SOAP_ACTION, envelope);

		        if (envelope.bodyIn instanceof org.ksoap2.SoapFault)
		        {
		            SoapFault results = (SoapFault) envelope.bodyIn;
                    message = results.getMessage();
                } 
		        else 
		        {
		        	SoapObject results = (SoapObject) envelope.bodyIn;

	                message = results.getPropertyAsString(method + "Result").toString();
	                
                }

			}
			catch (Exception e)
			{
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
					InputStream in = new ByteArrayInputStream(message.getBytes("UTF-8"));
	                XmlParser xmlParser = new XmlParser();
	                xmlParser.parse(in);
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
