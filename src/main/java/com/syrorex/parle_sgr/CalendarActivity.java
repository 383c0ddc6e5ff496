/*
 * Shows a grower's yearly counts as a grid. onCreate reads year, village and grower codes from the
 * launching intent's "bundle" extra, shows a progress dialog and starts WSTask. WSTask calls the
 * Calendar SOAP operation on a worker thread and keeps the reply text in message. onPostExecute
 * parses that XML with XmlParser into calData, a nested map of outer key, variety and column
 * number to count, and calData must be created before parse runs. If anything was stored,
 * showSummary builds 36 rows plus a totals row after a one-second delay and then dismisses the
 * progress dialog; otherwise an alert is shown whose button closes the activity.
 */
package com.syrorex.parle_sgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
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
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CalendarActivity extends Activity {

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://service.example/sugaruser.asmx";
	private static final String SOAP_ACTION = NAMESPACE + "Calendar";
	/**
	 * Static, so every instance of this activity shares it. Each onCreate replaces it, and
	 * showSummary's runnable dismisses whichever dialog it holds at that moment.
	 */
	private static ProgressDialog myPd_ring;
	private static final String method = "Calendar";
	private TableLayout table;
	private ViewGroup.LayoutParams lpRow;
	private TableRow.LayoutParams lp;
	private ArrayList<String> md_name;
	private ArrayList<String> isftn;
	private ArrayList<String> iscol;
	private ArrayList<String> isisdt;
	private ArrayList<String> isdsdt;
	private String count;
	private ArrayList<String> mnumber;
	private ArrayList<String> mamount;
	private ArrayList<String> amount;
	private ArrayList<String> payDate;
	private ArrayList<String> mvariety;
	private String id;
	private String message;
	private ArrayList<String> netweight;
	private ArrayList<String> weightstatus;
	private String year;
	private String column;
	private String variety;
	private String fort;
	private String vcode;
	private String gCode;
	private String uCode;
	private WSTask wsTask;
	/**
	 * Grand total for the summary row. showSummary resets it to zero, and each addRow call with
	 * data adds its row total.
	 */
	private int totalCount;
	/**
	 * Parsed reply. The outer key is the is_ftn text, the middle key the Variety text, and the
	 * inner key the absolute is_col value as a string; the value is the is_count text.
	 */
	private Map<String, Map<String, Map<String, String>>> calData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);

		// Shown before the request starts and dismissed only at the end of showSummary's delayed
		// runnable; setCancelable(true) lets the back key close it early.
		myPd_ring = new ProgressDialog(new ContextThemeWrapper(this,
				android.R.style.Theme_DeviceDefault_Dialog));
		myPd_ring.setTitle("Please wait");
		myPd_ring.setMessage("Loading Data...");
		myPd_ring.setIcon(R.drawable.logodlg);
		myPd_ring.setCancelable(true);
		myPd_ring.setInverseBackgroundForced(true);
		myPd_ring.show();

		// All four values come from one "bundle" extra that the launching intent must carry; year,
		// vcode and gCode later become the SOAP request properties.
		year = this.getIntent().getBundleExtra("bundle").getString("year");
		vcode = this.getIntent().getBundleExtra("bundle").getString("vill");
		gCode = this.getIntent().getBundleExtra("bundle").getString("grower");
		uCode = this.getIntent().getBundleExtra("bundle").getString("unit");
		TextView tvGcode = (TextView) findViewById(R.id.tv_gcode);
		TextView tvVcode = (TextView) findViewById(R.id.tv_vcode);
		tvGcode.setText(gCode + "/" + MainActivity.gName);
		tvVcode.setText(vcode + "/" + MainActivity.vName);

		table = (TableLayout) findViewById(R.id.table);

		isftn = new ArrayList<String>();
		iscol = new ArrayList<String>();
		md_name = new ArrayList<String>();
		isisdt = new ArrayList<String>();
		isdsdt = new ArrayList<String>();
		mnumber = new ArrayList<String>();
		payDate = new ArrayList<String>();
		amount = new ArrayList<String>();
		netweight = new ArrayList<String>();
		mamount = new ArrayList<String>();
		weightstatus = new ArrayList<String>();
		mvariety = new ArrayList<String>();

		// AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread,
		// where the table is built.
		wsTask = new WSTask();
		wsTask.execute();

	}

	private void showSummary() {

		// Created on the main thread, because showSummary is called from onPostExecute, so the
		// runnable also runs there and may touch views.
		Handler handler = new Handler();
		// The rows are added after a one-second delay; until then only the progress dialog shows.
		handler.postDelayed(new Runnable() {
			public void run() {
				int size = calData.size();
				totalCount = 0;
				Map<String, Map<String, String>> mData;
				Map<String, String> innerData;

				// Only these three variety keys are looked up, so counts stored under any other
				// Variety text are neither shown nor totalled.
				String key[] = { "EARLY", "GENERAL", "REJECT" };
				if (calData.size() > 0) {

					String month;
					// Outer keys are looked up as the strings "1" to "12", giving 12 groups of
					// three rows, 36 rows in all. An outer key outside that range is never read.
					for (int i = 0; i < 12; i++) {
						month = String.valueOf((i + 1));
						for (int inr = 0; inr < 3; inr++) {
							mData = calData.get(String.valueOf((i + 1)));
							// a month without any data gives an empty row
							innerData = mData != null ? mData.get(key[inr]) : null;
							// Passes i, the group index, rather than a running row count, so all
							// three rows of a group share one background and the groups alternate.
							addRow(innerData, i, key[inr], month);
							// The group label appears only in the group's first row; for i = 0 the
							// three rows read "1", "", "".
							month = "";
							// Since i stays below 12, this is true only for i = 0, so a collection
							// is requested once for each row of the first group.
							if (i % 50 == 0)
								System.gc();
						}
					}
					// Added after all 36 rows, so that totalCount already holds the sum of every
					// row total.
					addSummaryRow();
				}
				fort = null;
				isftn = null;
				iscol = null;
				md_name = null;
				isisdt = null;
				isdsdt = null;
				mnumber = null;
				// Dismissed only after the table is built, which includes the case where no outer
				// key matched and every row is blank.
				myPd_ring.dismiss();
			}
		}, 1000);
	}

	/**
	 * Appends a final row with the same 18-cell layout as addRow, on red cells with no margins.
	 * Every cell is blank except "Total ->" in the column-15 position and totalCount in the last
	 * cell.
	 */
	private void addSummaryRow() {
		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				  TableRow.LayoutParams.MATCH_PARENT);

		  // set margins for the text views
		  lp.setMargins(0, 0, 0, 0);

		  // create the rows
		  MyTableRow row = new MyTableRow(this);
		  ViewGroup.LayoutParams lpRow = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		    ViewGroup.LayoutParams.MATCH_PARENT);
		  row.setLayoutParams(lpRow);

		  // create the columns for the row
		  TextView md_name = new TextView(this);

		  TextView grade = new TextView(this);
		  TextView month = new TextView(this);
		  TextView count = new TextView(this);
		  TextView totalText = new TextView(this);
		  TextView first = new TextView(this);
		  TextView second = new TextView(this);
		  TextView third = new TextView(this);
		  TextView fourth = new TextView(this);
		  TextView fifth = new TextView(this);
		  TextView sixth = new TextView(this);
		  TextView seventh = new TextView(this);
		  TextView eighth = new TextView(this);
		  TextView nineth = new TextView(this);
		  TextView tenth = new TextView(this);
		  TextView eleventh = new TextView(this);
		  TextView twelvth = new TextView(this);
		  TextView thirteenth = new TextView(this);

		  // set text size
		  md_name.setTextSize(18);
		  month.setTextSize(18);
		  grade.setTextSize(18);
		  count.setTextSize(18);
		  totalText.setTextSize(18);
		  first.setTextSize(18);
		  second.setTextSize(18);
		  third.setTextSize(18);
		  fourth.setTextSize(18);
		  fifth.setTextSize(18);
		  sixth.setTextSize(18);
		  seventh.setTextSize(18);
		  eighth.setTextSize(18);
		  nineth.setTextSize(18);
		  tenth.setTextSize(18);
		  eleventh.setTextSize(18);
		  twelvth.setTextSize(18);
		  thirteenth.setTextSize(18);
		  
		  
		  md_name.setGravity(Gravity.CENTER);
		  month.setGravity(Gravity.CENTER);
		  grade.setGravity(Gravity.CENTER);
		  count.setGravity(Gravity.CENTER);
		  totalText.setGravity(Gravity.CENTER);
		  first.setGravity(Gravity.CENTER);
		  second.setGravity(Gravity.CENTER);
		  third.setGravity(Gravity.CENTER);
		  fourth.setGravity(Gravity.CENTER);
		  fifth.setGravity(Gravity.CENTER);
		  sixth.setGravity(Gravity.CENTER);
		  seventh.setGravity(Gravity.CENTER);
		  eighth.setGravity(Gravity.CENTER);
		  nineth.setGravity(Gravity.CENTER);
		  tenth.setGravity(Gravity.CENTER);
		  eleventh.setGravity(Gravity.CENTER);
		  twelvth.setGravity(Gravity.CENTER);
		  thirteenth.setGravity(Gravity.CENTER);
		  
		  md_name.setBackgroundColor(Color.RED);
		  month.setBackgroundColor(Color.RED);
		  grade.setBackgroundColor(Color.RED);
		  count.setBackgroundColor(Color.RED);
		  totalText.setBackgroundColor(Color.RED);
		  first.setBackgroundColor(Color.RED);
		  second.setBackgroundColor(Color.RED);
		  third.setBackgroundColor(Color.RED);
		  fourth.setBackgroundColor(Color.RED);
		  fifth.setBackgroundColor(Color.RED);
		  sixth.setBackgroundColor(Color.RED);
		  seventh.setBackgroundColor(Color.RED);
		  eighth.setBackgroundColor(Color.RED);
		  nineth.setBackgroundColor(Color.RED);
		  tenth.setBackgroundColor(Color.RED);
		  eleventh.setBackgroundColor(Color.RED);
		  twelvth.setBackgroundColor(Color.RED);
		  thirteenth.setBackgroundColor(Color.RED);
		  
		  md_name.setPadding(3, 2, 2, 3);
		  month.setPadding(3, 2, 2, 3);
		  count.setPadding(3, 2, 2, 3);
		  totalText.setPadding(3, 2, 2, 3);
		  first.setPadding(3, 2, 2, 3);
		  second.setPadding(3, 2, 2, 3);
		  fourth.setPadding(3, 2, 2, 3);
		  fifth.setPadding(3, 2, 2, 3);
		  sixth.setPadding(3, 2, 2, 3);
		  third.setPadding(3, 2, 2, 3);
		  grade.setPadding(3, 2, 2, 3);
		  seventh.setPadding(3, 2, 2, 3);
		  eighth.setPadding(3, 2, 2, 3);
		  nineth.setPadding(3, 2, 2, 3);
		  tenth.setPadding(3, 2, 2, 3);
		  eleventh.setPadding(3, 2, 2, 3);
		  twelvth.setPadding(3, 2, 2, 3);
		  thirteenth.setPadding(3, 2, 2, 3);
		  
		  // add values to the columns
		  md_name.setText("");
		  grade.setText("");
		  
		  month.setText("");
		  count.setText("");
		  first.setText("");
		  second.setText("");
		  third.setText("");
		  fourth.setText("");
		  fifth.setText("");
		  sixth.setText("");
		  seventh.setText("");
		  eighth.setText("");
		  nineth.setText("");
		  tenth.setText("");
		  eleventh.setText("");
		  twelvth.setText("");
		  thirteenth.setText("Total ->");
		  totalText.setText(totalCount+"");
		  // set the height to fill the parent of the row
		  int px = 20;
		  int borderPX = 5;
		  // Cell height is one text line plus 20 px, and the first two cells get 5 px more, the
		  // same as in addRow.
		  int height = month.getLineHeight() + px;
		  md_name.setHeight(height + borderPX);
		  grade.setHeight(height + borderPX);
		  month.setHeight(height);
		  count.setHeight(height);
		  totalText.setHeight(height);
		  first.setHeight(height);
		  second.setHeight(height);
		  third.setHeight(height);
		  fourth.setHeight(height);
		  fifth.setHeight(height);
		  sixth.setHeight(height);
		  seventh.setHeight(height);
		  eighth.setHeight(height);
		  nineth.setHeight(height);
		  tenth.setHeight(height);
		  eleventh.setHeight(height);
		  twelvth.setHeight(height);
		  thirteenth.setHeight(height);
		  
		  
		  totalText.setTypeface(null, Typeface.BOLD);
		  thirteenth.setTypeface(null, Typeface.BOLD);
		  // add update views to the row
		  row.addView(md_name, lp);
		  row.addView(grade, lp);
		  // Cells are added in this order rather than in declaration order, so they line up with
		  // addRow, where fifth through thirteenth hold columns 1 to 15 from left to right.
		  row.addView(fifth, lp);
		  row.addView(sixth, lp);
		  row.addView(month, lp);
		  row.addView(count, lp);
		  row.addView(first, lp);
		  row.addView(second, lp);
		  row.addView(third, lp);
		  row.addView(fourth, lp);
		  row.addView(seventh, lp);
		  row.addView(eighth, lp);
		  row.addView(nineth, lp);
		  row.addView(tenth, lp);
		  row.addView(eleventh, lp);
		  row.addView(twelvth, lp);
		  row.addView(thirteenth, lp);
		  row.addView(totalText, lp);
		  
		  row.setBackgroundColor(Color.BLACK); 
		  table.addView(row, new TableLayout.LayoutParams(
		    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Appends one data row holding the group label, the variety key, the counts for columns "1" to
	 * "15" and their sum. When innerData is null, only the first two cells get text and totalCount
	 * is unchanged.
	 */
	private void addRow(Map<String, String> innerData, int index, String snip,
			String month) {
		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.MATCH_PARENT);

		// set margins for the text views
		lp.setMargins(1, 1, 1, 1);

		// create the rows
		MyTableRow row = new MyTableRow(this);
		ViewGroup.LayoutParams lpRow = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		row.setLayoutParams(lpRow);

		// create the columns for the row
		TextView md_name = new TextView(this);

		TextView grade = new TextView(this);
		TextView month1 = new TextView(this);
		TextView count = new TextView(this);
		TextView totalText = new TextView(this);
		TextView first = new TextView(this);
		TextView second = new TextView(this);
		TextView third = new TextView(this);
		TextView fourth = new TextView(this);
		TextView fifth = new TextView(this);
		TextView sixth = new TextView(this);
		TextView seventh = new TextView(this);
		TextView eighth = new TextView(this);
		TextView nineth = new TextView(this);
		TextView tenth = new TextView(this);
		TextView eleventh = new TextView(this);
		TextView twelvth = new TextView(this);
		TextView thirteenth = new TextView(this);

		int textSize = 18;
		md_name.setTextSize(textSize);
		month1.setTextSize(textSize);
		grade.setTextSize(textSize);
		count.setTextSize(textSize);
		totalText.setTextSize(textSize);
		first.setTextSize(textSize);
		second.setTextSize(textSize);
		third.setTextSize(textSize);
		fourth.setTextSize(textSize);
		fifth.setTextSize(textSize);
		sixth.setTextSize(textSize);
		seventh.setTextSize(textSize);
		eighth.setTextSize(textSize);
		nineth.setTextSize(textSize);
		tenth.setTextSize(textSize);
		eleventh.setTextSize(textSize);
		twelvth.setTextSize(textSize);
		thirteenth.setTextSize(textSize);

		md_name.setGravity(Gravity.CENTER);
		month1.setGravity(Gravity.CENTER);
		grade.setGravity(Gravity.CENTER);
		count.setGravity(Gravity.CENTER);
		totalText.setGravity(Gravity.CENTER);
		first.setGravity(Gravity.CENTER);
		second.setGravity(Gravity.CENTER);
		third.setGravity(Gravity.CENTER);
		fourth.setGravity(Gravity.CENTER);
		fifth.setGravity(Gravity.CENTER);
		sixth.setGravity(Gravity.CENTER);
		seventh.setGravity(Gravity.CENTER);
		eighth.setGravity(Gravity.CENTER);
		nineth.setGravity(Gravity.CENTER);
		tenth.setGravity(Gravity.CENTER);
		eleventh.setGravity(Gravity.CENTER);
		twelvth.setGravity(Gravity.CENTER);
		thirteenth.setGravity(Gravity.CENTER);

		// set drawable background based on the row index
		// just to separate rows
		if (index % 2 == 0) {
			// An even index gets the gradient drawable and an odd index plain white; for example,
			// i = 0 is gradient and i = 1 is white.
			md_name.setBackgroundResource(R.drawable.gradient);
			month1.setBackgroundResource(R.drawable.gradient);
			grade.setBackgroundResource(R.drawable.gradient);
			count.setBackgroundResource(R.drawable.gradient);
			totalText.setBackgroundResource(R.drawable.gradient);
			first.setBackgroundResource(R.drawable.gradient);
			second.setBackgroundResource(R.drawable.gradient);
			third.setBackgroundResource(R.drawable.gradient);
			fourth.setBackgroundResource(R.drawable.gradient);
			fifth.setBackgroundResource(R.drawable.gradient);
			sixth.setBackgroundResource(R.drawable.gradient);
			seventh.setBackgroundResource(R.drawable.gradient);
			eighth.setBackgroundResource(R.drawable.gradient);
			nineth.setBackgroundResource(R.drawable.gradient);
			tenth.setBackgroundResource(R.drawable.gradient);
			eleventh.setBackgroundResource(R.drawable.gradient);
			twelvth.setBackgroundResource(R.drawable.gradient);
			thirteenth.setBackgroundResource(R.drawable.gradient);
		} else {
			md_name.setBackgroundColor(Color.WHITE);
			month1.setBackgroundColor(Color.WHITE);
			grade.setBackgroundColor(Color.WHITE);
			count.setBackgroundColor(Color.WHITE);
			totalText.setBackgroundColor(Color.WHITE);
			first.setBackgroundColor(Color.WHITE);
			second.setBackgroundColor(Color.WHITE);
			third.setBackgroundColor(Color.WHITE);
			fourth.setBackgroundColor(Color.WHITE);
			fifth.setBackgroundColor(Color.WHITE);
			sixth.setBackgroundColor(Color.WHITE);
			seventh.setBackgroundColor(Color.WHITE);
			eighth.setBackgroundColor(Color.WHITE);
			nineth.setBackgroundColor(Color.WHITE);
			tenth.setBackgroundColor(Color.WHITE);
			eleventh.setBackgroundColor(Color.WHITE);
			twelvth.setBackgroundColor(Color.WHITE);
			thirteenth.setBackgroundColor(Color.WHITE);
		}

		// set padding
		md_name.setPadding(3, 2, 2, 3);
		month1.setPadding(3, 2, 2, 3);
		count.setPadding(3, 2, 2, 3);
		totalText.setPadding(3, 2, 2, 3);
		first.setPadding(3, 2, 2, 3);
		second.setPadding(3, 2, 2, 3);
		fourth.setPadding(3, 2, 2, 3);
		fifth.setPadding(3, 2, 2, 3);
		sixth.setPadding(3, 2, 2, 3);
		third.setPadding(3, 2, 2, 3);
		grade.setPadding(3, 2, 2, 3);
		seventh.setPadding(3, 2, 2, 3);
		eighth.setPadding(3, 2, 2, 3);
		nineth.setPadding(3, 2, 2, 3);
		tenth.setPadding(3, 2, 2, 3);
		eleventh.setPadding(3, 2, 2, 3);
		twelvth.setPadding(3, 2, 2, 3);
		thirteenth.setPadding(3, 2, 2, 3);

		// add values to the columns
		md_name.setText(month);
		grade.setText(snip);
		if (innerData != null) {
			// Sums the 15 columns through count(), so an absent column adds 0. For example,
			// {"1":"4","3":"2"} gives 6. Text that Integer.parseInt rejects throws
			// NumberFormatException here.
			int total = count(innerData.get("1"))
					+ count(innerData.get("2"))
					+ count(innerData.get("3"))
					+ count(innerData.get("4"))
					+ count(innerData.get("5"))
					+ count(innerData.get("6"))
					+ count(innerData.get("7"))
					+ count(innerData.get("8"))
					+ count(innerData.get("9"))
					+ count(innerData.get("10"))
					+ count(innerData.get("11"))
					+ count(innerData.get("12"))
					+ count(innerData.get("13"))
					+ count(innerData.get("14"))
					+ count(innerData.get("15"));

			// Adds to the running grand total for addSummaryRow; showSummary resets it before any
			// rows are built.
			totalCount += total;
			String R= "";
			
			// Each column key fills a fixed cell: "1" fifth, "2" sixth, "3" month1, "4" count, "5"
			// first through "8" fourth, then "9" seventh through "15" thirteenth. With the add
			// order below, they read as columns 1 to 15. A missing key leaves its cell blank,
			// while the total counts it as 0.
			R =  innerData.get("1")!=null ? innerData.get("1") : "";
			fifth.setText(R);
			
			R =  innerData.get("2")!=null ? innerData.get("2") : "";
		    sixth.setText(R);
		    
		    R =  innerData.get("3")!=null ? innerData.get("3") : "";
		    month1.setText(R);
		    
			R =  innerData.get("4")!=null ? innerData.get("4") : "";
		    count.setText(R);
		    
		    R =  innerData.get("5")!=null ? innerData.get("5") : "";
		    first.setText(R);
		    
		    R =  innerData.get("6")!=null ? innerData.get("6") : "";
		    second.setText(R);
		    
		    R =  innerData.get("7")!=null ? innerData.get("7") : "";
		    third.setText(R);
		    
		    R =  innerData.get("8")!=null ? innerData.get("8") : "";
		    fourth.setText(R);
		    
		    R =  innerData.get("9")!=null ? innerData.get("9") : "";
		    seventh.setText(R);
		    
		    R =  innerData.get("10")!=null ? innerData.get("10") : "";
		    eighth.setText(R);
		    
		    R =  innerData.get("11")!=null ? innerData.get("11") : "";
		    nineth.setText(R);
		    
		    R =  innerData.get("12")!=null ? innerData.get("12") : "";
		    tenth.setText(R); 
		    
		    R =  innerData.get("13")!=null ? innerData.get("13") : "";
		    eleventh.setText(R);
		    
		    R =  innerData.get("14")!=null ? innerData.get("14") : "";
		    twelvth.setText(R);
		    
		    R =  innerData.get("15")!=null ? innerData.get("15") : "";
		    thirteenth.setText(R);
		    
		    totalText.setText(total + "");
		} else {
			// No data for this group and variety, so every count cell stays blank and totalText is
			// left with no text.
			fifth.setText("");
			sixth.setText("");
			month1.setText("");
			count.setText("");
			first.setText("");
			second.setText("");
			third.setText("");
			fourth.setText("");
			seventh.setText("");
			eighth.setText("");
			nineth.setText("");
			tenth.setText("");
			eleventh.setText("");
			twelvth.setText("");
			thirteenth.setText("");
		}

		// set the height to fill the parent of the row
		int px = 20;
		int borderPX = 5;
		// Measured on month1 after its text size is set, so the height follows the 18 sp font.
		int height = month1.getLineHeight() + px;
		md_name.setHeight(height + borderPX);
		grade.setHeight(height + borderPX);
		month1.setHeight(height);
		count.setHeight(height);
		totalText.setHeight(height);
		first.setHeight(height);
		second.setHeight(height);
		third.setHeight(height);
		fourth.setHeight(height);
		fifth.setHeight(height);
		sixth.setHeight(height);
		seventh.setHeight(height);
		eighth.setHeight(height);
		nineth.setHeight(height);
		tenth.setHeight(height);
		eleventh.setHeight(height);
		twelvth.setHeight(height);
		thirteenth.setHeight(height);

		totalText.setTypeface(null, Typeface.BOLD);

		// add update views to the row
		row.addView(md_name, lp);
		// Same order as addSummaryRow, so the data columns and the total sit under the matching
		// summary cells.
		row.addView(grade, lp);
		row.addView(fifth, lp);
		row.addView(sixth, lp);
		row.addView(month1, lp);
		row.addView(count, lp);
		row.addView(first, lp);
		row.addView(second, lp);
		row.addView(third, lp);
		row.addView(fourth, lp);
		row.addView(seventh, lp);
		row.addView(eighth, lp);
		row.addView(nineth, lp);
		row.addView(tenth, lp);
		row.addView(eleventh, lp);
		row.addView(twelvth, lp);
		row.addView(thirteenth, lp);
		row.addView(totalText, lp);
		
		// With a 1 px margin around each cell, this black row background shows through the gaps as
		// grid lines.
		row.setBackgroundColor(Color.BLACK);
		table.addView(row, new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	// A column missing from the reply counts as none.
	private static int count(String value) {
		// For example, "7" gives 7 and null gives 0; text that is not a base-10 int throws
		// NumberFormatException.
		return value != null ? Integer.parseInt(value) : 0;
	}

	/**
	 * Shows a message that the back key cannot close. Its Ok button closes the dialog and finishes
	 * the activity, so every call ends this screen once the user acknowledges it.
	 */
	public void showDialog2(String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						android.R.style.Theme_DeviceDefault_Dialog));
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});

		AlertDialog alert11 = builder.create();
		alert11.setTitle(this.getResources().getString(R.string.app_name));

		alert11.show();
	}

	/**
	 * TableRow that can carry a grower_id string through its setter and getter; addRow and
	 * addSummaryRow both create their rows as this type.
	 */
	class MyTableRow extends TableRow {
		String grower_id;

		public MyTableRow(Context context) {
			super(context);
		}

		public void setGrower_id(String val) {
			grower_id = val;
		}

		public String getGrower_id() {
			return grower_id;
		}
	}

	// WebService Task
	private class WSTask extends AsyncTask<Void, Void, Void> {

		String line = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Request for the Calendar operation with three properties. vcode, gCode and year
				// are set in onCreate before the task starts, so they hold their values when this
				// runs on the worker thread.
				SoapObject request = new SoapObject(NAMESPACE, method);

				request.addProperty("villcode", vcode);
				request.addProperty("growcode", gCode);
				request.addProperty("year", year);


				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// ksoap2 flag for services hosted on ASP.NET; implicitTypes below leaves type
				// attributes out of the request.
				envelope.dotNet = true;

				envelope.setOutputSoapObject(request);
				envelope.implicitTypes = true;
				// The timeout is 200000 ms, so a stalled call can hold the worker thread for over
				// three minutes before it fails.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
						200000);
				androidHttpTransport.debug = true;
				androidHttpTransport.call(SOAP_ACTION, envelope);
				// A SOAP fault's text also goes into message, so onPostExecute passes it to the
				// parser the same way as a normal result.
				if (envelope.bodyIn instanceof SoapFault) {
					SoapFault fault = (SoapFault) envelope.bodyIn;
					message = fault.getMessage();
				} else {
					SoapObject response = (SoapObject) envelope.bodyIn;
					// Reads the CalendarResult property as text; onPostExecute expects it to be
					// XML with a NewDataSet root.
					message = response.getPropertyAsString(method + "Result")
							.toString();
				}

			} catch (Exception ex) {
				// Any failure, network errors included, leaves message null, and onPostExecute
				// reports that as "Network Problem.". String.valueOf turns a null exception
				// message into the text "null".
				Log.e("Exception", String.valueOf(ex.getMessage()));
				message = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void response) {

			super.onPostExecute(response);
			// Runs on the main thread; a null message means the call failed.
			if (message != null)
			{
				try {
					
					// A fresh map for each run. readEntry writes into it through the activity
					// field, so it must exist before parse is called.
					calData = new HashMap<String, Map<String, Map<String, String>>>();
					InputStream stream = new ByteArrayInputStream(
							message.getBytes("UTF-8"));
					XmlParser parser = new XmlParser();
					parser.parse(stream);
					
					// Empty when no Table entry supplied is_ftn, Variety and is_col before its
					// is_count.
					if (calData.size() != 0) {
						showSummary();
					} else {
						showDialog2("No Data Found For " + gCode);
					}

				} catch (UnsupportedEncodingException e) {
					// Encoding and I/O errors are only printed: no dialog appears, and the
					// progress dialog stays up until the user cancels it.
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					// Reached when the reply text is not well-formed XML or its root is not
					// NewDataSet; the user sees a network message, and the screen closes once they
					// acknowledge it.
					showDialog2("Network Problem.");
				} catch (IOException e) {

					e.printStackTrace();
				}
			}else{
				showDialog2("Network Problem.");
			}

		}

	}

	// WebService Result Parse Method

	public class XmlParser {

		/**
		 * Passed to every require call. A null namespace tells require to skip the namespace
		 * check, and namespace processing is switched off in parse as well.
		 */
		private final String ns = null; // does not change

		/**
		 * Parses the whole stream into calData through readFeed, and the finally block closes the
		 * stream even when parsing throws. A null encoding lets the parser work out the encoding
		 * from the content.
		 */
		public void parse(InputStream stream) throws XmlPullParserException,
				IOException {
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
						false);
				parser.setInput(stream, null);
				// Moves to the first start tag, past any declaration or whitespace, so readFeed
				// can require the root element.
				parser.nextTag();
				readFeed(parser);
			} finally {
				stream.close();
			}
		}

		private void readFeed(XmlPullParser parser)
				throws XmlPullParserException, IOException {
			// require throws XmlPullParserException unless the root is NewDataSet. The loop exits
			// at the first END_TAG it meets, so it relies on readEntry consuming each Table's end
			// tag.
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

		// Reads one "Table" entry and stores its count under fort, variety and column.
		private void readEntry(XmlPullParser parser)
				throws XmlPullParserException, IOException {
			// Each text-only child is read with readText, which leaves the parser on that child's
			// end tag. The loop's next() then moves on, so END_TAG is met here only when the Table
			// closes.
			parser.require(XmlPullParser.START_TAG, ns, "Table");
			
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equals("Variety")) {
					parser.require(XmlPullParser.START_TAG, ns, "Variety");
					// These are activity fields, not locals. An entry's count is stored only if
					// is_count comes after is_ftn, Variety and is_col within that entry.
					variety = readText(parser);
				} else if (name.equals("is_ftn")) {
					parser.require(XmlPullParser.START_TAG, ns, "is_ftn");
					fort = readText(parser);
				} else if (name.equals("is_col")) {
					parser.require(XmlPullParser.START_TAG, ns, "is_col");
					column = readText(parser);
					// Stored as the absolute value, so "-3" and "3" both land in column "3". Empty
					// or non-integer text makes parseInt throw NumberFormatException.
					column = Math.abs(Integer.parseInt(column))+"";
				} else if (name.equals("is_count")) {
					parser.require(XmlPullParser.START_TAG, ns, "is_count");
					count = readText(parser);
					// The three keys are cleared only after a store. A key set by an entry that
					// stored nothing is therefore still set when the next entry is read.
					if (fort != null && column != null && variety != null) {
						Map<String, Map<String, String>> data = new HashMap<String, Map<String, String>>();
						Map<String, String> data1 = new HashMap<String, String>();

						data1.put(column, count);

						// Builds calData[fort][variety][column] = count and creates any missing
						// level; a repeated triple overwrites the earlier count. For example, (1,
						// EARLY, 2, "5") then (1, EARLY, 4, "3") gives {"1": {"EARLY":
						// {"2":"5","4":"3"}}}.
						if (calData.size() == 0) {
							data1.put(column, count);
							data.put(variety, data1);
							calData.put(fort, data);
						} else {
							Map<String, Map<String, String>> map = calData
									.get(fort);
							if (map != null) {
								Map<String, String> map1 = map.get(variety);
								if (map1 != null) {
									map1.put(column, count);
								} else {
									map.put(variety, data1);
								}
							} else {
								data1.put(column, count);
								data.put(variety, data1);
								calData.put(fort, data);
							}
						}

						fort = null;
						column = null;
						variety = null;
					}
				} else {
					// Any other child is read and its text discarded, so unknown fields are
					// skipped as long as they hold only text.
					parser.require(XmlPullParser.START_TAG, ns, name);
					readText(parser);
				}
			}
		}

		/**
		 * Returns the element's text and leaves the parser on its end tag. For an empty element it
		 * returns "" with the parser already on the end tag. nextTag throws if the text is
		 * followed by a child element instead of the end tag.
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
