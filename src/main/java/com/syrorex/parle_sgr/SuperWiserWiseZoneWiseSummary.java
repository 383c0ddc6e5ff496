/*
 * Fetches a loan summary for one year from a SOAP web service and shows it as a table with a
 * totals row at the bottom. onCreate reads the year, shows a progress dialog and starts WSTask.
 * WSTask makes the call off the UI thread and keeps the reply in message. Back on the UI thread,
 * XmlParser fills eight parallel lists, and showSummary then builds one row per record through
 * addRow, which also adds to the running totals. addSummaryRow must run after every addRow call,
 * because it prints those totals. A missing reply or unreadable XML opens showDialog2, which ends
 * the activity.
 */
package com.syrorex.parle_sgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import static util.Columns.amount;

public class SuperWiserWiseZoneWiseSummary extends Activity {
    private static final String SOAP_ACTION = "http://tempuri.org/getSuperWiserWiseZoneWiseSummary";
    /**
     * Also forms the response property name read in doInBackground, method + "Result".
     */
    private static final String method = "getSuperWiserWiseZoneWiseSummary";
    private static final String URL = "http://android.sugar.example/sugaruser.asmx";
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Written on the background thread and read in onPostExecute. It holds the XML reply, the text
     * of a SOAP fault, or null after any exception.
     */
    private String message;
    private String year;
    /**
     * The last group "##0" sets the grouping size to three, so 1234567.5 is shown as
     * "1,234,567.50".
     */
    private DecimalFormat format = new DecimalFormat("###,###,##0.00");
    /**
     * Parallel lists where index i in each list describes the i-th Table record. addRow assumes
     * every record supplies all eight fields, so that the lists stay the same length and aligned.
     */
    private ArrayList<String> seqNoList;
    private ArrayList<String> zoneCode;
    private ArrayList<String> zoneName;
    private ArrayList<String> supCode;
    private ArrayList<String> supName;
    private ArrayList<String> loan;
    private ArrayList<String> recover;
    private ArrayList<String> balLoan;
    private TableLayout table;
    private TableRow.LayoutParams lp;
    private ViewGroup.LayoutParams lpRow;
    /**
     * Running totals that start at 0.0 and only grow in addRow. Nothing resets them, so they hold
     * one load per activity instance.
     */
    private double loanAmt;
    private double loanRecoveryAmt;
    private double loanBalanceAmt;
    private WSTask wsTask;
    /**
     * Shown in onCreate and dismissed at the end of the runnable that showSummary posts.
     */
    private static ProgressDialog myPd_ring;
    private static final String TAG = "SuperWiserWiseZoneWiseS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_wiser_wise_zone_wise_summary);
        // The launching intent must carry a Bundle under "bundle" with a "year" string. That
        // string becomes the SOAP "year" property.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        this.year = bundle.getString("year");

        Log.d(TAG, "onCreate: " + year);

        seqNoList = new ArrayList<>();
        zoneCode = new ArrayList<>();
        zoneName = new ArrayList<>();
        supCode = new ArrayList<>();
        supName = new ArrayList<>();
        loan = new ArrayList<>();
        recover = new ArrayList<>();
        balLoan = new ArrayList<>();

        table = (TableLayout) findViewById(R.id.table);
        lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        lp.setMargins(1, 1, 1, 1);

        lpRow = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);

        Runtime.getRuntime().maxMemory();

        myPd_ring = new ProgressDialog(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
        myPd_ring.setTitle("Please wait");
        myPd_ring.setMessage("Loading Data...");
        myPd_ring.setIcon(R.drawable.logodlg);
        // Back can close the dialog, but the running task and the delayed table build go on.
        myPd_ring.setCancelable(true);
        myPd_ring.setInverseBackgroundForced(true);
        myPd_ring.show();

        // An AsyncTask instance can be executed only once, so a reload would need a new WSTask.
        wsTask = new WSTask();
        wsTask.execute();
    }

    /**
     * A TableRow that also holds one extra string. Both data rows and the totals row are built
     * from it.
     */
    class MyTableRow extends TableRow {

        String grower_id;

        public MyTableRow(Context context) {
            super(context);
        }

        public void setGrower_id(String grower_id) {
            this.grower_id = grower_id;
        }

        public String getGrower_id() {
            return grower_id;
        }
    }

    /**
     * doInBackground does the network call off the UI thread. onPostExecute runs on the UI thread,
     * which is what allows the table to be built there.
     */
    private class WSTask extends AsyncTask<Void, Void, Void> {
        String line = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                SoapObject request = new SoapObject(NAMESPACE, method);
                // The request carries a single argument, the year taken from the intent.
                request.addProperty("year", year);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                // dotNet switches ksoap2 to the encoding style used by .NET ASMX services.
                // implicitTypes stops it from writing type attributes on the parameters.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                envelope.implicitTypes = true;
                // The timeout is given in milliseconds, so 200000 allows up to 200 seconds.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 200000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call(SOAP_ACTION, envelope);

                // A fault reply stores the fault text in message. onPostExecute then passes that
                // text to the same XML parser as a normal reply.
                if (envelope.bodyIn instanceof SoapFault) {
                    SoapFault response = (SoapFault) envelope.bodyIn;
                    message = response.getMessage();
                } else {
                    SoapObject response = (SoapObject) envelope.bodyIn;
                    message = method + "Result";
                    // The result property holds the whole dataset as one XML string, not as nested
                    // SOAP objects.
                    message = response.getPropertyAsString(message).toString();
                }
            } catch (Exception e) {
                Log.e("Exception", String.valueOf(e.getMessage()));
                // Setting null sends onPostExecute straight to the "Network Problem." dialog.
                message = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (message != null) {
                try {
                    // The string is encoded as UTF-8 bytes so that the pull parser can read it as
                    // a stream.
                    ByteArrayInputStream mByteArrayInputStream = new ByteArrayInputStream(message.getBytes("UTF-8"));
                    XmlParser parser = new XmlParser();
                    parser.parse(mByteArrayInputStream);
                    // Reached only after parsing succeeded, so all the lists are filled by then.
                    showSummary();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    showDialog2("Network Problem.");
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                showDialog2("Network Problem.");
            }
        }
    }

    /**
     * Expects a NewDataSet root element holding Table elements, each with named child fields, and
     * appends every field's text to its matching list.
     */
    public class XmlParser {

        /**
         * With a null namespace, require checks the tag name only.
         */
        private final String ns = null;

        public void parse(InputStream in) throws XmlPullParserException,
                IOException {
            try {
                XmlPullParser parser = Xml.newPullParser();
                // With namespace processing off, getName returns the raw tag name, so the
                // comparisons below match unprefixed tags.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                        false);
                // A null encoding lets the parser detect the encoding from the input.
                parser.setInput(in, null);
                // nextTag moves past the XML declaration and any whitespace to the root start tag.
                // readFeed then requires that tag to be NewDataSet and throws
                // XmlPullParserException otherwise.
                parser.nextTag();
                readFeed(parser);
            } finally {
                in.close();
            }
        }

        private void readFeed(XmlPullParser parser)
                throws XmlPullParserException, IOException {
            parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
            // readEntry leaves the parser on each Table's end tag. The loop therefore ends at the
            // NewDataSet end tag once all records are read.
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

        private void readEntry(XmlPullParser parser)
                throws XmlPullParserException, IOException {
            parser.require(XmlPullParser.START_TAG, ns, "Table");
            // Each readText call leaves the parser on its field's end tag. The next END_TAG met at
            // this level is therefore the end of the Table.
            while (parser.next() != XmlPullParser.END_TAG) {

                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();

                if (name.equals("SeqNo")) {
                    parser.require(XmlPullParser.START_TAG, ns, "SeqNo");
                    seqNoList.add(readText(parser));
                } else if (name.equals("ZoneCode")) {
                    parser.require(XmlPullParser.START_TAG, ns, "ZoneCode");
                    zoneCode.add(readText(parser));
                } else if (name.equals("ZoneName")) {
                    parser.require(XmlPullParser.START_TAG, ns, "ZoneName");
                    zoneName.add(readText(parser));
                } else if (name.equals("SupCode")) {
                    parser.require(XmlPullParser.START_TAG, ns, "SupCode");
                    supCode.add(readText(parser));
                } else if (name.equals("SupName")) {
                    parser.require(XmlPullParser.START_TAG, ns, "SupName");
                    supName.add(readText(parser));
                } else if (name.equals("Loan")) {
                    parser.require(XmlPullParser.START_TAG, ns, "Loan");
                    loan.add(readText(parser));
                } else if (name.equals("Recover")) {
                    parser.require(XmlPullParser.START_TAG, ns, "Recover");
                    recover.add(readText(parser));
                } else if (name.equals("BalLoan")) {
                    parser.require(XmlPullParser.START_TAG, ns, "BalLoan");
                    balLoan.add(readText(parser));
                }

            }
        }

        /**
         * For <Loan>1500.00</Loan> this returns "1500.00" and leaves the parser on </Loan>. For an
         * empty <Loan/>, next() returns END_TAG straight away and the result is "".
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
     * Handler() binds to the looper of the thread calling it, which is the UI thread when the call
     * comes from onPostExecute. The rows are built one second later.
     */
    private void showSummary() {
        new Handler().postDelayed(new Runnable() {
            public void run() {

                int count = 0;
                count = seqNoList.size();
                // With no records, no rows and no totals row are added, but the dialog is still
                // dismissed.
                if (seqNoList.size() > 0) {
                    for (int i = 0; i < count; i++) {
                        addRow(i);
                        // i % 50 is zero at i = 0, 50, 100 and so on, so a collection is requested
                        // before every fiftieth row.
                        int n = i % 50;
                        if (n == 0) {
                            System.gc();
                        }
                    }
                    // Placed after the loop because the totals are complete only once addRow has
                    // run for every index.
                    addSummaryRow(seqNoList.size());
                }
                // Release the parsed lists once the table has been built
                seqNoList = null;
                zoneCode = null;
                zoneName = null;
                supCode = null;
                supName = null;
                loan = null;
                recover = null;
                balLoan = null;

                myPd_ring.dismiss();
            }
        }, 1000);
    }

    /**
     * Builds one row of eight 18sp cells from the same index in every list, and adds that record's
     * three amounts to the running totals.
     */
    private void addRow(int index) {

        TableRow.LayoutParams lparaSN = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        // Each cell has 1px margins over the row's black background, so the black shows between
        // cells as grid lines.
        lparaSN.setMargins(1, 1, 1, 1);

        MyTableRow row = new MyTableRow(this);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final TextView seqNo = new TextView(this);
        final TextView zoneCode1 = new TextView(this);
        final TextView zoneName1 = new TextView(this);
        final TextView supCode1 = new TextView(this);
        final TextView supName1 = new TextView(this);
        final TextView loan1 = new TextView(this);
        final TextView recover1 = new TextView(this);
        final TextView balLoan1 = new TextView(this);

        seqNo.setTextSize(18);
        zoneCode1.setTextSize(18);
        zoneName1.setTextSize(18);
        supCode1.setTextSize(18);
        supName1.setTextSize(18);
        loan1.setTextSize(18);
        recover1.setTextSize(18);
        balLoan1.setTextSize(18);

        // The first three columns are aligned left and the other five are aligned right.
        seqNo.setGravity(Gravity.LEFT);
        zoneCode1.setGravity(Gravity.LEFT);
        zoneName1.setGravity(Gravity.LEFT);
        supCode1.setGravity(Gravity.RIGHT);
        supName1.setGravity(Gravity.RIGHT);
        loan1.setGravity(Gravity.RIGHT);
        recover1.setGravity(Gravity.RIGHT);
        balLoan1.setGravity(Gravity.RIGHT);

        seqNo.setPadding(5, 1, 5, 1);
        zoneCode1.setPadding(5, 1, 5, 1);
        zoneName1.setPadding(5, 1, 5, 1);
        supCode1.setPadding(5, 1, 5, 1);
        supName1.setPadding(5, 1, 5, 1);
        loan1.setPadding(5, 1, 5, 1);
        recover1.setPadding(5, 1, 5, 1);
        balLoan1.setPadding(5, 1, 5, 1);

        // Rows alternate in colour: even indexes such as 0 and 2 get the gradient drawable, and
        // odd indexes get white.
        if (index % 2 == 0) {
            seqNo.setBackgroundResource(R.drawable.gradient);
            zoneCode1.setBackgroundResource(R.drawable.gradient);
            zoneName1.setBackgroundResource(R.drawable.gradient);
            supCode1.setBackgroundResource(R.drawable.gradient);
            supName1.setBackgroundResource(R.drawable.gradient);
            loan1.setBackgroundResource(R.drawable.gradient);
            recover1.setBackgroundResource(R.drawable.gradient);
            balLoan1.setBackgroundResource(R.drawable.gradient);
        } else {
            seqNo.setBackgroundColor(Color.WHITE);
            zoneCode1.setBackgroundColor(Color.WHITE);
            zoneName1.setBackgroundColor(Color.WHITE);
            supCode1.setBackgroundColor(Color.WHITE);
            supName1.setBackgroundColor(Color.WHITE);
            loan1.setBackgroundColor(Color.WHITE);
            recover1.setBackgroundColor(Color.WHITE);
            balLoan1.setBackgroundColor(Color.WHITE);
        }

        seqNo.setText(seqNoList.get(index));
        zoneCode1.setText(zoneCode.get(index));
        zoneName1.setText(zoneName.get(index));
        supCode1.setText(supCode.get(index));
        supName1.setText(supName.get(index));
        // The cells show the server's text exactly as it arrived. Only the totals are parsed into
        // numbers.
        loan1.setText(loan.get(index));
        recover1.setText(recover.get(index));
        balLoan1.setText(balLoan.get(index));

        // amount turns the cell text into a Double, which is unboxed when it is added to the
        // running totals below.
        Double loanAmt1 = amount(loan.get(index));
        Double recoveryAmt1 = amount(recover.get(index));
        Double balanceAmt1 = amount(balLoan.get(index));

        loanAmt += loanAmt1;
        loanRecoveryAmt += recoveryAmt1;
        loanBalanceAmt += balanceAmt1;

        // Every cell gets the same fixed height, the 18sp line height plus 20px, so the row lines
        // up evenly.
        int h = recover1.getLineHeight();
        seqNo.setHeight(h + 20);
        zoneCode1.setHeight(h + 20);
        zoneName1.setHeight(h + 20);
        supCode1.setHeight(h + 20);
        supName1.setHeight(h + 20);
        loan1.setHeight(h + 20);
        recover1.setHeight(h + 20);
        balLoan1.setHeight(h + 20);

        row.addView(seqNo, lparaSN);
        row.addView(zoneCode1, lparaSN);
        row.addView(zoneName1, lparaSN);
        row.addView(supCode1, lparaSN);
        row.addView(supName1, lparaSN);
        row.addView(loan1, lparaSN);
        row.addView(recover1, lparaSN);
        row.addView(balLoan1, lparaSN);
        row.setBackgroundColor(Color.BLACK);
        table.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Appends a totals row with 22sp orange cells. The first five cells are blank, and the last
     * three show the formatted totals, for example 250000.0 as "250,000.00".
     */
    private void addSummaryRow(int i) {

        TableRow.LayoutParams lparaSummary = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        lparaSummary.setMargins(1, 1, 1, 1);

        MyTableRow row = new MyTableRow(this);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        final TextView seqNoTxt = new TextView(this);
        final TextView zoneCodeTxt = new TextView(this);
        final TextView zoneNameTxt = new TextView(this);
        final TextView supCodeTxt = new TextView(this);
        final TextView supNameTxt = new TextView(this);
        final TextView loanTxt = new TextView(this);
        final TextView loanRecoveryTxt = new TextView(this);
        final TextView loanBalTxt = new TextView(this);

        seqNoTxt.setTextSize(22);
        zoneCodeTxt.setTextSize(22);
        zoneNameTxt.setTextSize(22);
        supCodeTxt.setTextSize(22);
        supNameTxt.setTextSize(22);
        loanTxt.setTextSize(22);
        loanRecoveryTxt.setTextSize(22);
        loanBalTxt.setTextSize(22);

        seqNoTxt.setPadding(10, 1, 5, 1);
        zoneCodeTxt.setPadding(10, 1, 5, 1);
        zoneNameTxt.setPadding(10, 1, 5, 1);
        supCodeTxt.setPadding(10, 1, 5, 1);
        supNameTxt.setPadding(10, 1, 5, 1);
        loanTxt.setPadding(10, 1, 5, 1);
        loanRecoveryTxt.setPadding(10, 1, 5, 1);
        loanBalTxt.setPadding(10, 1, 5, 1);

        seqNoTxt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        zoneCodeTxt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        zoneNameTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        supCodeTxt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        supNameTxt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        loanTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        loanRecoveryTxt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        loanBalTxt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        seqNoTxt.setBackgroundColor(getResources().getColor(R.color.orange));
        zoneCodeTxt.setBackgroundColor(getResources().getColor(R.color.orange));
        zoneNameTxt.setBackgroundColor(getResources().getColor(R.color.orange));
        supCodeTxt.setBackgroundColor(getResources().getColor(R.color.orange));
        supNameTxt.setBackgroundColor(getResources().getColor(R.color.orange));
        loanTxt.setBackgroundColor(getResources().getColor(R.color.orange));
        loanRecoveryTxt.setBackgroundColor(getResources().getColor(R.color.orange));
        loanBalTxt.setBackgroundColor(getResources().getColor(R.color.orange));


        loanTxt.setText(String.valueOf(format.format(loanAmt)));
        loanRecoveryTxt.setText(String.valueOf(format.format(loanRecoveryAmt)));
        loanBalTxt.setText(String.valueOf(format.format(loanBalanceAmt)));

        // The line height is measured at 22sp, with 30px added to it.
        int h = loanRecoveryTxt.getLineHeight();
        seqNoTxt.setHeight(h + 30);
        zoneCodeTxt.setHeight(h + 30);
        zoneNameTxt.setHeight(h + 30);
        supCodeTxt.setHeight(h + 30);
        supNameTxt.setHeight(h + 30);
        loanTxt.setHeight(h + 30);
        loanRecoveryTxt.setHeight(h + 30);
        loanBalTxt.setHeight(h + 30);

        row.addView(seqNoTxt, lparaSummary);
        row.addView(zoneCodeTxt, lparaSummary);
        row.addView(zoneNameTxt, lparaSummary);
        row.addView(supCodeTxt, lparaSummary);
        row.addView(supNameTxt, lparaSummary);
        row.addView(loanTxt, lparaSummary);
        row.addView(loanRecoveryTxt, lparaSummary);
        row.addView(loanBalTxt, lparaSummary);
        row.setBackgroundColor(Color.BLACK);
        table.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Opens a modal message box that cannot be dismissed with Back. Its Ok button closes the box
     * and finishes the activity.
     */
    public void showDialog2(String result) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(new ContextThemeWrapper(
                this, android.R.style.Theme_DeviceDefault_Dialog));
        alertbox.setMessage(result).setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alert = alertbox.create();
        alert.setTitle(getResources().getString(R.string.app_name));
        alert.show();
    }
}
