/*
 * Downloads one grower's survey plots for one village and year from a SOAP web service and shows
 * them as a scrollable table with a totals row. On a fresh start, onCreate creates empty parallel
 * lists and starts WSTask. WSTask's background call returns an XML string, which XmlParser reads
 * on the main thread to append one value per plot field to those lists. The lists are then stored
 * in surveyData and drawn row by row. surveyData is kept across recreation through the
 * saved-instance bundle, so a restored activity redraws from it without calling the service again.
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
import android.view.View;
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

import util.PlotLatLng;
import util.SurveyData;
import static util.Columns.amount;

public class SurveyActivity extends Activity {

	private TableLayout table;

	/**
	 * Parallel lists, one entry per plot, where index i in every list describes the same plot;
	 * addRow reads all of them at the same index, so they must stay equal in length.
	 */
	private ArrayList<String> vtype;
	private ArrayList<String> village;
	private ArrayList<String> vr_name;
	private ArrayList<String> vc_name;
	private ArrayList<String> east;
	private ArrayList<String> west;
	private ArrayList<String> north;
	private ArrayList<String> south;
	private ArrayList<String> srno;
    /**
     * Latitude and longitude of the plot's four corners (north-east, south-east, south-west,
     * north-west), copied into a PlotLatLng per row for the map screen.
     */
    private ArrayList<String> nelat ;
    private ArrayList<String> nelong;
	private ArrayList<String> selat ;
    private ArrayList<String> selong;
	private ArrayList<String> swlat ;
    private ArrayList<String> swlong;
	private ArrayList<String> nwlat ;
    private ArrayList<String> nwlong;
	private ArrayList<String> pedi  ;
    private ArrayList<String> plant ;
	private ArrayList<String> area ;
	private ArrayList<String> plotSerial ;
	private ArrayList<String> gpsSurvey ;
	
	/**
	 * Running sum of the parsed plot areas; addRow adds to it and addSummaryRow prints it, so it
	 * is only complete after every data row has been added.
	 */
	private double areaTotal;
	
	/**
	 * The group after the last comma has two digits, so the grouping size is two and two decimals
	 * are kept: 1234.5 formats as "12,34.50".
	 */
	private DecimalFormat format = new DecimalFormat("###,###,#0.00");
	
	private String year;
	private String vcode;
	private String gCode;
	/**
	 * Raw result of the service call: the XML text on success, the fault text on a SOAP fault, or
	 * null on any exception, which onPostExecute reports as a network problem.
	 */
	private String message;
	
	private TableRow.LayoutParams lp;
	private ViewGroup.LayoutParams lpRow;
	
	/**
	 * The action, method name and namespace must match what the ASMX service declares, or the call
	 * fails and message becomes null.
	 */
	private static final String SOAP_ACTION = "http://tempuri.org/Survey";
	private static final String method = "Survey";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://android.canefield.example/sugaruser.asmx";
	
	private SurveyData surveyData;
	/**
	 * Static, so they outlive one activity instance; showSummary dismisses the dialog through this
	 * field after drawing the table.
	 */
	private static ProgressDialog myPd_ring=null;
	private static WSTask wsTask;
	
	private String id;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("data", surveyData);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey);

		// The launching intent must carry a "bundle" extra with these three keys, or
		// getBundleExtra returns null and the activity crashes here.
		year = getIntent().getBundleExtra("bundle").getString("year");
		vcode = getIntent().getBundleExtra("bundle").getString("vill");
		gCode = getIntent().getBundleExtra("bundle").getString("grower");
		
		TextView tvgCode = (TextView) findViewById(R.id.tv_gcode);
		TextView tvvCode = (TextView) findViewById(R.id.tv_vcode);
		
		// The display names come from static fields of MainActivity, so they reflect whatever that
		// screen last set.
		tvgCode.setText(gCode + "/" + MainActivity.gName);
		tvvCode.setText(vcode + "/" + MainActivity.vName);
		
		table = (TableLayout) findViewById(R.id.table);

		// A restored instance reuses the downloaded data; otherwise an empty holder is created and
		// filled later by WSTask.
		if (savedInstanceState != null) 
			surveyData = (SurveyData) savedInstanceState.getSerializable("data");
		else
			surveyData = new SurveyData();

		// Fields alias the holder's lists, so a restored instance can draw straight from them
		// without copying.
		vtype = surveyData.getVtype();
		village = surveyData.getVillage();
		vr_name = surveyData.getVr_name();
		vc_name = surveyData.getVc_name();
		east = surveyData.getEast();
		west = surveyData.getWest();
		north = surveyData.getNorth();
		south = surveyData.getSouth();
		srno = surveyData.getSrno();
        nelat  = surveyData.getNelat();
        nelong = surveyData.getNelong();
		selat  = surveyData.getSelat();
        selong = surveyData.getSelong();
		swlat  = surveyData.getSwlat();
        swlong = surveyData.getSwlong();
		nwlat  = surveyData.getNwlat();
        nwlong = surveyData.getNwlong();
		pedi   = surveyData.getPedi();
        plant  = surveyData.getPlant();
		area   = surveyData.getArea();
		plotSerial  = surveyData.getPlotSerial();
		gpsSurvey   = surveyData.getGpsSurvey();
		
		// With no village list held, fresh empty lists are created and the download starts; the
		// parser appends into these lists, and they reach surveyData only after a non-empty
		// result.
		if (village == null) {
		
			vtype = new ArrayList<String>();
			village = new ArrayList<String>();
			vr_name = new ArrayList<String>();
			vc_name = new ArrayList<String>();
			east = new ArrayList<String>();
			west = new ArrayList<String>();
			north = new ArrayList<String>();
			south = new ArrayList<String>();
			srno = new ArrayList<String>();
	        nelat   = new ArrayList<String>();
	        nelong = new ArrayList<String>();
			selat   = new ArrayList<String>();
	        selong = new ArrayList<String>();
			swlat   = new ArrayList<String>();
	        swlong = new ArrayList<String>();
			nwlat   = new ArrayList<String>();
	        nwlong = new ArrayList<String>();
			pedi  = new ArrayList<String>();
	        plant = new ArrayList<String>();
			area = new ArrayList<String>();
			plotSerial  = new ArrayList<String>();
			gpsSurvey   = new ArrayList<String>();
			
			wsTask = new WSTask();
			wsTask.execute();
		}

		// Only a restored instance that already has data redraws here; a fresh instance draws from
		// onPostExecute once the download finishes.
		if(savedInstanceState != null && surveyData.getVillage() != null)
			showSummary();
		
	}

	private void showSummary() {

		// The table is built in a Runnable posted about 10 ms later on the main thread, after the
		// current callback returns, so the layout from setContentView exists before rows are
		// added.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Bundle bundle = getIntent().getBundleExtra("bundle");

				int len = village.size();
				if (village.size() > 0) {
					for (int i = 0; i < len; i++) {
						addRow(i);
						// Requests a collection on rows 0, 50, 100 and so on, because each row
						// creates eleven views.
						if (i % 50 == 0)
							System.gc();
					}
					// Runs only when there is at least one plot, so an empty list produces neither
					// data rows nor a Total row.
					addSummaryRow(0);
				}

				// Drops this instance's references after drawing; surveyData still holds the lists
				// for onSaveInstanceState. addRow reads several of these fields, so the table can
				// be built only once per instance.
				vtype = null;
				village = null;
				vr_name = null;
				vc_name = null;
				east = null;
				west = null;
				north = null;
				gpsSurvey = null;
				pedi = null;
				plant = null;

				// The dialog is null on a restored instance that never downloaded, hence the
				// check.
				if (myPd_ring != null)
					myPd_ring.dismiss();
				
			}
		}, 10);

	}

	private void addRow(int pos) {

		// Each cell gets a 1 px margin inside a row whose background is black, so the black shows
		// through as grid lines between cells.
		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.MATCH_PARENT);
		lp.setMargins(1, 1, 1, 1);

		MyTableRow tr = new MyTableRow(this);
		// Final so the click listener below can capture it; the same object is attached to both
		// the row and the GPS cell.
		final PlotLatLng plotLatLng = new PlotLatLng();
		plotLatLng.setNe_lat(nelat.get(pos));
        plotLatLng.setNe_lng(nelong.get(pos));
		plotLatLng.setNw_lat(nwlat.get(pos));
        plotLatLng.setNw_lng(nwlong.get(pos));
		plotLatLng.setSe_lat(selat.get(pos));
        plotLatLng.setSe_lng(selong.get(pos));
		plotLatLng.setSw_lat(swlat.get(pos));
        plotLatLng.setSw_lng(swlong.get(pos));
		
        tr.setPlotLatLng(plotLatLng);

        ViewGroup.LayoutParams lpRow = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tr.setLayoutParams(lpRow);

		TextView villageView = new TextView(this);
		TextView plotSerialView = new TextView(this);
		TextView vrNameView = new TextView(this);
		TextView pediView = new TextView(this);
		TextView plantView = new TextView(this);
		TextView eastView = new TextView(this);
		TextView westView = new TextView(this);
		TextView northView = new TextView(this);
		TextView southView = new TextView(this);
		TextView areaView = new TextView(this);
		MyTextView gpsView = new MyTextView(this);
		gpsView.setPlotLatLng(plotLatLng);
		// Tapping the GPS cell opens the map screen with this plot's corners, passed as a
		// Serializable under "data" inside a "bundle" extra.
		gpsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SurveyActivity.this, MapActivitySurvey.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data",plotLatLng);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		
		villageView.setTextSize(18);
		plotSerialView.setTextSize(18);
		vrNameView.setTextSize(18);
		pediView.setTextSize(18);
		plantView.setTextSize(18);
		eastView.setTextSize(18);
		westView.setTextSize(18);
		northView.setTextSize(18);
		southView.setTextSize(18);
		areaView.setTextSize(18);
		gpsView.setTextSize(18);

		villageView.setPadding(3, 2, 3, 2);
		plotSerialView.setPadding(3, 2, 3, 2);
		vrNameView.setPadding(3, 2, 3, 2);
		pediView.setPadding(3, 2, 3, 2);
		plantView.setPadding(3, 2, 3, 2);
		eastView.setPadding(3, 2, 3, 2);
		westView.setPadding(3, 2, 3, 2);
		northView.setPadding(3, 2, 3, 2);
		southView.setPadding(3, 2, 3, 2);
		areaView.setPadding(3, 2, 3, 2);
		gpsView.setPadding(3, 2, 3, 2);
		gpsView.setClickable(true);
		
		pediView.setGravity(Gravity.LEFT);
		plantView.setGravity(Gravity.LEFT);
		plotSerialView.setGravity(Gravity.LEFT);
		villageView.setGravity(Gravity.LEFT);
		vrNameView.setGravity(Gravity.LEFT);
		eastView.setGravity(Gravity.LEFT);
		westView.setGravity(Gravity.LEFT);
		northView.setGravity(Gravity.LEFT);
		southView.setGravity(Gravity.LEFT);
		areaView.setGravity(Gravity.LEFT);
		gpsView.setGravity(Gravity.LEFT);
		
		// Even rows use the gradient drawable and odd rows use plain white, so row 0 is shaded,
		// row 1 white, and so on.
		if (pos % 2 == 0) { 
			pediView.setBackgroundResource(R.drawable.gradient);
			plantView.setBackgroundResource(R.drawable.gradient);
			plotSerialView.setBackgroundResource(R.drawable.gradient);
			villageView.setBackgroundResource(R.drawable.gradient);
			vrNameView.setBackgroundResource(R.drawable.gradient);
			eastView.setBackgroundResource(R.drawable.gradient);
			westView.setBackgroundResource(R.drawable.gradient);
			northView.setBackgroundResource(R.drawable.gradient);
			southView.setBackgroundResource(R.drawable.gradient);
			areaView.setBackgroundResource(R.drawable.gradient);
			gpsView.setBackgroundResource(R.drawable.gradient);
		} else {
			pediView.setBackgroundColor(Color.WHITE);
			plantView.setBackgroundColor(Color.WHITE);
			plotSerialView.setBackgroundColor(Color.WHITE);
			villageView.setBackgroundColor(Color.WHITE);
			vrNameView.setBackgroundColor(Color.WHITE);
			eastView.setBackgroundColor(Color.WHITE);
			westView.setBackgroundColor(Color.WHITE);
			northView.setBackgroundColor(Color.WHITE);
			southView.setBackgroundColor(Color.WHITE);
			areaView.setBackgroundColor(Color.WHITE);
			gpsView.setBackgroundColor(Color.WHITE);
		}

		
		// Each get(pos) needs an entry at pos in that list; a plot whose Table element lacked one
		// of these tags leaves a list shorter, and get then throws IndexOutOfBoundsException.
		plotSerialView.setText(plotSerial.get(pos));
		villageView.setText(village.get(pos));
		vrNameView.setText(vr_name.get(pos));
		pediView.setText(pedi.get(pos));
		plantView.setText(plant.get(pos));
		eastView.setText(east.get(pos));
		westView.setText(west.get(pos));
		northView.setText(north.get(pos));
		southView.setText(south.get(pos));
		areaView.setText(area.get(pos));
		gpsView.setText(gpsSurvey.get(pos));
		gpsView.setTextColor(Color.BLUE);
		
		
		// The local variable hides the list field, so the list is reached as this.area; amount
		// turns the area text into a double before it is added to the total.
		double area = amount(this.area.get(pos));
		this.areaTotal = this.areaTotal + area;
		// All cells in a row share the height of one text line plus 20 px, so rows stay even.
		int height = pediView.getLineHeight() + 20;
	    pediView.setHeight(height);
	    plantView.setHeight(height);
	    plotSerialView.setHeight(height);
	    villageView.setHeight(height);
	    vrNameView.setHeight(height);
	    eastView.setHeight(height);
	    westView.setHeight(height);
	    northView.setHeight(height);
	    southView.setHeight(height);
	    areaView.setHeight(height);
	    gpsView.setHeight(height);
	    
		tr.addView(villageView, lp);
		tr.addView(plotSerialView, lp);
		tr.addView(vrNameView, lp);
		tr.addView(pediView, lp);
		tr.addView(plantView, lp);
		tr.addView(eastView, lp);
		tr.addView(westView, lp);
		tr.addView(northView, lp);
		tr.addView(southView, lp);
		tr.addView(areaView, lp);
		tr.addView(gpsView, lp);
		
		tr.setBackgroundColor(Color.BLACK);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Rows are appended in list order, so the table keeps the order in which the service
		// returned the plots.
		table.addView(tr, params);
	}

	/**
	 * Builds the orange Total row with the same cell layout as addRow; the pos argument is not
	 * read.
	 */
	private void addSummaryRow(int pos) {

		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.MATCH_PARENT);
		lp.setMargins(1, 1, 1, 1);

		MyTableRow tr = new MyTableRow(this);
		ViewGroup.LayoutParams lpRow = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tr.setLayoutParams(lpRow);

		TextView villageView = new TextView(this);
		TextView plotSerialView = new TextView(this);
		TextView vrNameView = new TextView(this);
		TextView pediView = new TextView(this);
		TextView plantView = new TextView(this);
		TextView eastView = new TextView(this);
		TextView westView = new TextView(this);
		TextView northView = new TextView(this);
		TextView southView = new TextView(this);
		TextView areaView = new TextView(this);
		MyTextView gpsView = new MyTextView(this);
		
		villageView.setTextSize(18);
		plotSerialView.setTextSize(18);
		vrNameView.setTextSize(18);
		pediView.setTextSize(18);
		plantView.setTextSize(18);
		eastView.setTextSize(18);
		westView.setTextSize(18);
		northView.setTextSize(18);
		southView.setTextSize(18);
		areaView.setTextSize(18);
		gpsView.setTextSize(18);

		villageView.setPadding(3, 2, 3, 2);
		plotSerialView.setPadding(3, 2, 3, 2);
		vrNameView.setPadding(3, 2, 3, 2);
		pediView.setPadding(3, 2, 3, 2);
		plantView.setPadding(3, 2, 3, 2);
		eastView.setPadding(3, 2, 3, 2);
		westView.setPadding(3, 2, 3, 2);
		northView.setPadding(3, 2, 3, 2);
		southView.setPadding(3, 2, 3, 2);
		areaView.setPadding(3, 2, 3, 2);
		gpsView.setPadding(3, 2, 3, 2);
		
		pediView.setGravity(Gravity.LEFT);
		plantView.setGravity(Gravity.LEFT);
		plotSerialView.setGravity(Gravity.LEFT);
		villageView.setGravity(Gravity.LEFT);
		vrNameView.setGravity(Gravity.LEFT);
		eastView.setGravity(Gravity.LEFT);
		westView.setGravity(Gravity.LEFT);
		northView.setGravity(Gravity.LEFT);
		southView.setGravity(Gravity.LEFT);
		areaView.setGravity(Gravity.LEFT);
		gpsView.setGravity(Gravity.LEFT);
		
		pediView.setBackgroundColor(getResources().getColor(R.color.orange));
		plantView.setBackgroundColor(getResources().getColor(R.color.orange));
		plotSerialView.setBackgroundColor(getResources().getColor(R.color.orange));
		villageView.setBackgroundColor(getResources().getColor(R.color.orange));
		vrNameView.setBackgroundColor(getResources().getColor(R.color.orange));
		eastView.setBackgroundColor(getResources().getColor(R.color.orange));
		westView.setBackgroundColor(getResources().getColor(R.color.orange));
		northView.setBackgroundColor(getResources().getColor(R.color.orange));
		southView.setBackgroundColor(getResources().getColor(R.color.orange));
		areaView.setBackgroundColor(getResources().getColor(R.color.orange));
		gpsView.setBackgroundColor(getResources().getColor(R.color.orange));

		plotSerialView.setText("------------------------->");
		villageView.setText("Total");
		vrNameView.setText("");
		pediView.setText("");
		plantView.setText("");
		eastView.setText("");
		westView.setText("");
		northView.setText("");
		southView.setText("");
		// Shows the total formatted with the class's DecimalFormat, for example 12,34.50 for a
		// total of 1234.5.
		areaView.setText(String.valueOf(format.format(areaTotal)));
		gpsView.setText("");
		
	    int height = pediView.getLineHeight() + 20;
	    pediView.setHeight(height);
	    plantView.setHeight(height);
	    plotSerialView.setHeight(height);
	    villageView.setHeight(height);
	    vrNameView.setHeight(height);
	    eastView.setHeight(height);
	    westView.setHeight(height);
	    northView.setHeight(height);
	    southView.setHeight(height);
	    areaView.setHeight(height);
	    gpsView.setHeight(height);
	    
		tr.addView(villageView, lp);
		tr.addView(plotSerialView, lp);
		tr.addView(vrNameView, lp);
		tr.addView(pediView, lp);
		tr.addView(plantView, lp);
		tr.addView(eastView, lp);
		tr.addView(westView, lp);
		tr.addView(northView, lp);
		tr.addView(southView, lp);
		tr.addView(areaView, lp);
		tr.addView(gpsView, lp);
		
		tr.setBackgroundColor(Color.BLACK);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		table.addView(tr, params);
	}
	
	public void showDialog2(String error) {

		// Not cancelable, so the only way out is the Ok button, which also closes the activity.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
		alertDialog
				.setMessage(error)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Ends the activity, returning to the previous screen after an empty
						// result or a failed call.
						finish();
					}
				});
		AlertDialog alert = alertDialog.create();
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.show();
	}
	
	/**
	 * TextView that carries the plot corners for the GPS cell it represents.
	 */
	class MyTextView extends TextView {

		private PlotLatLng plotLatLng;
		
		public MyTextView(Context context) {
			super(context);
		}
		public PlotLatLng getPlotLatLng() {
			return plotLatLng;
		}
		public void setPlotLatLng(PlotLatLng plotLatLng) {
			this.plotLatLng = plotLatLng;
		}
	}
	
	/**
	 * TableRow that carries the plot corners for the row it represents.
	 */
	class MyTableRow extends TableRow {

		private PlotLatLng plotLatLng;
		
		public MyTableRow(Context context) {
			super(context);
		}
		public PlotLatLng getPlotLatLng() {
			return plotLatLng;
		}
		public void setPlotLatLng(PlotLatLng plotLatLng) {
			this.plotLatLng = plotLatLng;
		}
	}
	
	
	/**
	 * Inner class, so readEntry appends directly to the enclosing activity's lists; it expects a
	 * NewDataSet root that holds Table elements.
	 */
	public class XmlParser {
		
		 /**
		  * A null namespace makes each require call match the tag name in any namespace.
		  */
		 private final String ns = null;
		 
		public void parse(InputStream in) throws XmlPullParserException,
				IOException {
			try {
				// Namespace processing is off and the encoding argument is null, so the parser
				// detects the encoding of the UTF-8 bytes it is given.
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
						false);
				parser.setInput(in, null);
				parser.nextTag();
				readFeed(parser);
			} finally {
				// The stream is closed even when parsing throws.
				in.close();
			}
		}

		private void readFeed(XmlPullParser parser)
				throws XmlPullParserException, IOException {
			// Throws XmlPullParserException unless the first tag is NewDataSet; onPostExecute
			// reports that as a network problem.
			parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();

				// Only Table children are read as plot records; other start tags at this level are
				// not passed to readEntry.
				if (name.equals("Table")) {
					readEntry(parser);
				}
			}
		}

		private void readEntry(XmlPullParser parser)
				throws XmlPullParserException, IOException {
			// Appends one value per recognised child tag to the matching list, so a Table with
			// every tag adds exactly one entry to each of those lists.
			parser.require(XmlPullParser.START_TAG, ns, "Table");

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();

				if (name.equals("isSurvey")) {
					parser.require(XmlPullParser.START_TAG, ns, "isSurvey");
					gpsSurvey.add(readText(parser));
				} else if (name.equals("PL_Serial1")) {
					parser.require(XmlPullParser.START_TAG, ns, "PL_Serial1");
					plotSerial.add(readText(parser));
				}else if (name.equals("Plant")) {
					parser.require(XmlPullParser.START_TAG, ns, "Plant");
					plant.add(readText(parser));
				}else if (name.equals("Pedi")) {
					parser.require(XmlPullParser.START_TAG, ns, "Pedi");
					pedi.add(readText(parser));
				}else if (name.equals("VName")) {
					parser.require(XmlPullParser.START_TAG, ns, "VName");
					village.add(readText(parser));
				}else if (name.equals("vrname")) {
					parser.require(XmlPullParser.START_TAG, ns, "vrname");
					vr_name.add(readText(parser));
				} else if (name.equals("GH_East")) {
					parser.require(XmlPullParser.START_TAG, ns, "GH_East");
					east.add(readText(parser));
				}else if (name.equals("Gh_West")) {
					parser.require(XmlPullParser.START_TAG, ns, "Gh_West");
					west.add(readText(parser));
				} else if (name.equals("GH_North")) {
					parser.require(XmlPullParser.START_TAG, ns, "GH_North");
					north.add(readText(parser));
				}else if (name.equals("Gh_South")) {
					parser.require(XmlPullParser.START_TAG, ns, "Gh_South");
					south.add(readText(parser));		
				}else if (name.equals("GH_Area")) {
					parser.require(XmlPullParser.START_TAG, ns, "GH_Area");
					area.add(readText(parser));
				} else if (name.equals("gh_ne_lat")) {
					parser.require(XmlPullParser.START_TAG, ns, "gh_ne_lat");
					nelat.add(readText(parser));
				} else if (name.equals("gh_ne_lng")) {
					parser.require(XmlPullParser.START_TAG, ns, "gh_ne_lng");
					nelong.add(readText(parser));
				} else if (name.equals("gh_nw_lat")) {
					parser.require(XmlPullParser.START_TAG, ns, "gh_nw_lat");
					nwlat.add(readText(parser));
				} else if (name.equals("gh_nw_lng")) {
					parser.require(XmlPullParser.START_TAG, ns, "gh_nw_lng");
					nwlong.add(readText(parser));
				}else if (name.equals("gh_se_lat")) {
					parser.require(XmlPullParser.START_TAG, ns, "gh_se_lat");
					selat.add(readText(parser));
				}else if (name.equals("gh_se_lng")) {
					parser.require(XmlPullParser.START_TAG, ns, "gh_se_lng");
					selong.add(readText(parser));
				}else if (name.equals("gh_sw_lat")) {
					parser.require(XmlPullParser.START_TAG, ns, "gh_sw_lat");
					swlat.add(readText(parser));
				}else if (name.equals("gh_sw_lng")) {
					parser.require(XmlPullParser.START_TAG, ns, "gh_sw_lng");
					swlong.add(readText(parser));
				}else {
					parser.require(XmlPullParser.START_TAG, ns, name);
					readText(parser);
				}
			}
		}

		private String readText(XmlPullParser parser) throws IOException,
				XmlPullParserException {
			// For an empty element the next event is its own END_TAG, so "" is returned and still
			// appended, which keeps that list aligned; otherwise the parser is left on the
			// element's end tag.
			String result = "";
			if (parser.next() == XmlPullParser.TEXT) {
				result = parser.getText();
				parser.nextTag();
			}
			return result;
		}

	}

	private class WSTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The dialog is cancelable, but cancelling only hides it and does not stop the task.
			myPd_ring=new ProgressDialog(new ContextThemeWrapper(SurveyActivity.this, android.R.style.Theme_DeviceDefault_Dialog));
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
				// The request carries the village code, grower code and year taken from the
				// intent.
				SoapObject scrcalc = new SoapObject(NAMESPACE,method);

				// set Parameters
				scrcalc.addProperty("villcode",vcode);	
				scrcalc.addProperty("growcode",gCode);	
				scrcalc.addProperty("year",year);	
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// dotNet adjusts the envelope for ASP.NET services, and implicitTypes leaves type
				// attributes off the parameters.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(scrcalc);
				envelope.implicitTypes = true;
				// Timeout is 200000 ms, so a stalled connection can keep the progress dialog up
				// for over three minutes.
				HttpTransportSE transport = new HttpTransportSE(URL, 200000);  // url and timeout value
	            transport.debug = true;
	            transport.call(SOAP_ACTION, envelope);
	            
				// A SOAP fault's text is stored in message like a real result, so it reaches the
				// XML parser, where non-XML text raises the network-problem dialog.
				if (envelope.bodyIn instanceof SoapFault) {
					SoapFault soapFault = (SoapFault) envelope.bodyIn;
					message = soapFault.getMessage();
				} else {
					SoapObject responseCalc = (SoapObject) envelope.bodyIn;
					message = responseCalc.getPropertyAsString("SurveyResult").toString();
				}	

			} catch (Exception ex) {
				// String.valueOf guards against an exception whose message is null; setting
				// message to null sends onPostExecute to the network-problem branch.
				Log.e("Exception", String.valueOf(ex.getMessage()));
				message=null;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if(message!=null)
			{
				try {
					
					// Parsing runs here on the main thread, appending into the lists that onCreate
					// created.
					ByteArrayInputStream bi = new ByteArrayInputStream(message.getBytes("UTF-8"));
					XmlParser xmlParser = new XmlParser();
					xmlParser.parse(bi);
	
					// Data is stored and drawn only when at least one VName was parsed; otherwise
					// the grower is told nothing was found and Ok closes the screen.
					if(village.size()!=0)
					{
						surveyData.setVtype(vtype);
						surveyData.setVillage(village);
						surveyData.setVr_name(vr_name);
						surveyData.setVc_name(vc_name);
						surveyData.setEast(east);
						surveyData.setWest(west);
						surveyData.setNorth(north);
						surveyData.setSouth(south);
						surveyData.setSrno(srno);
						surveyData.setNelat(nelat);
						surveyData.setNelong(nelong);
						surveyData.setSelat(selat);
						surveyData.setSelong(selong);
						surveyData.setNwlat(nwlat);
						surveyData.setNwlong(nwlong);
						surveyData.setSwlat(swlat);
						surveyData.setSwlong(swlong);
						surveyData.setPedi(pedi);
						surveyData.setPlant(plant);
						surveyData.setArea(area);
						surveyData.setPlotSerial(plotSerial);
						surveyData.setGpsSurvey(gpsSurvey);
	
						showSummary();
					}else{
						showDialog2("No Data Found For "+gCode);
					}
					
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is always supported, so this branch is not expected to run; if it did,
					// the progress dialog would stay open.
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					// Malformed or non-XML text, including a SOAP fault message, ends up here.
					showDialog2("Network Problem.");
				} catch (IOException e) {
					// Only the stack trace is printed, with no dialog, so the progress dialog is
					// left showing.
					e.printStackTrace();
				}			
			}else{
				// Reached when the call threw, so no response text exists.
				showDialog2("Network Problem.");
			}		
		}
	}
	
}
