/*
 * Downloads the Village records for one year from a SOAP web service and stores each complete row
 * through DataAdapter. importData records the adapter and a starting ID, then starts
 * WSTaskVillage. That task shows a progress dialog, calls getAllVillages off the UI thread and
 * feeds the returned XML string to XmlParserVillage. It then dismisses the dialog and reports the
 * outcome. The parser calls adapterDataUpdater.updateVillage for each Table row that has all five
 * fields. The message field carries the outcome text between the background and UI steps.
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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Village implements DataSynchronizer {
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://android.sugarmill.example/sugaruser.asmx";
	private static final String SOAP_ACTION_Village = "http://tempuri.org/getAllVillages";
	private static final String methodVillage = "getAllVillages";

	/**
	 * Exists only between onPreExecute and onPostExecute; it is null before the task starts.
	 */
	private ProgressDialog myPd_ring;
	/**
	 * Set on the background thread and shown in onPostExecute as fault text, an exception message,
	 * or the success line.
	 */
	private String message;
	private String year;
	private Activity mainActivity;
	private DataAdapter adapterDataUpdater;

	private WSTaskVillage wsTaskVillage;
	/**
	 * Seeded from getVillageID and pre-incremented per stored row, so a start of 0 gives IDs 1, 2,
	 * 3 for three usable rows.
	 */
	private int id;

	public Village(Activity mainActivity, String year) {
		this.mainActivity = mainActivity;
		this.year = year;
	}

	/**
	 * Returns immediately; the download and inserts complete later on the task's background
	 * thread.
	 */
	public void importData(DataAdapter adapterDataUpdater) {
		this.adapterDataUpdater = adapterDataUpdater;
		this.id = adapterDataUpdater.getVillageID();
		updateVillage();
	}

	private void updateVillage() {
		wsTaskVillage = new WSTaskVillage();
		wsTaskVillage.execute();
	}

	private class WSTaskVillage extends AsyncTask<Void, Void, Void> {
		String line = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			myPd_ring = new ProgressDialog(new ContextThemeWrapper(
					mainActivity, android.R.style.Theme_DeviceDefault_Dialog));
			myPd_ring.setTitle("Please wait");
			myPd_ring.setMessage("Loading Village Data...");
			myPd_ring.setIcon(R.drawable.logodlg);

			// Back can dismiss the dialog, but the request keeps running to completion.
			myPd_ring.setCancelable(true);
			myPd_ring.setInverseBackgroundForced(true);

			myPd_ring.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				SoapObject request = new SoapObject(NAMESPACE, methodVillage);
				request.addProperty("year", year);


				SoapSerializationEnvelope soapEnvelope1 = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// dotNet shapes the body for an ASP.NET .asmx service, and implicitTypes omits
				// xsi:type attributes.
				soapEnvelope1.dotNet = true;
				soapEnvelope1.setOutputSoapObject(request);
				soapEnvelope1.implicitTypes = true;
				// Timeout in milliseconds: 200000 is 200 seconds.
				HttpTransportSE transport = new HttpTransportSE(URL, 200000);
				transport.debug = true;
				transport.call(SOAP_ACTION_Village, soapEnvelope1);
				// A service fault stops processing, and its text is shown as the result.
				if (soapEnvelope1.bodyIn instanceof SoapFault) {

					SoapFault fault = (SoapFault) soapEnvelope1.bodyIn;
					message = fault.getMessage();
				} else {

					SoapObject response1 = (SoapObject) soapEnvelope1.bodyIn;
					// The result is an XML document sent as a string and parsed below.
					message = response1.getPropertyAsString(
							"getAllVillagesResult").toString();

					if (message != null) {

						try {
							// Encodes the XML as UTF-8 bytes so the parser can read it as a
							// stream.
							InputStream stream = new ByteArrayInputStream(
									message.getBytes("UTF-8"));
							new XmlParserVillage().parse(stream);
							// Set only after the full document parses; rows stored before a parse
							// error are kept.
							message = "Village Data For Year " + year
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

				Log.e("Exception", String.valueOf(e.getMessage()));
				// Always overwritten here, so an exception with no message leaves null, and
				// onPostExecute then shows Network Problem.
				message = e.getMessage();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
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

	/**
	 * Not cancellable, so only the Ok button closes the dialog.
	 */
	public void showDialog2(String message) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(new ContextThemeWrapper(mainActivity,
				android.R.style.Theme_DeviceDefault_Dialog));
		builder.setMessage(message)
				.setCancelable(false)

				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.setTitle(mainActivity.getResources().getString(R.string.app_name));
		alert.show();
	}

	/**
	 * Expects a NewDataSet root with Table children, one Village record per Table.
	 */
	public class XmlParserVillage {
		/**
		 * A null namespace lets require match element names in any namespace.
		 */
		private final String ns = null;

		// We don't use namespaces

		public void parse(InputStream in) throws XmlPullParserException,
				IOException {
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(
						XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				// A null encoding lets the parser detect the encoding from the document.
				parser.setInput(in, null);
				// Advances past whitespace to the root start tag and throws if anything else comes
				// first.
				parser.nextTag();
				readFeed(parser);
			} finally {
				in.close();
			}
		}

		private void readFeed(XmlPullParser parser)
				throws XmlPullParserException, IOException {

			// Throws XmlPullParserException when the root element is not NewDataSet.
			parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
			// Each Table is consumed through its end tag by readEntry, so the END_TAG ending this
			// loop closes NewDataSet.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {

					continue;
				}
				String name = parser.getName();
				if (name.equals("Table")) {
					readEntry(parser);
				}

			}

		}

		/**
		 * Collects the five known fields of one Table and leaves the parser on the Table's end
		 * tag.
		 */
		private void readEntry(XmlPullParser parser)
				throws XmlPullParserException, IOException {
			parser.require(XmlPullParser.START_TAG, ns, "Table");
			String vCode = null;
			String vName = null;
			String vSocCd = null;
			String vCntCd = null;
			String vSupCode = null;
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {

					continue;
				}
				String name = parser.getName();
				if (name.equals("v_code")) {
					parser.require(XmlPullParser.START_TAG, ns, "v_code");
					vCode = readText(parser);

				} else if (name.equals("v_name")) {
					parser.require(XmlPullParser.START_TAG, ns, "v_name");
					vName = readText(parser);

				} else if (name.equals("v_soc_cd")) {
					parser.require(XmlPullParser.START_TAG, ns, "v_soc_cd");
					vSocCd = readText(parser);

				} else if (name.equals("v_cnt_cd")) {
					parser.require(XmlPullParser.START_TAG, ns, "v_cnt_cd");
					vCntCd = readText(parser);

				} else if (name.equals("v_sup_code")) {
					parser.require(XmlPullParser.START_TAG, ns, "v_sup_code");
					vSupCode = readText(parser);

				} else {
					// Unrecognised fields are read and dropped to keep the parser in step.
					parser.require(XmlPullParser.START_TAG, ns, name);
					readText(parser);
				}
			}
			// All five fields must appear; an empty element yields "" and still passes this check.
			if (vCode != null && vName != null && vSocCd != null
					&& vCntCd != null && vSupCode != null) {
				// Positional order is year first, then v_code, v_name, v_soc_cd, v_cnt_cd and
				// v_sup_code, matching how the adapter reads the array.
				String[] Village = new String[] { year, vCode, vName, vSocCd,
						vCntCd, vSupCode };
				adapterDataUpdater.updateVillage(Village, ++id);
			}
		}

		/**
		 * Yields the text content or "" for an empty element, leaving the parser on that element's
		 * end tag in both cases.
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

	/**
	 * Appends midnight and parses with MM/dd/yyyy HH:mm in the default time zone to epoch
	 * milliseconds. Input that does not match is logged and gives 0.
	 */
	private long convertStringToLongDate(String date) {
		date = date + " 00:00";
		long dateL = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		try {
			dateL = sdf.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateL;
	}
}
