/*
 * Shows the full enquiry record of one grower, chosen by the village code, grower code and year in
 * the launching intent. onCreate shows a progress dialog and starts WSTask. Its background step
 * calls the getGrowerDetailsEnquiry SOAP operation and keeps the reply text in the shared message
 * field, and its main-thread step parses that text with XmlParser. readEntry writes each
 * recognised column into the activity's fields. If V_Name was seen, showSummary copies those
 * fields into the layout; otherwise showDialog2 shows an error and its Ok button ends the
 * activity.
 */
package com.syrorex.parle_sgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

public class GrowerEnquiryActivity extends Activity {
	
	private Spinner spnVillage,spnSuperviser,spnLoanType;
	private EditText etVillCode;
	
	private String year,vcode,gCode;
	private ProgressDialog myPd_ring;
	
	private ArrayList<String> spName;
	private ArrayList<String> spCode;
	private ArrayList<String> villName;
	private ArrayList<String> villCode;
	private ArrayList<String> loanCode;
	private ArrayList<String> loanName;
	private ArrayList<String> balance;
	private LinearLayout layout;
	
	private WSTask wsTask;
	/**
	 * Except for message, which holds the raw reply written by doInBackground, these fields are
	 * filled by XmlParser.readEntry and read by showSummary.
	 */
	private String message,gName,gFName,vName,center,bank,account,quota,supplyMode,crushYear,area,vc,uniqcode,mobile;
	private String society,gtBond,yr_mem,avgUpag;
	
	private static final String NAMESPACE    = "http://tempuri.org/";
	private static final String URL  ="http://android.grower-service.example/sugaruser.asmx";
	/**
	 * The action is NAMESPACE plus method, and the reply is read from the property
	 * "getGrowerDetailsEnquiryResult" built from method plus "Result".
	 */
	private static final String SOAP_ACTION  ="http://tempuri.org/getGrowerDetailsEnquiry";
	private static final String method="getGrowerDetailsEnquiry";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grower_enquiry);
		// The dialog opens before the request starts and is closed only in onPostExecute. Being
		// cancelable, Back hides it without stopping the request.
		myPd_ring = new ProgressDialog(new ContextThemeWrapper(GrowerEnquiryActivity.this,android.R.style.Theme_DeviceDefault_Dialog));
   		myPd_ring.setTitle("Please wait");
   		myPd_ring.setMessage("Loading Data...");
   		myPd_ring.setIcon(R.drawable.logodlg);
   		myPd_ring.setCancelable(true);
   		myPd_ring.setInverseBackgroundForced(true);
   		myPd_ring.show();
   		
   		// onCreate throws if the intent has no Bundle extra named "bundle", because getBundleExtra
   		// then returns null.
   		year=getIntent().getBundleExtra("bundle").getString("year");
		vcode=getIntent().getBundleExtra("bundle").getString("vill");
		gCode=getIntent().getBundleExtra("bundle").getString("grower");
		
		// The grower and village codes are not put on screen here; the village code appears only
		// in showSummary.
		wsTask=new WSTask();
		wsTask.execute();
		
		
		
		Button btnOk = (Button)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
		
		
	}
	
	
	
	@Override
	protected void onDestroy() {
		// A reply that comes after the screen is gone is dropped.
		wsTask.cancel(true);
		super.onDestroy();
	}

	/**
	 * The network work runs in doInBackground. onPostExecute then runs on the main thread and
	 * turns message into either the summary or an error dialog.
	 */
	private class WSTask extends AsyncTask<Void, Void,Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				SoapObject request = new SoapObject(NAMESPACE, method);
				request.addProperty("villcode", vcode);
				request.addProperty("growcode", gCode);
				request.addProperty("year", year);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// These settings shape the envelope for a .NET ASMX service: parameters are
				// encoded in its style and sent without xsi:type attributes.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				envelope.implicitTypes=true;
				// The timeout is 200000 ms, that is 200 seconds, before the call fails.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,200000);
				androidHttpTransport.debug=true;
				
				androidHttpTransport.call(SOAP_ACTION, envelope);

				// Fault text is kept like a result. Text that is not XML with a NewDataSet root
				// makes the parser throw, which shows "Network Problem.".
				if (envelope.bodyIn instanceof SoapFault) {
					SoapFault s = (SoapFault) envelope.bodyIn;
					message=s.getMessage();
				} else {
					SoapObject obj=(SoapObject)envelope.bodyIn;
					message=obj.getPropertyAsString(method+"Result").toString();
				}
					

			}
			catch(Exception e) {
				Log.e("Exception",String.valueOf(e.getMessage()));
				// Every exception ends here. A null message is what makes onPostExecute show
				// "Network Problem.".
				message=null;
			}
		
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);			
			myPd_ring.dismiss();
			if(message!=null) {
				try {
					InputStream is = new ByteArrayInputStream(message.getBytes("UTF-8"));
					XmlParser xml = new XmlParser();
					xml.parse(is);
					// Only V_Name decides the outcome. A reply whose rows lack V_Name gives "No
					// Data Found." even when other columns are filled.
					if(vName!=null) {						
						showSummary();
					}
					else {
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
			else {
				showDialog2("Network Problem.");
			}
		}
	}
	
	/**
	 * Back cannot dismiss this dialog, and its Ok button finishes the activity, so every error
	 * path closes the screen. The parameter shadows the field named message.
	 */
	public void showDialog2(String message) {
	
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(GrowerEnquiryActivity.this,android.R.style.Theme_DeviceDefault_Dialog));
			builder.setMessage(message)							
			.setCancelable(false)
			.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							finish();
		

						}
					});
			AlertDialog alert = builder.create();

			alert.setTitle(getResources().getString(
					R.string.app_name));
			alert.setIcon(R.drawable.logodlg);
			alert.show();
		
	}
	
	/**
	 * Any column missing from the reply leaves its field null, which TextView shows as empty text.
	 */
	private void showSummary() {
		TextView tvName = (TextView)findViewById(R.id.tv_gname);
		tvName.setText(gName);
		TextView tvVillage = (TextView)findViewById(R.id.tv_vname);
		// Joins the requested code and the returned name with a slash; code 12 with V_Name North
		// gives "12/North".
		tvVillage.setText(vcode+"/"+vName);
		TextView tvFName = (TextView)findViewById(R.id.tv_gfname);
		tvFName.setText(gFName);
		
		TextView tvBank = (TextView)findViewById(R.id.tv_bank);
		tvBank.setText(bank);
		TextView tvMode = (TextView)findViewById(R.id.tv_mode);
		tvMode.setText(supplyMode);
		TextView tvCYear = (TextView)findViewById(R.id.tv_cyear);
		tvCYear.setText(crushYear);
		TextView tvAccount = (TextView)findViewById(R.id.tv_account);
		tvAccount.setText(account);		
		TextView tvQuota = (TextView)findViewById(R.id.tv_quota);
		tvQuota.setText(quota);
		TextView tvArea = (TextView)findViewById(R.id.tv_area);
		tvArea.setText(area);
		TextView tv_unique_code = (TextView)findViewById(R.id.tv_unique_code);
		tv_unique_code.setText(uniqcode);
		TextView tv_center = (TextView)findViewById(R.id.tv_center);
		tv_center.setText(center);
		TextView tv_socity = (TextView)findViewById(R.id.tv_socity);
		tv_socity.setText(society);
		TextView tv_mobile = (TextView)findViewById(R.id.tv_mobile);
		tv_mobile.setText(mobile);

		TextView tv_avgUpaj = (TextView)findViewById(R.id.tv_avgUpaj);
		tv_avgUpaj.setText(avgUpag);
		
		
		
		
	}
	
	
	
	/**
	 * Unlike a parser that keeps some columns to itself, this one writes every recognised column,
	 * including mobile number and unique code, into the enclosing activity.
	 */
	public class XmlParser { 

		 // We don't use namespaces 
		 private final String ns = null; 
		  
		 public void parse(InputStream in) throws XmlPullParserException, IOException { 
		  try { 
		   XmlPullParser parser = android.util.Xml.newPullParser(); 
		   parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false); 
		   parser.setInput(in, null); 
		   // Moves past the declaration and whitespace to the root element, which readFeed
		   // requires to be NewDataSet or throws.
		   parser.nextTag(); 
		   readFeed(parser); 
		  } finally { 
		   // Closing happens in finally, so the stream is released on success and on a parse
		   // error.
		   in.close(); 
		  } 
		 } 

		 
		 private void readFeed(XmlPullParser parser) throws XmlPullParserException, IOException { 
		   
		  parser.require(XmlPullParser.START_TAG, ns, "NewDataSet"); 
		  // Each Table is passed to readEntry, which stops on the Table's end tag, so this loop
		  // then continues with the next sibling of the root.
		  while (parser.next() != XmlPullParser.END_TAG) { 
		   if (parser.getEventType() != XmlPullParser.START_TAG) { 
		    continue; 
		   } 
		   String name = parser.getName(); 
		   if (name.equals("Table")) { 
		    readEntry(parser); 
		   }  else { 
		    continue; 
		   } 
		  }   
		 } 

		  

		 private void readEntry(XmlPullParser parser) throws XmlPullParserException, IOException { 
		  
		  parser.require(XmlPullParser.START_TAG, ns, "Table"); 
		  
		  // Columns are matched by exact, case-sensitive name. When several Table rows arrive,
		  // later rows overwrite earlier values.
		  while (parser.next() != XmlPullParser.END_TAG) { 
		   if (parser.getEventType() != XmlPullParser.START_TAG) { 
		    continue; 
		   } 
		   String name = parser.getName(); 
		   
		   if (name.equals("G_Mobile_Number")) { 
		    parser.require(XmlPullParser.START_TAG, ns, "G_Mobile_Number"); 
		    mobile = readText(parser);   
		   }
		   else if (name.equals("G_Name")) { 
			    parser.require(XmlPullParser.START_TAG, ns, "G_Name"); 
			    gName = readText(parser);   
			   }
		   else if (name.equals("g_unique_cd")) { 
			    parser.require(XmlPullParser.START_TAG, ns, "g_unique_cd"); 
			    uniqcode = readText(parser);   
			   }

		   else if (name.equals("F_Name")){ 
		    parser.require(XmlPullParser.START_TAG, ns, "F_Name"); 
		    gFName = readText(parser); 
		   }else if (name.equals("V_Name")){ 
			    parser.require(XmlPullParser.START_TAG, ns, "V_Name"); 
			    vName = readText(parser); 
		   }else if (name.equals("C_Name")){ 
			    parser.require(XmlPullParser.START_TAG, ns, "C_Name"); 
			    center = readText(parser); 
		   }else if (name.equals("S_Name")){ 
			    parser.require(XmlPullParser.START_TAG, ns, "S_Name"); 
			    society = readText(parser); 
		   }else if (name.equals("Bank")){ 
			    parser.require(XmlPullParser.START_TAG, ns, "Bank"); 
			    bank = readText(parser); 
		   }else if (name.equals("MD_Mode")){ 
			    parser.require(XmlPullParser.START_TAG, ns, "MD_Mode"); 
			    supplyMode = readText(parser); 
		   }else if (name.equals("crushyear")){ 
			    parser.require(XmlPullParser.START_TAG, ns, "crushyear"); 
			    crushYear = readText(parser); 
		   }else if (name.equals("g_accnt")){ 
			    parser.require(XmlPullParser.START_TAG, ns, "g_accnt"); 
			    account = readText(parser);   
		   }else if (name.equals("g_bquota")){ 
			    parser.require(XmlPullParser.START_TAG, ns, "g_bquota"); 
			    quota = readText(parser); 
		   }else if (name.equals("g_TArea")){ 
			    parser.require(XmlPullParser.START_TAG, ns, "g_TArea"); 
			    area = readText(parser);   
		   }else if (name.equals("AvgUpaj")){ 
			    parser.require(XmlPullParser.START_TAG, ns, "AvgUpaj"); 
			    avgUpag = readText(parser); 
		   }else if (name.equals("g_T_Bond")){ 
			    parser.require(XmlPullParser.START_TAG, ns, "g_T_Bond"); 
			    gtBond = readText(parser);   
		   }else { 
		    parser.require(XmlPullParser.START_TAG, ns, name); 
		    readText(parser); 
		   }  
		  } 
		 }  

		  
		 
		 /**
		  * When the element has text, the parser is moved on to its end tag. An empty element
		  * returns "" with the parser already on its end tag, so readEntry's loop continues
		  * correctly in both cases.
		  */
		 private String readText(XmlPullParser parser) throws IOException, XmlPullParserException { 
		  String result = ""; 
		  if (parser.next() == XmlPullParser.TEXT) { 
		   result = parser.getText(); 
		   parser.nextTag(); 
		  } 
		  return result; 
		 } 
		} 

}
