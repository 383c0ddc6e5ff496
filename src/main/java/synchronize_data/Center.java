/*
 * Downloads the centre list for one year from a SOAP service and passes each record to a
 * DataAdapter. importData stores the adapter, reads a starting id from getCenterID and starts
 * WSTaskCenter. The task shows a progress dialog, calls the service and parses the returned XML on
 * a background thread, where XmlParserGrower calls updateCenter once for each complete Table
 * element. The field message carries the outcome from the background thread to onPostExecute,
 * which replaces the progress dialog with an alert.
 */
package synchronize_data;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;
import android.view.ContextThemeWrapper;

import com.syrorex.parle_sgr.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Center implements DataSynchronizer {
	/**
	 * Sent to the service as the "year" parameter and stored as the fourth field of each record.
	 */
	private String year;
	/**
	 * Action header value for the call; it must name the same operation as methodVillage under
	 * NAMESPACE.
	 */
	private static final String SOAP_ACTION_Village = "http://tempuri.org/getAllCentres";
	private static final String methodVillage = "getAllCentres";
	private static final String NAMESPACE = "http://tempuri.org/";

	private static final String URL = "http://service.example/sugaruser.asmx";

	private ProgressDialog myPd_ring;

	private DataAdapter adapterDataUpdater;
	/**
	 * Record id counter; it is incremented before each use, so if getCenterID returns 5, the
	 * records get ids 6, 7, 8 and so on.
	 */
	private int id;
	private WSTaskCenter wsTaskCenter;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask makes fields set in the
	 * background visible to onPostExecute.
	 */
	private String message;

	private Activity mainActivity;

	public Center(Activity mainActivity, String year) {
		this.mainActivity = mainActivity;
		this.year = year;
	}

	/**
	 * Returns as soon as the task is started; adapter updates happen later on the task's
	 * background thread.
	 */
	public void importData(DataAdapter adapterDataUpdater) {
		this.adapterDataUpdater = adapterDataUpdater;
		id = adapterDataUpdater.getCenterID();
		updateCenter();

	}

	private class WSTaskCenter extends AsyncTask<Void, Void, Void> {
		String line = null;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the dialog is showing while the
			// request is made.
			myPd_ring = new ProgressDialog(new ContextThemeWrapper(
					mainActivity, android.R.style.Theme_DeviceDefault_Dialog));

			myPd_ring.setTitle("Please wait");
			myPd_ring.setMessage("Loading Center Data...");
			myPd_ring.setIcon(R.drawable.logodlg);
			myPd_ring.setCancelable(true);
			myPd_ring.setInverseBackgroundForced(true);
			myPd_ring.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				SoapObject UPDOM = new SoapObject(NAMESPACE, methodVillage);

				UPDOM.addProperty("year", year);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// Makes ksoap2 encode the request in the form .NET ASMX services expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(UPDOM);
				envelope.implicitTypes = true;

				// The timeout is in milliseconds, so 200000 allows 200 seconds.
				HttpTransportSE httpTransport = new HttpTransportSE(URL, 200000);
				httpTransport.debug = true;

				httpTransport.call(SOAP_ACTION_Village, envelope);

				// When the service returns a fault, its text becomes the message and nothing is
				// parsed.
				if (envelope.bodyIn instanceof SoapFault) {
					SoapFault soapFault = (SoapFault) envelope.bodyIn;

					message = soapFault.getMessage();

				} else {

					SoapObject response = (SoapObject) envelope.bodyIn;

					// The result property holds the centre list as an XML document in a string,
					// which the parser below reads.
					String result = response.getPropertyAsString(
							"getAllCentresResult").toString();

					message = result;

					if (message != null) {

						try {
							InputStream stream = new ByteArrayInputStream(
									message.getBytes("UTF-8"));

							XmlParserGrower parser = new XmlParserGrower();
							parser.parse(stream);

							// Set only after the whole document has been parsed; records handled
							// before a parse exception have already reached the adapter, and
							// message then holds the exception text instead.
							message = "Center Data For Year " + year
									+ " Updated Successfuly.";

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							message = e.getMessage();

						} catch (XmlPullParserException e) {
							e.printStackTrace();
							message = e.getMessage();

						} catch (IOException e) {
							e.printStackTrace();
							message = e.getMessage();
						}

					} else {
						message = "Network Problem.";
					}

				}

			} catch (Exception e) {

				// If the exception has no text, message keeps its earlier value, which is still
				// null when the failure came before the response was read; onPostExecute then
				// shows "Network Problem.".
				Log.e("Exception", String.valueOf(e.getMessage()));
				if (e.getMessage() != null) {
					message = e.getMessage();
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {

			super.onPostExecute(v);
			// The screen that started the download is gone, and its dialogs with it.
			if (mainActivity.isDestroyed())
				return;
			myPd_ring.dismiss();

			if (message != null) {

				showDialog2(message);
			} else {
				showDialog2("Network Problem.");
			}
		}
	}

	private void updateCenter() {
		wsTaskCenter = new WSTaskCenter();
		wsTaskCenter.execute();

	}

	/**
	 * The alert cannot be dismissed by Back or by touching outside it; only the Ok button closes
	 * it.
	 */
	public void showDialog2(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(
								mainActivity,
								android.R.style.Theme_DeviceDefault_Dialog));

		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {

						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.setTitle(mainActivity.getResources().getString(R.string.app_name));
		alert.show();

	}

	private long convertStringToLongDate(String mDate) {
		mDate = mDate + " 00:00";
		long millisecond = 0;

		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		try {
			Date date = formatter.parse(mDate);
			millisecond = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return millisecond;
	}

	/**
	 * Expects a NewDataSet root whose Table children each describe one centre.
	 */
	public class XmlParserGrower {
		/**
		 * A null namespace makes require check only the event type and tag name.
		 */
		private final String ns = null;

		public void parse(final InputStream in)
				throws XmlPullParserException, IOException {
			try {
				final XmlPullParser parser = Xml.newPullParser();
				// With namespace processing off, the tag names compared below are the raw names as
				// written.
				parser.setFeature(
						XmlPullParser.FEATURE_PROCESS_NAMESPACES,
						false);
				parser.setInput(in, null);
				// Moves past the XML declaration and whitespace to the root start tag that
				// readFeed requires.
				parser.nextTag();

				readFeed(parser);
			} finally {
				// Closes the stream whether parsing finishes or throws.
				in.close();
			}
		}

		private void readFeed(XmlPullParser parser)
				throws XmlPullParserException, IOException {

			parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
			// The loop ends at the root's end tag; each Table start tag is handed to readEntry,
			// which returns on that Table's end tag.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();

				if (name.equals("Table")) {
					readEntry(parser);
				} else {
					continue;
				}
			}
		}

		private void readEntry(XmlPullParser parser)
				throws XmlPullParserException, IOException {
			parser.require(XmlPullParser.START_TAG, ns, "Table");
			String c_code = null;
			String c_name = null;
			String soc_code = null;

			// Reads the Table's child elements in any order until the Table's own end tag.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();

				if (name.equals("c_code")) {
					parser.require(XmlPullParser.START_TAG, ns, "c_code");
					c_code = readText(parser);
				} else if (name.equals("c_name")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"c_name");
					c_name = readText(parser);

				} else if (name.equals("c_soc_cd")) {
					parser.require(XmlPullParser.START_TAG, ns,
							"c_soc_cd");
					soc_code = readText(parser);
				} else {
					// Reads and discards fields that are not needed so the parser moves past their
					// end tags.
					parser.require(XmlPullParser.START_TAG, ns, name);
					readText(parser);
				}
			}

			// A record missing any of the three fields is skipped without using an id; an empty
			// element still counts, because readText returns "" rather than null.
			if (c_code != null && c_name != null && soc_code != null) {

				// The adapter receives the fields in this order: code, name, society code, year.
				String[] data = new String[] { c_code, c_name, soc_code, year };
				adapterDataUpdater.updateCenter(data, ++id);

			}

		}

		/**
		 * Returns the element's text and leaves the parser on its end tag; for an empty element
		 * such as <c_name/>, next() returns END_TAG at once, so the result is "" and the parser is
		 * already on the end tag.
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
