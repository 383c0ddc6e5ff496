/*
 * Downloads the society list for one year from a SOAP web service in a background task and stores
 * each society through a DataAdapter. importData saves the adapter, takes the adapter's current
 * society ID as a counter, and starts WSTaskCenter. WSTaskCenter shows a progress dialog, calls
 * the service, and parses the returned XML text in memory with the inner parser. For each Table
 * entry that has both a code and a name, the parser calls updateSociety with the next ID. The
 * final text in the shared message field is shown in an alert when the task ends.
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

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Society implements DataSynchronizer {

    /**
     * SOAP action header sent with the request to the service's getSociety method.
     */
    private static final String SOAP_ACTION_Village = "http://tempuri.org/getSociety";
    /**
     * Created in onPreExecute and dismissed in onPostExecute on the UI thread.
     */
    private ProgressDialog myPd_ring;
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "http://android.sugarmill.example/sugaruser.asmx";
    private static final String methodVillage = "getSociety";

    private Activity mainActivity;
    /**
     * Seeded from getSocietyID and incremented before each stored society. With a start of 7, the
     * societies are stored as 8, 9 and so on.
     */
    private int id;
    /**
     * Holds the raw XML reply for a moment, then the success or error text. It is read in
     * onPostExecute, where null is shown as "Network Problem."
     */
    private String message;
    private String year;

    private DataAdapter adapterDataUpdater;

    private WSTaskCenter wsTaskCenter;

    public Society(Activity mainActivity, String year) {
        this.mainActivity = mainActivity;
        this.year = year;
    }

    @Override
    public void importData(DataAdapter adapterDataUpdater) {
        this.adapterDataUpdater = adapterDataUpdater;
        id = adapterDataUpdater.getSocietyID();
        updateSociety();
    }

    private void updateSociety() {
        wsTaskCenter = new WSTaskCenter();
        wsTaskCenter.execute();
    }

    /**
     * Non-cancelable alert titled with the app name and closed only by Ok. It must be called on
     * the UI thread.
     */
    public void showDialog2(String message) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(mainActivity, android.R.style.Theme_DeviceDefault_Dialog));
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(mainActivity.getResources().getString(R.string.app_name));
        alertDialog.show();
    }

    /**
     * Adds a midnight time so a month/day/year string fits the pattern, and returns epoch
     * milliseconds in the default time zone, or 0 after printing the ParseException.
     */
    private long convertStringToLongDate(String dateString) {
        dateString += " 00:00";
        long returnValue = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        Date date;
        try {
            date = formatter.parse(dateString);
            returnValue = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Parses the society dataset and stores entries through the outer adapter. It returns nothing.
     */
    public class XmlParserGrower {
        // We don't use namespaces
        private final String ns = null;

        /**
         * nextTag moves past the prolog to the root start tag. The stream is closed in finally on
         * success or error.
         */
        public void parse(InputStream in) throws XmlPullParserException, IOException {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in, null);
                parser.nextTag();
                readFeed(parser);
            } finally {
                in.close();
            }
        }

        private void readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
            // A root other than NewDataSet throws XmlPullParserException, which becomes the alert
            // text.
            parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
            // Each Table is consumed up to its end tag by readEntry, so this loop stops only at
            // the root's end tag.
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

        // Parses the contents of an entry, reading the society code and name.
        private void readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
            parser.require(XmlPullParser.START_TAG, ns, "Table");
            // Both start as null so that a missing tag can be detected. The tag names are matched
            // case-sensitively, as So_Code and so_Name.
            String socode = null;
            String soName = null;
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("So_Code")) {
                    parser.require(XmlPullParser.START_TAG, ns, "So_Code");
                    socode = readText(parser);
                } else if (name.equals("so_Name")) {
                    parser.require(XmlPullParser.START_TAG, ns, "so_Name");
                    soName = readText(parser);
                } else {
                    parser.require(XmlPullParser.START_TAG, ns, name);
                    readText(parser);
                }
            }
            // Stored only when both tags appeared. An empty tag yields "" and still passes.
            if (socode != null && soName != null) {
                // Three values: code, name, and the requested year.
                String attribs[] = {socode, soName, year};
                adapterDataUpdater.updateSociety(attribs, ++id);
            }
        }

        // Extracts the text value of the current tag.
        private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
            // Returns the element's text and leaves the parser on its end tag. For an empty
            // element, next() already reaches the end tag and "" is returned.
            String result = "";
            if (parser.next() == XmlPullParser.TEXT) {
                result = parser.getText();
                parser.nextTag();
            }
            return result;
        }
    }

    private class WSTaskCenter extends AsyncTask<Void, Void, Void> {

        String line = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the UI thread before the background work begins.
            myPd_ring = new ProgressDialog(new ContextThemeWrapper(mainActivity,
                    android.R.style.Theme_DeviceDefault_Dialog));
            myPd_ring.setTitle("Please wait");
            myPd_ring.setMessage("Loading Society Data...");
            myPd_ring.setIcon(R.drawable.logodlg);
            // Cancelling hides the dialog but does not stop the task.
            myPd_ring.setCancelable(true);
            myPd_ring.setInverseBackgroundForced(true);
            myPd_ring.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
                // Every exception is caught, so the only output of this method is the message
                // field.
                try {
                    SoapObject request;
                    request = new SoapObject(NAMESPACE, methodVillage);
                    request.addProperty("year", year);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
                    // Uses the .NET SOAP conventions and leaves type attributes out of the
                    // serialized request.
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    envelope.implicitTypes = true;
                    // The timeout is 200000 milliseconds, which is 200 seconds.
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 200000);
                    androidHttpTransport.debug = true;
                    androidHttpTransport.call(SOAP_ACTION_Village, envelope);
                    // A SOAP fault's text is shown directly, and nothing is parsed.
                    if (envelope.bodyIn instanceof SoapFault) {
                        String str = ((SoapFault) envelope.bodyIn).getMessage();
                        message = str;
                    } else {
                        SoapObject obj = (SoapObject) envelope.bodyIn;
                        // The reply's XML text is parsed straight from memory, with no cache file.
                        message = obj.getPropertyAsString("getSocietyResult").toString();
                        if (message != null) {
                            try {
                                // The text is encoded as UTF-8 bytes for the parser;
                                // setInput(stream, null) then detects the encoding itself.
                                ByteArrayInputStream stream = new ByteArrayInputStream(message.getBytes("UTF-8"));
                                XmlParserGrower xmlParserGrower = new XmlParserGrower();
                                xmlParserGrower.parse(stream);
                                // Set only after parsing completes. Societies stored before a
                                // parse error remain, and the error text replaces this message.
                                message = "Society Data For Year "+ year +" Updated Successfuly.";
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
                        } else
                            message = "Network Problem.";
                    }
                } catch (Exception ex) {
                    Log.e("Exception", "Society synchronization failed", ex);
                    if (ex.getMessage() != null)
                        message = ex.getMessage();
                }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The screen that started the download is gone, and its dialogs with it.
            if (mainActivity.isDestroyed())
                return;
            // The progress dialog is dismissed before the result alert is shown.
            myPd_ring.dismiss();
            if (message != null)
                showDialog2(message);
            else
                showDialog2("Network Problem.");
        }
    }
}
