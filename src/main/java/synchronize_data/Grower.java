/*
 * Downloads the grower records for one crushing year from a SOAP web service in a background task
 * and stores them through a DataAdapter. importData saves the adapter, takes the adapter's current
 * grower ID as a starting counter, and starts WSTaskGrower. The task's background step calls the
 * service, writes the returned XML text to a cache file, and feeds that file to XmlParserGrower.
 * The parser walks each Table element under NewDataSet and passes each record that has the
 * required fields to the adapter with the next ID. A progress dialog shows during the download,
 * and an alert shows the outcome text from the shared message field afterwards.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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

public class Grower implements DataSynchronizer {

    /**
     * SOAP action header sent with the request to the service's getAllGrowers method.
     */
    private static final String SOAP_ACTION_Village = "http://tempuri.org/getAllGrowers";
    /**
     * Created in onPreExecute on the UI thread and dismissed in onPostExecute, so it is only
     * non-null once a task has started.
     */
    private ProgressDialog myPd_ring;
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "http://android.sugarmill.example/sugaruser.asmx";
    private static final String methodVillage = "getAllGrowers";

    private Activity mainActivity;
    /**
     * Counter seeded from getGrowerID and incremented before each stored record. If the adapter
     * returns 40, the records are stored as 41, 42 and so on.
     */
    private int id;
    /**
     * Written on the background thread and read in onPostExecute. Null there means no result or
     * error text was produced, which is shown as "Network Problem."
     */
    private String message;
    /**
     * Sent as the request's "year" property and appended as the last attribute of every stored
     * record.
     */
    private String year;

    private DataAdapter adapterDataUpdater;

    private WSTaskGrower wsTaskGrower;

    public Grower(Activity mainActivity, String year) {
        this.mainActivity = mainActivity;
        this.year = year;
    }

    @Override
    public void importData(DataAdapter adapterDataUpdater) {
        this.adapterDataUpdater = adapterDataUpdater;
        id = adapterDataUpdater.getGrowerID();
        updateGrower();
    }

    private void updateGrower() {
        wsTaskGrower = new WSTaskGrower();
        wsTaskGrower.execute();
    }

    /**
     * Shows a non-cancelable alert titled with the app name; only the Ok button closes it. It
     * touches views, so it must run on the UI thread, as it does from onPostExecute.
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
     * Appends a midnight time so a month/day/year string matches the pattern, and returns epoch
     * milliseconds in the default time zone. Text that does not parse prints a stack trace and
     * returns 0.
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
     * Produces no return value; every parsed record goes to the outer class's adapter as a side
     * effect, using the outer id and year.
     */
    public class XmlParserGrower {
        // We don't use namespaces
        private final String ns = null;

        /**
         * The stream is closed in finally whether parsing succeeds or throws. nextTag skips the
         * XML prolog and whitespace so the parser stands on the root start tag that readFeed
         * requires.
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
            // Throws XmlPullParserException if the root is not NewDataSet; the task turns that
            // into the alert text.
            parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
            // readEntry consumes each Table fully and leaves the parser on its end tag, so this
            // loop's next call moves past it and only stops at the root's end tag.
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

        // Parses the contents of an entry, reading each known grower field.
        // Unknown tags have their text read and discarded.
        private void readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
            // Every field starts as null so the check after the loop can tell a missing tag from
            // one that was present.
            parser.require(XmlPullParser.START_TAG, ns, "Table");
            String socode = null;
            String g_cnt_cd = null;
            String villageCode = null;
            String g_tarea= null;
            String g_bquota = null;
            String crushyear = null;
            String supmode = null;
            String centre = null;
            String villageName = null;
            String g_father = null;
            String g_code = null;
            String g_name = null;
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("g_soc_cd")) {
                    parser.require(XmlPullParser.START_TAG, ns, "g_soc_cd");
                    socode = readText(parser);
                } else if (name.equals("g_cnt_cd")) {
                    parser.require(XmlPullParser.START_TAG, ns, "g_cnt_cd");
                    g_cnt_cd = readText(parser);
                } else if (name.equals("g_vill")) {
                    parser.require(XmlPullParser.START_TAG, ns, "g_vill");
                    villageCode = readText(parser);
                } else if (name.equals("g_code")) {
                    parser.require(XmlPullParser.START_TAG, ns, "g_code");
                    g_code = readText(parser);
                } else if (name.equals("g_name")) {
                    parser.require(XmlPullParser.START_TAG, ns, "g_name");
                    g_name = readText(parser);
                } else if (name.equals("g_father")) {
                    parser.require(XmlPullParser.START_TAG, ns, "g_father");
                    g_father = readText(parser);
                } else if (name.equals("Village")) {
                    parser.require(XmlPullParser.START_TAG, ns, "Village");
                    villageName = readText(parser);
                } else if (name.equals("centre")) {
                    parser.require(XmlPullParser.START_TAG, ns, "centre");
                    centre = readText(parser);
                } else if (name.equals("SupplyMode")) {
                    parser.require(XmlPullParser.START_TAG, ns, "SupplyMode");
                    supmode = readText(parser);
                } else if (name.equals("crushyear")) {
                    parser.require(XmlPullParser.START_TAG, ns, "crushyear");
                    crushyear = readText(parser);
                } else if (name.equals("g_bquota")) {
                    parser.require(XmlPullParser.START_TAG, ns, "g_bquota");
                    g_bquota = readText(parser);
                } else if (name.equals("g_tarea")) {
                    parser.require(XmlPullParser.START_TAG, ns, "g_tarea");
                    g_tarea = readText(parser);
                } else {
                    parser.require(XmlPullParser.START_TAG, ns, name);
                    readText(parser);
                }
            }
            // The record is kept only when all ten of these fields were seen. An empty tag counts
            // as present, because readText returns "" for it.
            if (socode != null && g_cnt_cd != null && villageCode != null && g_tarea != null &&
                    g_bquota != null && crushyear != null && supmode != null && centre != null &&
                    villageName != null && g_father != null) {
                // Thirteen values in a fixed order that differs from the tag order in the XML,
                // with the requested year always last.
                String[] attribs = {socode, g_cnt_cd, villageCode, g_code, g_name, g_father,
                        villageName, centre, supmode, crushyear, g_bquota, g_tarea, year};
                // Pre-increment, so the ID passed is one above the previous record's ID, starting
                // one above the value read in importData.
                adapterDataUpdater.updateGrower(attribs, ++id);
            }
        }

        // Extracts the text value of the current tag.
        private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
            // If the element has text, it is returned and nextTag moves to the element's end tag.
            // If the element is empty, next() already lands on the end tag and "" is returned.
            String result = "";
            if (parser.next() == XmlPullParser.TEXT) {
                result = parser.getText();
                parser.nextTag();
            }
            return result;
        }
    }

    private class WSTaskGrower extends AsyncTask<Void, Void, Void> {

        String line = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is visible for the whole
            // download.
            myPd_ring = new ProgressDialog(new ContextThemeWrapper(mainActivity,
                    android.R.style.Theme_DeviceDefault_Dialog));
            myPd_ring.setTitle("Please wait");
            myPd_ring.setMessage("Loading Grower Data...");
            myPd_ring.setIcon(R.drawable.logodlg);
            // Cancelling only hides the dialog; the task keeps running and still reports its
            // result.
            myPd_ring.setCancelable(true);
            myPd_ring.setInverseBackgroundForced(true);
            myPd_ring.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
                // Network and file work run off the UI thread. Any exception is caught below, so
                // this method always returns null and the outcome travels only through message.
                try {
                    SoapObject request;
                    request = new SoapObject(NAMESPACE, methodVillage);
                    request.addProperty("year", year);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
                    // dotNet follows the .NET service's SOAP conventions, and implicitTypes leaves
                    // type attributes out of the request.
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    envelope.implicitTypes = true;
                    // The timeout is 200000 milliseconds, which is 200 seconds.
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 200000);
                    androidHttpTransport.debug = true;
                    androidHttpTransport.call(SOAP_ACTION_Village, envelope);
                    // A SOAP fault's text becomes the alert message, and no cache file is written.
                    if (envelope.bodyIn instanceof SoapFault) {
                        String str = ((SoapFault) envelope.bodyIn).getMessage();
                        message = str;
                    } else {
                        SoapObject obj = (SoapObject) envelope.bodyIn;
                        // The reply is kept in the app's own cache, out of other apps' reach, until it is read.
                        File SDCardRoot = mainActivity.getCacheDir();
                        File cacheFile = new File(SDCardRoot, "Android/data/data/vibrant/Parle_Grower" + ".dll");
                        // The parent directory is created first, because opening a
                        // FileOutputStream on a path whose directory does not exist throws.
                        File directory = new File(SDCardRoot, "Android/data/data/vibrant");
                        if(!directory.exists())
                            directory.mkdirs();
                        cacheFile.createNewFile();
                        FileOutputStream fos = new FileOutputStream(cacheFile);
                        // The result property holds the dataset as XML text. It is written in the
                        // platform default charset and read back with setInput(in, null), which
                        // lets the parser detect the encoding.
                        fos.write(obj.getPropertyAsString("getAllGrowersResult").toString().getBytes());
                        fos.close();
                        try {
                            FileInputStream fis = new FileInputStream(cacheFile);
                            XmlParserGrower xmlParserGrower = new XmlParserGrower();
                            xmlParserGrower.parse(fis);
                            // The success text is set only when parse returns without throwing.
                            // Records stored before a parse error stay stored, and the error text
                            // replaces the message.
                            message = "Grower Data For Year "+year+" Updated Successfuly.";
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
                        // The file is deleted after parsing even when a parse error was caught. An
                        // exception from the service call or the write skips this deletion and
                        // goes to the outer catch.
                        cacheFile.delete();
                    }
                } catch (Exception ex) {
                    // An exception without a message leaves message as it was, possibly null,
                    // which onPostExecute shows as "Network Problem."
                    Log.e("Exception", "Grower synchronization failed", ex);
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
            // The progress dialog is closed before the result alert appears.
            myPd_ring.dismiss();
            if (message != null)
                showDialog2(message);
            else
                showDialog2("Network Problem.");
        }
    }
}
