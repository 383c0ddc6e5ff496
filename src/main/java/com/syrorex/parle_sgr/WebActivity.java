/*
 * Shows a web page in a WebView, covers each load with a progress dialog, and lets the user reload
 * the page for other village and grower codes. onCreate loads the "url" extra. MyWebViewClient
 * keeps followed links in the same view and dismisses the dialog when a page finishes. openDialog
 * edits the codes held in vc and gc, then loads the "link" extra with them appended as query
 * parameters.
 */
package com.syrorex.parle_sgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class WebActivity extends Activity {

	private WebView wv;
	private Button btnBack;
	private ProgressDialog pd;
	/**
	 * link holds the "link" extra, the base that openDialog appends codes to; vc and gc start from
	 * the "vill" and "grower" extras.
	 */
	private String vc, gc, link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		wv = (WebView) findViewById(R.id.webview);
		Bundle extras = getIntent().getBundleExtra("bundle");
		// This local shadows the field: the first page comes from the "url" extra, while later
		// grower changes build on the "link" extra.
		String link = extras.getString("url");
		
		this.link = extras.getString("link");
		vc = extras.getString("vill");
		gc = extras.getString("grower");

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button btnChangeGrower = (Button) findViewById(R.id.btnCGrower);
		btnChangeGrower.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openDialog();
			}
		});

		Spinner spnYear = (Spinner) findViewById(R.id.spnYear);

		String arrSpinner[] = { "2011-2012", "2012-2013", "2013-2014" };
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, android.R.id.text1,
				arrSpinner);
		spnYear.setAdapter(adapter1);

		wv.setWebViewClient(new WebViewClient());

		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);

		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);

		// Scroll bars.

		wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		wv.setScrollbarFadingEnabled(false);

		pd = new ProgressDialog(new ContextThemeWrapper(this,
				android.R.style.Theme_DeviceDefault_Dialog));
		pd.setTitle("Grower Enquiry System.");
		pd.setIcon(R.drawable.logodlg);
		pd.setMessage("Please wait Loading...");
		pd.show();

		// Replaces the plain client set above, so link handling and dialog dismissal go through
		// MyWebViewClient.
		wv.setWebViewClient(new MyWebViewClient());

		wv.loadUrl(link);
		wv.reload();
		
		

	}

	/**
	 * Builds a plain message dialog whose Ok button only closes it.
	 */
	private static void showDialog(String message, Activity context) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.logodlg);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.setTitle("Example Software");
		alert.show();
	}

	/**
	 * Checks Wi-Fi, then mobile, then the active network, and returns true as soon as one is
	 * connected or connecting; it returns false when none is or all are null.
	 */
	public boolean isConnected(Context context) {

		ConnectivityManager connec = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			return true;
		}

		networkInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			return true;
		}

		NetworkInfo activeNetInfo = connec.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
			return true;
		}

		return false;

	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * Loads every followed link in this WebView and returns true, so the system does not hand
		 * the link to another app; the dialog reappears for the new load.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			if (!pd.isShowing()) {
				pd.show();
			}
			return true;
		}

		/**
		 * Dismisses the dialog after any page finishes, the first one included.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			System.out.println("on finish");
			if (pd.isShowing())
				pd.dismiss();
		}

	}

	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Opens a form prefilled with the current codes; Done stores the edits and loads the new page,
	 * and Cancel leaves everything unchanged.
	 */
	private void openDialog() {
		final Dialog dialog = new Dialog(new ContextThemeWrapper(this,
				android.R.style.Theme_DeviceDefault_Dialog));

		dialog.setContentView(R.layout.change_grower);
		// Set dialog title

		dialog.setTitle(getResources().getString(R.string.app_name));

		final TextView tvVill = (TextView) dialog
				.findViewById(R.id.edvillagecode);
		final TextView tvGrower = (TextView) dialog
				.findViewById(R.id.edgrowercode);
		tvVill.setText(vc);
		tvGrower.setText(gc);

		Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

		btnDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				gc = tvGrower.getText().toString(); 
				vc = tvVill.getText().toString(); 
				dialog.dismiss();
				pd.show();
				wv.setWebViewClient(new MyWebViewClient());
				// Codes are appended as typed, so link must already end in "?" or "&": base
				// "page.aspx?" with village 12 and grower 345 gives
				// "page.aspx?g_vill=12&g_code=345".
				String fullUrl = link+"g_vill="+vc+"&g_code="+gc;
				wv.loadUrl(fullUrl);
				
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
