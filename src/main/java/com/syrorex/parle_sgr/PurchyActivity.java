/*
 * Shows a grower's records for one year as a table. onCreate reads the year, village code and
 * grower code from the intent's "bundle" extra, shows a progress dialog and starts WSTask. WSTask
 * calls the Purchy SOAP operation on a worker thread and keeps the reply in message. onPostExecute
 * feeds that reply to XmlParser, which appends each Table entry's fields to parallel lists indexed
 * by record. showSummary then builds one row per index through addRow and dismisses the dialog,
 * while an empty result or a failed call ends in showDialog2, whose Ok button finishes the
 * activity.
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
import static util.Columns.pad;

public class PurchyActivity extends Activity {
	/**
	 * The action, operation name and namespace identify the service operation; method also forms
	 * the result property name "PurchyResult" read in doInBackground.
	 */
	private static final String SOAP_ACTION = "http://tempuri.org/Purchy";
	private static final String method = "Purchy";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://android.sugarmill.example/sugaruser.asmx";

	/**
	 * Parallel lists filled by XmlParser: index i in each list holds one field of the i-th Table
	 * record, so addRow(i) reads the same index across them.
	 */
	private ArrayList<String> isno;
	private ArrayList<String> isftn;
	private ArrayList<String> iscol;
	private ArrayList<String> md_name;
	private ArrayList<String> isisdt;
	private ArrayList<String> isdsdt;
	private ArrayList<String> condition;
	private ArrayList<String> mdate;
	private ArrayList<String> macvar;
	private ArrayList<String> netweight;
	private ArrayList<String> mamount;
	private ArrayList<String> weightstatus;
	private ArrayList<String> variety;

	private TableLayout table;
	private ViewGroup.LayoutParams lpRow;
	private TableRow.LayoutParams lp;

	/**
	 * Created and shown in onCreate, and dismissed at the end of the runnable that showSummary
	 * posts.
	 */
	private static ProgressDialog myPd_ring;
	private WSTask wsTask;
	/**
	 * Holds the reply XML string, a SOAP fault's text, or null when the call threw; doInBackground
	 * writes it and onPostExecute, which AsyncTask runs afterwards, reads it.
	 */
	private String message;
	private String vcode, gCode;
	private String year;
	private String id;
	
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchy);

		myPd_ring = new ProgressDialog(new ContextThemeWrapper(this,
				android.R.style.Theme_DeviceDefault_Dialog));
		myPd_ring.setTitle("Please wait");
		myPd_ring.setMessage("Loading Data...");
		myPd_ring.setIcon(R.drawable.logodlg);
		myPd_ring.setCancelable(true);
		myPd_ring.setInverseBackgroundForced(true);
		myPd_ring.show();

		Intent intent = getIntent();
		// The launching intent must carry a Bundle under "bundle" holding year, vill and grower;
		// without it b is null and the getString calls throw NullPointerException.
		Bundle b = intent.getBundleExtra("bundle");
		
		year=b.getString("year");
		vcode = b.getString("vill");
		gCode = b.getString("grower");
		

		TextView textView_onebased_gcode = (TextView) findViewById(R.id.tv_gcode);
		TextView textView_onebased_vcode = (TextView) findViewById(R.id.tv_vcode);
		// Each label joins a code and the matching name from MainActivity's static fields with a
		// slash, for example the grower code, "/", then gName.
		textView_onebased_gcode.setText(gCode +"/"+MainActivity.gName);
		textView_onebased_vcode.setText(vcode +"/"+MainActivity.vName);
		
		table = (TableLayout) findViewById(R.id.table);

		// The lists are created before the task starts so the parser, which runs from
		// onPostExecute, always has lists to append to.
		isno = new ArrayList<String>();
		isftn= new ArrayList<String>();
		iscol = new ArrayList<String>();
		md_name= new ArrayList<String>();
		isisdt=new ArrayList<String>();
		isdsdt=new ArrayList<String>();
		condition=new ArrayList<String>();
		mdate=new ArrayList<String>();
		macvar=new ArrayList<String>();
		netweight=new ArrayList<String>();
		mamount=new ArrayList<String>();
		weightstatus=new ArrayList<String>();
		variety=new ArrayList<String>();
		
		wsTask = new WSTask();
		// execute runs doInBackground on a worker thread and then onPostExecute on the main
		// thread, where the views may be touched.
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
				
				// The request carries the three values read in onCreate as the villcode, growcode
				// and year properties.
				SoapObject request = new SoapObject(NAMESPACE, method);
				request.addProperty("villcode", vcode);
				request.addProperty("growcode", gCode);
				request.addProperty("year", year);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// dotNet makes ksoap2 encode the request in the form ASP.NET services expect, and
				// implicitTypes leaves the type attributes off the properties.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				envelope.implicitTypes = true;
				
				// The second argument is the timeout in milliseconds: 200000 ms, or 200 seconds.
				HttpTransportSE transport = new HttpTransportSE(URL,200000);
				transport.debug = true;
				transport.call(SOAP_ACTION, envelope);

				// A fault's text also lands in message, so onPostExecute tries to parse it as XML;
				// text that is not a NewDataSet document raises XmlPullParserException and shows
				// "Network Problem."
				if (envelope.bodyIn instanceof SoapFault) {
					SoapFault fault = (SoapFault) envelope.bodyIn;
					message = fault.getMessage();
				}else{
					SoapObject response = (SoapObject) envelope.bodyIn;					
					// The result property holds the whole data set as one XML string.
					message= response.getPropertyAsString(method + "Result").toString();
				}					
			} catch (Exception ex) {
				Log.e("Exception", String.valueOf(ex.getMessage()));
				// A null message tells onPostExecute to show the network problem dialog.
				message = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (message != null) {
				try {
					// The string is turned back into UTF-8 bytes because the pull parser reads
					// from a stream.
					InputStream stream = new ByteArrayInputStream(message.getBytes("UTF-8"));
					XmlParser parser = new XmlParser();
					parser.parse(stream);
					// Records are counted by isno: if no entries were added, a no-data message
					// naming the grower code is shown, and pressing Ok closes the activity.
					if(isno.size()!=0){
						showSummary();
					}else{
						showDialog2("No Data Found For "+gCode);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					showDialog2("Network Problem.");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				showDialog2("Network Problem.");
			}
		}
	}
	/**
	 * Pull parser that expects a root NewDataSet element with Table children and appends the text
	 * of each recognized child to the activity's lists.
	 */
	public class XmlParser {
		/**
		 * Passing a null namespace to require means the namespace is not checked, only the event
		 * type and tag name.
		 */
		private final String ns=null;
		// We don't use namespaces
		public XmlParser() {
			super();

		}

		public void parse(InputStream in) throws XmlPullParserException, IOException {
			try {
				XmlPullParser parser = Xml.newPullParser();
				// With namespace processing off, tag names are compared exactly as written; a null
				// input encoding lets the parser detect the encoding from the stream.
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,false);
				parser.setInput(in, null);
				// nextTag skips the XML declaration and any whitespace to reach the root start tag
				// that readFeed requires.
				parser.nextTag();
				readFeed(parser);
			} finally {
				in.close();
			}
		}
	
		private void readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
			// Throws XmlPullParserException unless the root is NewDataSet, and onPostExecute
			// reports that as a network problem.
			parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
	
			// The loop ends at the first END_TAG reached at this level; readEntry consumes each
			// Table through its own end tag before control returns here.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				// Starts by looking for the Table tag
				if (name.equals("Table")) {
				    readEntry(parser);
				} else {
				    continue;
				}
			}			
		}

		// Reads the fields of one Table entry into the lists; other tags are skipped.
		private void readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
		    parser.require(XmlPullParser.START_TAG, ns, "Table");
		    while (parser.next() != XmlPullParser.END_TAG) {
		        if (parser.getEventType() != XmlPullParser.START_TAG) {
		            continue;
		        }
		        String name = parser.getName();
		        // Each known column appends its text to its own list; for example
		        // <is_no>12</is_no> adds "12" to isno, and the contition tag fills condition.
		        if (name.equals("is_no")) {
	        	  parser.require(XmlPullParser.START_TAG, ns, "is_no");
	        	  String is_no = readText(parser);
	        	  isno.add(is_no);
	          } else if (name.equals("is_ftn")) {
	        	  parser.require(XmlPullParser.START_TAG, ns, "is_ftn");
	        	  String is_ftn = readText(parser);
	        	  isftn.add(is_ftn);
	          }else if (name.equals("is_col")) {
	        	  parser.require(XmlPullParser.START_TAG, ns, "is_col");
	        	  String is_col = readText(parser);
	        	  iscol.add(is_col);
	          }else if (name.equals("md_Name")) {
	        	  parser.require(XmlPullParser.START_TAG, ns, "md_Name");
	        	  String md_Name = readText(parser);
	        	  md_name.add(md_Name);
	          }else if (name.equals("is_is_dt")) {
	        	  parser.require(XmlPullParser.START_TAG, ns, "is_is_dt");
	        	  String is_is_dt = readText(parser);
	        	  isisdt.add(is_is_dt);
	          }else if (name.equals("is_ds_dt")) {
	        	  parser.require(XmlPullParser.START_TAG, ns, "is_ds_dt");
	        	  String is_ds_dt = readText(parser);
	        	  isdsdt.add(is_ds_dt);
	          }else if (name.equals("contition")) {
	        	  parser.require(XmlPullParser.START_TAG, ns, "contition");
	        	  String contition = readText(parser);
	        	  condition.add(contition);
	          }else if (name.equals("Variety")) {
	        	  parser.require(XmlPullParser.START_TAG, ns, "Variety");
	        	  String Variety = readText(parser);
	        	  variety.add(Variety);
	          }else if (name.equals("status")) {
	        	  parser.require(XmlPullParser.START_TAG, ns, "status");
	        	  String status = readText(parser);
	        	  weightstatus.add(status);
	          } else {
	        	  // Columns not listed above are read and discarded; readText consumes the element
	        	  // through its end tag, so the loop moves on to the next sibling.
	        	  parser.require(XmlPullParser.START_TAG, ns, name);
	        	  readText(parser);
				}  	 
		   }  
			// A column the record leaves out reads as empty, so each list keeps one value a record.
			pad(isno, isftn, iscol, md_name, isisdt, isdsdt, condition, variety, weightstatus);
		}
	
		// Extracts the text value of the current tag.
		private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		    // For an element with no text, such as <status/>, next() returns its END_TAG at once,
		    // so the result stays "" and the parser already sits on that end tag.
		    String result = "";
		    if (parser.next() == XmlPullParser.TEXT) {
		        result = parser.getText();
		        // nextTag moves onto the element's end tag and throws if the text is followed by a
		        // child tag instead.
		        parser.nextTag();
		    }
		    return result;
		}
	}

	/**
	 * Builds the row for record index i with six cells in this order: number, condition, ftn/col,
	 * mode name, issue date and weight status.
	 */
	private void addRow(final int i) {
		lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
		lp.setMargins(1, 1, 1, 1);
		MyTableRow row = new MyTableRow(PurchyActivity.this);
		lpRow = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		row.setLayoutParams(lpRow);
		TextView tvPurchiNo = new TextView(PurchyActivity.this);
		TextView tvModeName = new TextView(PurchyActivity.this);
		TextView tvFtnCol = new TextView(PurchyActivity.this);
		TextView tvIssueDate = new TextView(PurchyActivity.this);
		TextView tvCondition = new TextView(PurchyActivity.this);
		TextView tvWeightStatus = new TextView(PurchyActivity.this);
		
		tvPurchiNo.setTextSize(18);
		tvModeName.setTextSize(18);
		tvFtnCol.setTextSize(18);
		tvIssueDate.setTextSize(18);
		tvCondition.setTextSize(18);
		tvWeightStatus.setTextSize(18);
		
		tvPurchiNo.setGravity(Gravity.LEFT);
		tvModeName.setGravity(Gravity.LEFT);
		tvFtnCol.setGravity(Gravity.LEFT);
		tvIssueDate.setGravity(Gravity.LEFT);
		tvCondition.setGravity(Gravity.LEFT);
		tvWeightStatus.setGravity(Gravity.LEFT);
		
		tvPurchiNo.setPadding(3, 2, 3, 2);
		tvModeName.setPadding(3, 2, 3, 2);
		tvFtnCol.setPadding(3, 2, 3, 2);
		tvIssueDate.setPadding(3, 2, 3, 2);
		tvCondition.setPadding(3, 2, 3, 2);
		tvWeightStatus.setPadding(3, 2, 3, 2);
		
		
		// Even indexes get the gradient drawable and odd ones a white background, so rows
		// alternate; for example, row 0 is gradient and row 1 is white.
		if(i % 2 == 0){
			tvPurchiNo.setBackgroundResource(R.drawable.gradient);
			tvModeName.setBackgroundResource(R.drawable.gradient);
			tvFtnCol.setBackgroundResource(R.drawable.gradient);
			tvIssueDate.setBackgroundResource(R.drawable.gradient);
			tvCondition.setBackgroundResource(R.drawable.gradient);
			tvWeightStatus.setBackgroundResource(R.drawable.gradient);
		}else{
			tvPurchiNo.setBackgroundColor(Color.WHITE);
			tvModeName.setBackgroundColor(Color.WHITE);
			tvFtnCol.setBackgroundColor(Color.WHITE);
			tvIssueDate.setBackgroundColor(Color.WHITE);
			tvCondition.setBackgroundColor(Color.WHITE);
			tvWeightStatus.setBackgroundColor(Color.WHITE);
		
		}
		// Each lookup sits in its own try, so an index beyond a shorter list blanks only that
		// cell; null entries also show as "".
		try {
			tvPurchiNo.setText(isno.get(i) != null ? isno.get(i) : "");
		} catch (Exception e) {
			tvPurchiNo.setText("");
		}try {
			tvCondition.setText(condition.get(i) != null? condition.get(i) : "");
		} catch (Exception e) {
			tvCondition.setText("");
		}
		try {
			// ftn and col share one cell as "ftn/col", for example "4" and "B" give "4/B"; if
			// either lookup throws, the whole cell is blank.
			tvFtnCol.setText((isftn.get(i) != null?isftn.get(i):"")+"/"+(iscol.get(i) != null?iscol.get(i):""));
		} catch (Exception e) {
			tvFtnCol.setText("");
		}
		try {
			tvModeName.setText(md_name.get(i)!= null?md_name.get(i):"");
		} catch (Exception e) {
			tvModeName.setText("");
		}
		try {
			tvIssueDate.setText(isisdt.get(i)!= null?isisdt.get(i):"");
		} catch (Exception e) {
			tvIssueDate.setText("");
		}
		try {
			tvWeightStatus.setText(weightstatus.get(i) != null?weightstatus.get(i):"");
		} catch (Exception e) {
			tvWeightStatus.setText("");
		}
		
		// Every cell takes the mode name cell's line height plus 20 pixels, so all six cells in
		// the row have the same height.
		int baseline = tvModeName.getLineHeight() + 20;
		
		tvModeName.setHeight(baseline);
		tvFtnCol.setHeight(baseline);
		tvIssueDate.setHeight(baseline);
		tvPurchiNo.setHeight(baseline);
		tvCondition.setHeight(baseline);
		tvWeightStatus.setHeight(baseline);
		
	
		row.addView(tvPurchiNo, lp);
		row.addView(tvCondition, lp);
		row.addView(tvFtnCol, lp);
		row.addView(tvModeName, lp);
		row.addView(tvIssueDate, lp);
		row.addView(tvWeightStatus, lp);
		
		// The black row background shows through the 1-pixel margins set in lp and appears as grid
		// lines between the cells.
		row.setBackgroundColor(Color.BLACK);
		table.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * A TableRow that also carries a grower_id string, set and read through its setter and getter.
	 */
	class MyTableRow extends TableRow{
		String grower_id;

		public MyTableRow(Context context) {
		super(context);
		}

		public void setGrower_id(String grower_id){
		this.grower_id = grower_id;
		}

		public String getGrower_id(){
		return grower_id;
		}
	}
	private void showSummary() {
		// The Handler binds to the looper of the calling thread, here the main thread from
		// onPostExecute, so the rows are built there one second later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				
				Intent intent = getIntent();
				Bundle b = intent.getBundleExtra("bundle");
				
				int rows=isno.size();
				if (isno.size() > 0) {
					for (int i=0;i<rows;i++) {
				        addRow(i);
				        // A garbage collection is requested at row 0 and then every 50 rows.
				        if((i%50)==0)
				        	System.gc();
				    }
				}
				// The lists are released once the rows are built.
				isno =null ;
				isftn=null;
				iscol=null;
				md_name=null;
				isisdt=null;
				isdsdt=null;
				condition=null;
				myPd_ring.dismiss();
			}
		}, 1000L);
	}

	/**
	 * Shows a message dialog that cannot be dismissed by tapping outside; its Ok button closes it
	 * and finishes the activity, returning to the previous screen.
	 */
	public void showDialog2(String mes) { 
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_DeviceDefault_Dialog));
		builder.setMessage(mes)
		       .setCancelable(false)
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
}
