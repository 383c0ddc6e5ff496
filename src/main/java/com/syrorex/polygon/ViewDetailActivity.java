/*
 * Shows a table of grower records handed in by the calling screen. When a row is tapped, it
 * fetches that grower's details from a SOAP service and opens a second screen. onCreate reads a
 * list of string arrays from the intent and, one second later on the main thread, builds one row
 * per array through addRow. Each row keeps the grower id from element 19. A tap stores that id in
 * the id field and starts WSTask, which makes two service calls in turn and leaves their results
 * in message and messageFMB. onPostExecute reads those fields to choose between an error dialog, a
 * no-data dialog, or starting ViewDetailActivity2 with both results.
 */
package com.syrorex.polygon;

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
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrorex.parle_sgr.R;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ViewDetailActivity extends Activity {
 
 /**
  * The two action URIs pair with the two method names: SOAP_ACTION1 with method for basic info,
  * SOAP_ACTION2 with method2 for the second lookup; each call in WSTask must use a matching pair.
  */
 private static final String SOAP_ACTION1 = "http://tempuri.org/GetGrowerBasicInfo";
	private static final String SOAP_ACTION2 = "http://tempuri.org/GetGrowerFMBDetails";
	private static final String method = "GetGrowerBasicInfo";
	private static final String method2 = "GetGrowerFMBDetails";
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Both HttpTransportSE instances in WSTask post to this single endpoint.
	 */
	private static final String URL = "http://grower-service.example/finder/service.asmx";
	/**
	 * Static and shared by onCreate's loading step and by every WSTask; each assignment replaces
	 * the reference, so a later dismiss reaches only the dialog created most recently.
	 */
	private static ProgressDialog myPd_ring;
	/**
	 * Holds the basic-info result, a SOAP fault text, or a caught exception's text with "
	 * Exception" appended. It is written on the background thread and read in onPostExecute to
	 * pick the outcome.
	 */
	private String message;
	/**
	 * Passed on as "result2" without being inspected; onPostExecute decides only from message.
	 */
	private String messageFMB;
	private WSTask wsTask;
	/**
	 * Grower id of the row tapped last; set on the main thread just before the task starts, and
	 * sent as the "id" parameter of both requests.
	 */
	private String id;
	private TableLayout table;
	private TableRow.LayoutParams lp;
	private ViewGroup.LayoutParams lpRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_family);

		// The starting intent must carry a Bundle under "bundle" whose "list" entry is an
		// ArrayList of String arrays; if the extra is absent, bundle1 is null and the next line
		// throws a NullPointerException.
		Bundle bundle1 =getIntent().getBundleExtra("bundle");
		
		ArrayList<String[]> tabList=(ArrayList<String[]>)bundle1.getSerializable("list");
		 table = (TableLayout)findViewById(R.id.table);
		 lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		 lp.setMargins(1, 1, 1, 1);
	     lpRow= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	  final   Runtime runtime = Runtime.getRuntime();
		final long maxMemory = runtime.maxMemory();
		// The dialog is shown before any row exists. Being cancelable lets the user close it, but
		// the row building still runs.
		myPd_ring = new ProgressDialog(new ContextThemeWrapper(this,
				android.R.style.Theme_DeviceDefault_Dialog));

		myPd_ring.setTitle("Please wait");
		myPd_ring.setMessage("Loading Data...");
		myPd_ring.setIcon(R.drawable.logodlg);
		myPd_ring.setCancelable(true);
		myPd_ring.setInverseBackgroundForced(true);
		myPd_ring.show();
		final Handler handler = new Handler();
		// Rows are built one second later through a Handler on the main thread, so the progress
		// dialog can draw first; the loop itself still runs on the main thread and blocks it until
		// finished.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Bundle bundle1 =getIntent().getBundleExtra("bundle");
				ArrayList<String[]> tabList=(ArrayList<String[]>)bundle1.getSerializable("list");
	            int size=tabList.size();
				String[] s;
				// The loop index is passed to addRow, where it picks the stripe colour, and also
				// drives the collection request below.
				for(int i=0;i<size;i++){
					
			s = tabList.get(i);


			addRow(s,i);
			// Requests a collection on rows 0, 50, 100 and so on; for 120 rows that is at i = 0,
			// 50 and 100.
			if (i % 50 == 0) {

				   System.gc();
			} 
			
				}
				 // Closed only after every row has been added.
				 myPd_ring.dismiss();
		}
		}, 1000);
		
}
	
/**
 * Builds one row of 19 cells from s[0] to s[18] and tags it with s[19], so each array needs at
 * least 20 elements or an ArrayIndexOutOfBoundsException is thrown. The cells are locals captured
 * by the click listener, which is how a tap recolours exactly this row.
 */
private void addRow(final String[] s,final int i) {
	TextView c1 = new TextView(this);
	TextView c2 = new TextView(this);
	TextView c3 = new TextView(this);
	TextView c4 = new TextView(this);
	TextView c5 = new TextView(this);
	TextView c6 = new TextView(this);
	TextView c7 = new TextView(this);
	TextView c8 = new TextView(this);
	TextView c9 = new TextView(this);
	TextView c10 = new TextView(this);
	TextView c11 = new TextView(this);
	TextView c12 = new TextView(this);
	TextView c13 = new TextView(this);
	TextView c14 = new TextView(this);
	TextView c15 = new TextView(this);
	TextView c16 = new TextView(this);
	TextView c17 = new TextView(this);
	TextView c18 = new TextView(this);
	TextView c19 = new TextView(this);
	TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	lp.setMargins(1, 1, 1, 1);
	
	/* Create a TableRow and give it the grower id */
	MyTableRow tr = new MyTableRow(this);
	// The id travels with the view, so the listener reads it from the clicked row rather than from
	// the list.
	tr.setGrower_id(s[19]);
	
	tr.setClickable(true);
	// A tap turns all 19 cells of this row yellow and starts a lookup; nothing in this listener
	// puts the stripe colour back.
	tr.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {        
        	MyTableRow v1 = (MyTableRow) v;
			 
			v1.getColorBG();
					
					c1.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c3.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c2.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c4.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c5.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c6.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c7.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c8.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c9.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c10
							.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c11
							.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c12
							.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c13
							.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c14
							.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c15
							.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c16
							.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c17
							.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c18
							.setBackgroundColor((getResources().getColor(R.color.yellow)));
					c19
							.setBackgroundColor((getResources().getColor(R.color.yellow)));
					 
				// Must be assigned before execute, because doInBackground reads this field.
				id = v1.getGrower_id();

				// An AsyncTask instance can run only once, so every tap makes a fresh one.
				wsTask = new WSTask();

				wsTask.execute();
      
        }
    });
	
	tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));

	 
	// TextView.setTextSize(float) takes scaled pixels, so this is 18sp.
	float size = 18;

	c1.setTextSize(size);
	c2.setTextSize(size);
	c3.setTextSize(size);
	c4.setTextSize(size);
	c5.setTextSize(size);
	c6.setTextSize(size);
	c7.setTextSize(size);
	c8.setTextSize(size);
	c9.setTextSize(size);
	c10.setTextSize(size);
	c11.setTextSize(size);
	c12.setTextSize(size);
	c13.setTextSize(size);
	c14.setTextSize(size);
	c15.setTextSize(size);
	c16.setTextSize(size);
	c17.setTextSize(size);
	c18.setTextSize(size);
	c19.setTextSize(size);

	/* Set the Alignment */
	c1.setGravity(Gravity.CENTER_VERTICAL);
	c2.setGravity(Gravity.CENTER_VERTICAL);
	c3.setGravity(Gravity.CENTER_VERTICAL);
	c4.setGravity(Gravity.CENTER_VERTICAL);
	c5.setGravity(Gravity.CENTER_VERTICAL);
	c6.setGravity(Gravity.CENTER_VERTICAL);
	c7.setGravity(Gravity.CENTER_VERTICAL);
	c8.setGravity(Gravity.CENTER_VERTICAL);
	c9.setGravity(Gravity.CENTER_VERTICAL);
	c10.setGravity(Gravity.CENTER_VERTICAL);
	c11.setGravity(Gravity.CENTER_VERTICAL);
	c12.setGravity(Gravity.CENTER_VERTICAL);
	c13.setGravity(Gravity.CENTER_VERTICAL);
	c14.setGravity(Gravity.CENTER_VERTICAL);
	c15.setGravity(Gravity.CENTER_VERTICAL);
	c16.setGravity(Gravity.CENTER_VERTICAL);
	c17.setGravity(Gravity.CENTER_VERTICAL);
	c18.setGravity(Gravity.CENTER_VERTICAL);
	c19.setGravity(Gravity.CENTER_VERTICAL);

	// Even rows are blue and odd rows white, e.g. row 0 blue and row 1 white. colorBG records the
	// same colour on the row.
	if (i % 2 == 0) {
		c1.setBackgroundColor((getResources().getColor(R.color.blue)));
		c2.setBackgroundColor((getResources().getColor(R.color.blue)));
		c3.setBackgroundColor((getResources().getColor(R.color.blue)));
		c4.setBackgroundColor((getResources().getColor(R.color.blue)));
		c5.setBackgroundColor((getResources().getColor(R.color.blue)));
		c6.setBackgroundColor((getResources().getColor(R.color.blue)));
		c7.setBackgroundColor((getResources().getColor(R.color.blue)));
		c8.setBackgroundColor((getResources().getColor(R.color.blue)));
		c9.setBackgroundColor((getResources().getColor(R.color.blue)));
		c10.setBackgroundColor((getResources().getColor(R.color.blue)));
		c11.setBackgroundColor((getResources().getColor(R.color.blue)));
		c12.setBackgroundColor((getResources().getColor(R.color.blue)));
		c13.setBackgroundColor((getResources().getColor(R.color.blue)));
		c14.setBackgroundColor((getResources().getColor(R.color.blue)));
		c15.setBackgroundColor((getResources().getColor(R.color.blue)));
		c16.setBackgroundColor((getResources().getColor(R.color.blue)));
		c17.setBackgroundColor((getResources().getColor(R.color.blue)));
		c18.setBackgroundColor((getResources().getColor(R.color.blue)));
		c19.setBackgroundColor((getResources().getColor(R.color.blue)));
		tr.setColorBG((getResources().getColor(R.color.blue)));
	} else {
		tr.setColorBG(Color.WHITE);
		c1.setBackgroundColor(Color.WHITE);
		c2.setBackgroundColor(Color.WHITE);
		c3.setBackgroundColor(Color.WHITE);
		c4.setBackgroundColor(Color.WHITE);
		c5.setBackgroundColor(Color.WHITE);
		c6.setBackgroundColor(Color.WHITE);
		c7.setBackgroundColor(Color.WHITE);
		c8.setBackgroundColor(Color.WHITE);
		c9.setBackgroundColor(Color.WHITE);
		c10.setBackgroundColor(Color.WHITE);
		c11.setBackgroundColor(Color.WHITE);
		c12.setBackgroundColor(Color.WHITE);
		c13.setBackgroundColor(Color.WHITE);
		c14.setBackgroundColor(Color.WHITE);
		c15.setBackgroundColor(Color.WHITE);
		c16.setBackgroundColor(Color.WHITE);
		c17.setBackgroundColor(Color.WHITE);
		c18.setBackgroundColor(Color.WHITE);
		c19.setBackgroundColor(Color.WHITE);

	}

	 
	
	c1.setText(s[0]);
	c2.setText(s[1]);
	c3.setText(s[2]);
	c4.setText(s[3]);
	c5.setText(s[4]);
	c6.setText(s[5]);
	c7.setText(s[6]);
	c8.setText(s[7]);
	c9.setText(s[8]);
	c10.setText(s[9]);
	c11.setText(s[10]);
	c12.setText(s[11]);
	c13.setText(s[12]);
	c14.setText(s[13]);
	c15.setText(s[14]);
	c16.setText(s[15]);
	c17.setText(s[16]);
	c18.setText(s[17]);
	c19.setText(s[18]);

	// Row height is one text line plus 25 pixels. It is read after setTextSize, so it follows the
	// 18sp size, and giving every cell the same height keeps the row level.
	final int h = c1.getLineHeight() + 25;
	 

	c1.setHeight(h);
	c2.setHeight(h);
	c3.setHeight(h);
	c4.setHeight(h);
	c5.setHeight(h);
	c6.setHeight(h);
	c7.setHeight(h);
	c8.setHeight(h);
	c9.setHeight(h);
	c10.setHeight(h);
	c11.setHeight(h);
	c12.setHeight(h);
	c13.setHeight(h);
	c14.setHeight(h);
	c15.setHeight(h);
	c16.setHeight(h);
	c17.setHeight(h);
	c18.setHeight(h);
	c19.setHeight(h);

	/* Add the cells to the row. */
	 
	tr.addView(c1, lp);
	 
	tr.addView(c2, lp);
	 
	tr.addView(c3, lp);
	tr.addView(c4, lp);

	tr.addView(c5, lp);
	tr.addView(c6, lp);

	tr.addView(c7, lp);

	tr.addView(c8, lp);

	tr.addView(c9, lp);

	tr.addView(c10, lp);
	tr.addView(c11, lp);
	tr.addView(c12, lp);
	tr.addView(c13, lp);
tr.addView(c14, lp);
tr.addView(c15, lp);
tr.addView(c16, lp);
tr.addView(c17, lp);
tr.addView(c18, lp);
tr.addView(c19, lp);

	// The black row background shows through the one-pixel margins set on lp around each cell,
	// which draws the grid lines.
	tr.setBackgroundColor(Color.BLACK);
	/* Add row to TableLayout. */

	table.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));

}

/**
 * A TableRow that also carries the grower id and stripe colour, so the click handler can recover
 * the id from the clicked view alone.
 */
class MyTableRow extends TableRow{
    public MyTableRow(Context context) {
        super(context);
    }
     
    String grower_id;
    int colorBG;

	public  void setGrower_id(String grower_id){
        this.grower_id=grower_id;
    }
    public  String getGrower_id(){
       return grower_id;
    }

	public int getColorBG() {
		return colorBG;
	}

	public void setColorBG(int colorBG) {
		this.colorBG = colorBG;
	}
}

/**
 * Shows a modal dialog with the app name as title. Since it is not cancelable, only the Ok button
 * closes it.
 */
public void showDialog(String errMsg) {
	AlertDialog.Builder builder = new AlertDialog.Builder(
			new ContextThemeWrapper(ViewDetailActivity.this,
					android.R.style.Theme_DeviceDefault_Dialog));
	builder.setMessage(errMsg).setCancelable(false)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
	AlertDialog alert = builder.create();
	alert.setIcon(R.drawable.logodlg);
	alert.setTitle(ViewDetailActivity.this.getResources().getString(
			R.string.app_name));
	alert.show();
}
/**
 * Returns true without inflating any items, so the menu holds nothing.
 */
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	return true;
}

/**
 * Runs the two service calls one after the other off the main thread and leaves their results in
 * the activity's fields for onPostExecute.
 */
private class WSTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Replaces the shared static dialog, so onPostExecute dismisses this one.
		myPd_ring = new ProgressDialog(new ContextThemeWrapper(
				ViewDetailActivity.this,
				android.R.style.Theme_DeviceDefault_Dialog));
		myPd_ring.setTitle(ViewDetailActivity.this.getResources().getString(
				R.string.app_name));
		myPd_ring.setIcon(R.drawable.logodlg);
		myPd_ring.setMessage("Loading Grower Information Please wait...");

		myPd_ring.show();
		myPd_ring.setCancelable(true);
		myPd_ring.setInverseBackgroundForced(true);

	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			String deviceIdStr = "";
			TelephonyManager tManager = (TelephonyManager) ViewDetailActivity.this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The requests send no device id, so a phone that gives none still asks.
			try {
				String uid = tManager.getDeviceId();
				deviceIdStr = uid.toString();
			} catch (Exception e) {
				Log.e("Exception", String.valueOf(e.getMessage()));
			}
			try {
				String simNumber = tManager.getSimSerialNumber();
				// A null serial makes equals throw, and the catch below then reverses deviceIdStr
				// the same way as an empty serial does.
				if (simNumber.equals("")) {
					deviceIdStr = new StringBuilder(deviceIdStr).reverse()
							.toString();
				}
			} catch (Exception ex) {
				deviceIdStr = new StringBuilder(deviceIdStr).reverse()
						.toString();
			}

				// Each request carries a single "id" parameter taken from the tapped row.
				SoapObject request = new SoapObject(NAMESPACE, method);

				request.addProperty("id", id);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// dotNet mode sets how ksoap2 writes the parameters for this .asmx service;
				// implicitTypes leaves out the xsi type attributes.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				envelope.implicitTypes = true;

				// The timeout is 200000 milliseconds, i.e. 200 seconds per call.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
						200000);

				androidHttpTransport.debug = true;

				androidHttpTransport.call(SOAP_ACTION1, envelope);

				// A fault's text goes into message as is. Unless it happens to end in "Exception",
				// onPostExecute will treat it as data and open the next screen with it.
				if (envelope.bodyIn instanceof SoapFault) {
					String str = ((SoapFault) envelope.bodyIn).getMessage();
					message = str;

				} else {
					SoapObject obj = (SoapObject) envelope.bodyIn;
					message = obj
							.getPropertyAsString("GetGrowerBasicInfoResult")
							.toString();

				}
				// The second call runs whatever the first returned, including a fault or "No Data
				// Exists.".
				SoapObject requestFMB = new SoapObject(NAMESPACE, method2);

				requestFMB.addProperty("id", id);
				SoapSerializationEnvelope envelopeFMB = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelopeFMB.dotNet = true;
				envelopeFMB.setOutputSoapObject(requestFMB);
				envelopeFMB.implicitTypes = true;

				HttpTransportSE androidHttpTransportFMB = new HttpTransportSE(
						URL, 200000);

				androidHttpTransportFMB.debug = true;

				androidHttpTransportFMB.call(SOAP_ACTION2, envelopeFMB);

				if (envelopeFMB.bodyIn instanceof SoapFault) {
					String strFMB = ((SoapFault) envelopeFMB.bodyIn)
							.getMessage();

					messageFMB = strFMB;

				} else {
					SoapObject obj = (SoapObject) envelopeFMB.bodyIn;
					messageFMB = obj.getPropertyAsString(
							"GetGrowerFMBDetailsResult").toString();

				}

		} catch (Exception Ex) {
			Log.e("Exception", String.valueOf(Ex.getMessage()));
			message = Ex.getMessage() + " Exception";
			
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result1) {
		super.onPostExecute(result1);
		myPd_ring.dismiss();
		// message is null only when no path above assigned it, e.g. if getPropertyAsString
		// returned null, so both cases show the network error.
		if(message == null || message.endsWith("Exception")) {
    		
			showDialog("Network Communication Error!!!");
}
		else 
		if(message.equalsIgnoreCase("No Data Exists.")){
		
			showDialog("No Data Found.");
}else{
		
		// Both results go under "result" and "result2" inside a Bundle stored as the "bundle"
		// extra, the same outer key this activity reads for its own input.
		Intent i = new Intent(getBaseContext(), ViewDetailActivity2.class);
		
		Bundle b = new Bundle();
        b.putString("result", message);
        b.putString("result2", messageFMB);
       
        i.putExtra("bundle", b); //Pass it to an Intent.
		startActivity(i);

}

	}

}



}
