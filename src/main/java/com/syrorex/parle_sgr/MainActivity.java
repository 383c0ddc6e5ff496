/*
 * Shows the home menu as a grid and sends each tap to the screen it names, after checking that a
 * network is available. Most items first need village and grower codes in the shared static fields
 * vc and gc, which come from the login bundle or the change-grower dialog. Setting new codes runs
 * WSTask, a SOAP call whose XML reply XmlParser reads into the static name fields. The activity
 * also listens for GPS fixes. Grower Finder posts the stored fix to a JSON service, fills
 * plotModels from the reply and lists them in a dialog through PlotNumberAdapter. Tapping a plot
 * opens the map screen with both points.
 */
package com.syrorex.parle_sgr;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.LatLng;
import com.syrorex.demo.DemoMainActivity;
import com.syrorex.demo.PlotModel;
import com.syrorex.drawpath.FirstActivity;
import com.syrorex.gps.Application;
import com.syrorex.gps.util.GpsTestUtil;
import com.syrorex.gps.util.UIUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Home screen showing the main menu grid.
 */
public class MainActivity extends Activity implements LocationListener {
    /**
     * WSTask uses SOAP_ACTION, NAMESPACE, URL and method together; the action string has to be the
     * namespace followed by the method name for the SOAP call to match.
     */
    private static final String SOAP_ACTION = "http://tempuri.org/getGrowerDetailsEnquiry";
    private static final String SOAP_ACTION1 = "http://tempuri.org/GetGrowerDetails";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String NAMESPACE1 = "http://tempuri.org/";
    private static final String URL = "http://android.sugarmill.example/sugaruser.asmx";
    private static final String URL1 = "http://android.sugarmill.example/sugaruser.asmx";
    private static final String method = "getGrowerDetailsEnquiry";
    private static final String method1 = "GetGrowerDetails";
    private static final String TAG = "MainActivity";
    /**
     * These are static and public, so the village and grower codes and the names parsed from the
     * SOAP reply outlive this activity instance and can be read by other classes; checkForNetwork
     * treats a null vc or gc as "no grower chosen yet".
     */
    public static String vc, gc, gName, vName, year;
    public static String projectedCrushing, totalCrushing;
    private static String gFName;
    /**
     * The progress dialog is kept in a static field so that WSTask's onPreExecute and
     * onPostExecute work on the same instance; each WSTask run replaces it.
     */
    private static ProgressDialog myPd_ring;
    /**
     * These are computed when the class is first loaded, so Application.get() must already return
     * the running application by then; each takes a fixed position in the unit-value arrays (index
     * 0 for meters and meters per second, index 1 for kilometres per hour).
     */
    private static final String METERS = Application.get().getResources().getStringArray(R.array.preferred_distance_units_values)[0];
    private static final String METERS_PER_SECOND = Application.get().getResources().getStringArray(R.array.preferred_speed_units_values)[0];
    private static final String KILOMETERS_PER_HOUR = Application.get().getResources().getStringArray(R.array.preferred_speed_units_values)[1];

    /**
     * The menu labels and icon resource ids are parallel lists: position n of listIcon is the icon
     * for position n of listMenu, so both must be edited together.
     */
    private ArrayList<String> listMenu;
    private ArrayList<Integer> listIcon;

    private String app_status;
    private Resources mRes;
    private String mLatCurrent, mLngCurrent;
    private boolean isSelect = false;
    /**
     * Holds the plots from the last Grower Finder reply; PlotNumberAdapter keeps a reference to
     * this same list, so clearing or refilling it changes what an open list would show.
     */
    private ArrayList<PlotModel> plotModels = new ArrayList<>();
    String mPrefDistanceUnits;
    String mPrefSpeedUnits;
    private String lat, lon;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private GridviewAdapter mAdapter;
    private GridView gridView;
    private String selectedItem;
    private String message;
    private WSTask wsTask;
    private String result;
    private AlertDialog.Builder builder;
    /**
     * The latest fix used by Grower Finder; it stays null until getLastKnownLocation or
     * onLocationChanged supplies one, and while it is null the Grower Finder tap does nothing.
     */
    Location location = null;
    private LatLng lg1, lg2, lg3, lg4;
    private String message1;

    AlertDialog.Builder builder1;
    String fyear;
    /**
     * Created empty in setupUnitPreferences, then pointed at each incoming fix by
     * onLocationChanged, so updateLocationAccuracies writes the parsed accuracy onto the fix that
     * was just received.
     */
    private Location locationA;
    LocationManager locationManager;
    private ArrayList<String> plotNumbers;
    private AlertDialog.Builder alertDialogBuilder;
    AlertDialog ad;
    /**
     * accstring holds the formatted accuracy text built in updateLocationAccuracies, and acccharat
     * holds the position of its "/" (or -1 when there is none).
     */
    String accstring;
    int acccharat=0;

    @SuppressLint("MissingPermission")
    private void openDialog() {

        // Dialog for entering village and grower codes; Done stores them and runs WSTask, LBS
        // opens LBSActivity with the selected season, and Cancel only closes the dialog.
        final Dialog dialog = new Dialog(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
        dialog.setContentView(R.layout.change_grower);
        dialog.setTitle(getResources().getString(R.string.app_name));
        final TextView edvill = (TextView) dialog.findViewById(R.id.edvillagecode);
        final TextView edgrower = (TextView) dialog.findViewById(R.id.edgrowercode);
        // The fields start with the current codes, which are null before any login or earlier
        // entry; setText shows null as empty text.
        edvill.setText(vc);
        edgrower.setText(gc);

        final Button buttonDone = (Button) dialog.findViewById(R.id.btnDone);
        Button buttonCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnLBS = (Button) dialog.findViewById(R.id.btnLbs);
        // LBSActivity is started for a result with request code 1 and gets only the season's start
        // year; the dialog closes right after it is launched.
        btnLBS.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent lbsIntent = new Intent(getBaseContext(), LBSActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("year", getYear());
                lbsIntent.putExtra("bundle", bundle);
                startActivityForResult(lbsIntent, 1);
                dialog.dismiss();
            }
        });
        buttonDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The entered text goes straight into the shared static codes with no check, so an
                // empty field yields an empty code rather than null, and the menu then stops
                // asking for codes.
                gc = edgrower.getText().toString();
                vc = edvill.getText().toString();
                wsTask = new WSTask();
                // A new WSTask is needed on every tap because an AsyncTask instance can be
                // executed only once.
                wsTask.execute();
                dialog.dismiss();
            }
        });
        buttonCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reads the year spinner on each call instead of caching it, so every request carries the
     * season selected at that moment; it also writes the shared static year field.
     */
    private String getYear() {
        Spinner spnYear = (Spinner) findViewById(R.id.spnYear);
        // Spinner entries have the form "YYYY-YYYY", so substring(0, 4) keeps the first year; for
        // the entry built from thisYear it returns thisYear itself.
        year = spnYear.getSelectedItem().toString().substring(0, 4);
        return year;
    }

    @Override
    @SuppressLint("MissingPermission")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_tracker);
        // A login screen may pass a bundle named "bundle" holding the codes; when "vc" is present
        // the grower details are fetched at once, without the change-grower dialog.
        Bundle login = getIntent().getBundleExtra("bundle");

        plotNumbers = new ArrayList<>();
        gridView = (GridView) findViewById(R.id.gridView1);
        // prepareList has to run before the GridviewAdapter below is built, since the adapter
        // takes listMenu and listIcon.
        prepareList();

        setupUnitPreferences();

        final Spinner spnYear = (Spinner) findViewById(R.id.spnYear);
        @SuppressWarnings("deprecation")
        int thisYear = GregorianCalendar.getInstance().get(Calendar.YEAR);
        // Builds three seasons ending with the current one: for a current year Y the entries are
        // Y-(Y+1), (Y-1)-Y and (Y-2)-(Y-1), and selection 0 makes the newest the default.
        String year1 = thisYear + "-" + (thisYear + 1);
        String year2 = (thisYear - 1) + "-" + (thisYear);
        String year3 = (thisYear - 2) + "-" + (thisYear - 1);
        // last two years
        String[] year = new String[]{year1, year2, year3};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                android.R.id.text1, year);
        spnYear.setAdapter(adapter);

        spnYear.setSelection(0);

        Button btnCGrower = (Button) findViewById(R.id.btnCGrower);
        btnCGrower.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openDialog();
            }
        });
        // The grid adapter gets the label and icon lists, and its getItem result is the label that
        // checkForNetwork compares against fixed strings.
        mAdapter = new GridviewAdapter(MainActivity.this, listMenu, listIcon);
        gridView.setAdapter(mAdapter);

        // Both codes are taken from the bundle, but only "vc" is tested; a bundle with vc and no
        // gc still starts WSTask with a null grower code.
        if (login != null && login.getString("vc") != null) {
            vc = login.getString("vc");
            gc = login.getString("gc");
            wsTask = new WSTask();
            wsTask.execute();
        }

        // Asks for the permission when needed; the check below has to be repeated because the
        // request is answered asynchronously in onRequestPermissionsResult.
        getPermissionGPS();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Without the permission yet, onRequestPermissionsResult asks for the updates once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // GPS updates are asked for with a minimum interval of 10 ms and a minimum distance of
            // 0, so every fix the provider reports reaches onLocationChanged.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 0, this);

            // Seeds the location with the provider's last known fix, so Grower Finder can work
            // before a fresh fix arrives; this may still be null.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        // Each tap stores the tapped label in selectedItem, and the connection check decides what
        // happens next; the Try Again button in showDialog repeats that decision for the same
        // label.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                selectedItem = mAdapter.getItem(position);
                checkForNetwork();

            }

        });
    }

    /**
     * locationManager is set in onCreate, so this depends on onCreate having run; removing the
     * listener stops GPS callbacks into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        // The screen's location updates end with it.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        openQuitDialog();
    }

    /**
     * Routes selectedItem to its screen when a network is connected or connecting, and otherwise
     * shows the network dialog. Each screen it opens gets a bundle named "bundle" with the
     * season's start year from getYear, and the grower screens also get the village and grower
     * codes.
     */
    private void checkForNetwork() {
        if (isConnected(getApplicationContext())) {
            // The items tested before the final else need no grower codes; every other label,
            // Logout included, goes through the null check on vc and gc first.
            if (selectedItem.equals("Synchronize Mill Data")) {
                Intent synchIntent = new Intent(getBaseContext(), SynchronizeActivity.class);
                startActivity(synchIntent);
            } else if (selectedItem.equals("Yard Position")) {
                Intent yardPositionIntent = new Intent(getBaseContext(), YardPosition.class);
                Bundle bundle = new Bundle();
                bundle.putString("year", getYear());
                yardPositionIntent.putExtra("bundle", bundle);
                startActivity(yardPositionIntent);
            } else if (selectedItem.equals("Hourly Crushing")) {
                Intent hourlyCrushIntent = new Intent(getBaseContext(), HourlyCrushing.class);
                Bundle bundle = new Bundle();
                bundle.putString("year", getYear());
                hourlyCrushIntent.putExtra("bundle", bundle);
                startActivity(hourlyCrushIntent);
            } else if (selectedItem.equals("Loan Enquiry")) {
                Intent loanEnquiryIntent = new Intent(getBaseContext(), LoanMenuActivity2.class);
                Bundle bundle = new Bundle();
                bundle.putString("year", getYear());
                loanEnquiryIntent.putExtra("bundle", bundle);
                startActivity(loanEnquiryIntent);
            }
            else if (selectedItem.equals("Grower Finder")) {
                // Coordinates are stored as strings in mLatCurrent and mLngCurrent because
                // getPlotApi sends them and the plot list later passes them to the map screen as
                // the start point.
                if (location != null) {
                    mLatCurrent = String.valueOf(location.getLatitude());
                    mLngCurrent = String.valueOf(location.getLongitude());
                    isSelect = true;
                    Log.d(TAG, "checkForNetwork: "+mLatCurrent+">>>"+mLngCurrent);
                    getPlotApi();
                }
            }
            else if (selectedItem.equals("Route Finder")) {
                Intent route_intent = new Intent(getBaseContext(), FirstActivity.class);
                Bundle rbundle = new Bundle();
                // The route screen gets a full URL built from the current codes plus the base
                // link, village, grower and year separately; with no codes set, vc and gc appear
                // as the text "null".
                rbundle.putString("url", "http://android.sugarmill.example/weightmentdetail.aspx?g_vill=" + vc + "&g_code=" + gc);
                rbundle.putString("link", "http://android.sugarmill.example/weightmentdetail.aspx?");
                rbundle.putString("vill", vc);
                rbundle.putString("grower", gc);
                rbundle.putString("year", getYear());
                route_intent.putExtra("bundle", rbundle);
                startActivity(route_intent);
                Toast.makeText(getApplicationContext(), "Route Finder", Toast.LENGTH_SHORT).show();

            } else {
                // When either code is missing, the change-grower dialog opens instead of the
                // chosen screen, so for example tapping Logout before codes exist shows that
                // dialog rather than the logout prompt.
                if (vc == null || gc == null) {
                    openDialog();
                } else {
                    if (selectedItem.equals("Grower Enquiry")) {
                        Intent growerIntent = new Intent(getBaseContext(), GrowerEnquiryActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("vill", vc);
                        bundle.putString("grower", gc);
                        bundle.putString("year", getYear());
                        growerIntent.putExtra("bundle", bundle);
                        startActivity(growerIntent);
                    } else if (selectedItem.equals("Account Detail")) {
                        Intent growerIntent = new Intent(getBaseContext(), GrowerAccountDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("vill", vc);
                        bundle.putString("grower", gc);
                        bundle.putString("year", getYear());
                        growerIntent.putExtra("bundle", bundle);
                        startActivity(growerIntent);
                    } else if (selectedItem.equals("Survey")) {
                        Intent surveyIntent = new Intent(getBaseContext(), SurveyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("vill", vc);
                        bundle.putString("grower", gc);
                        bundle.putString("year", getYear());
                        surveyIntent.putExtra("bundle", bundle);
                        startActivity(surveyIntent);

                    } else if (selectedItem.equals("Calendar")) {
                        Intent calanderIntent = new Intent(getBaseContext(), CalendarActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("vill", vc);
                        bundle.putString("grower", gc);
                        bundle.putString("year", getYear());
                        calanderIntent.putExtra("bundle", bundle);
                        startActivity(calanderIntent);

                    } else if (selectedItem.equals("Purchi")) {
                        Intent purchiIntent = new Intent(getBaseContext(), PurchyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("vill", vc);
                        bundle.putString("grower", gc);
                        bundle.putString("year", getYear());
                        purchiIntent.putExtra("bundle", bundle);
                        startActivity(purchiIntent);
                    } else if (selectedItem.equals("Payment")) {
                        Intent purchiIntent = new Intent(getBaseContext(), PaymentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("vill", vc);
                        bundle.putString("grower", gc);
                        bundle.putString("year", getYear());
                        purchiIntent.putExtra("bundle", bundle);
                        startActivity(purchiIntent);
                    } else if (selectedItem.equals("Cane Supply")) {
                        Intent caneSupplyIntent = new Intent(getBaseContext(), CaneSupply.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("vill", vc);
                        bundle.putString("grower", gc);
                        bundle.putString("year", getYear());
                        caneSupplyIntent.putExtra("bundle", bundle);
                        startActivity(caneSupplyIntent);
                    } else if (selectedItem.equals("Logout")) {
                        // Logout uses the same confirmation as the back button; confirming only
                        // finishes this activity.
                        openQuitDialog();
                    }
                }
            }

        } else {
            // Reached when isConnected is false; the dialog lets the user open wireless settings
            // or retry this same routing.
            showDialog("You cannot be connect to Server at this Time. Please check your mobie network settings and try again.");
        }
    }

    /**
     * Checks whether any network is available or connecting.
     */
    public boolean isConnected(Context context) {
        // Tests Wi-Fi, then mobile data, then the active network, and returns true on the first
        // one that is connected or connecting; any of them may be null on a device without that
        // network type.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null) {
            if (wifiNetwork.isConnectedOrConnecting()) {
                return true;
            }
        }
        NetworkInfo mobileNetwork = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null) {
            if (mobileNetwork.isConnectedOrConnecting()) {
                return true;
            }
        }
        // The active network covers types other than Wi-Fi and mobile, such as Ethernet.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    ///// Dailog for Show some alert
    public void showDialog(String msg) {

        // Used for connection failures and also for the "No Data Found." result of getPlotApi, so
        // both show the same two buttons: Network Settings and Try Again.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
        // set dialog message
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(true)

                .setPositiveButton("Network Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // if this button is clicked, close
                                // current activity
                                Intent dialogIntent = new Intent(
                                        android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                                // Opening wireless settings also finishes this activity, so the
                                // user comes back to whatever screen started it, not to this menu.
                                startActivity(dialogIntent);
                                finish();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("Try Again",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Try Again calls checkForNetwork again with the same
                                // selectedItem, which either opens the screen or shows this dialog
                                // again.
                                checkForNetwork();
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(getResources().getString(R.string.app_name));


        // show it
        alertDialog.show();
    }

    private void openQuitDialog() {

        // The dialog cannot be dismissed by touching outside it, so the user has to answer Yes or
        // No.
        builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
        builder.setMessage("Are you sure you want to logout?").setCancelable(
                false).setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        System.gc();
                        // Yes only finishes this activity; the static codes and names stay set for
                        // as long as the process lives.
                        finish();
                    }
                }).setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(getResources().getString(R.string.app_name));
        alert.setIcon(R.drawable.logodlg);
        alert.show();
    }

    /**
     * Method use to prepare List for grid View
     */
    public void prepareList() {
        // These labels are the exact strings checkForNetwork compares against, so renaming one
        // here without changing it there leaves that item doing nothing.
        listMenu = new ArrayList<>();
        listMenu.add("Loan Enquiry");
        listMenu.add("Grower Enquiry");
        listMenu.add("Account Detail");
        listMenu.add("Survey");
        listMenu.add("Calendar");
        listMenu.add("Purchi");
        listMenu.add("Payment");
        listMenu.add("Cane Supply");
        listMenu.add("Yard Position");
        listMenu.add("Hourly Crushing");
        listMenu.add("Grower Finder");
        listMenu.add("Route Finder");
        listMenu.add("Synchronize Mill Data");
        listMenu.add("Logout");

        // Fourteen icons for the fourteen labels, in the same order.
        listIcon = new ArrayList<>();
        listIcon.add(R.drawable.loan_surrender);
        listIcon.add(R.drawable.man);
        listIcon.add(R.drawable.account);
        listIcon.add(R.drawable.cane_sarve);
        listIcon.add(R.drawable.calander);
        listIcon.add(R.drawable.policy_status);
        listIcon.add(R.drawable.cane_payment);
        listIcon.add(R.drawable.balance);
        listIcon.add(R.drawable.yard_position);
        listIcon.add(R.drawable.crush);
        listIcon.add(R.drawable.grower);
        listIcon.add(R.drawable.route_finder);
        listIcon.add(R.drawable.update);
        listIcon.add(R.drawable.logout);
    }

    /**
     * Loads the preferred distance and speed units, falling back to meters and meters per second,
     * and creates locationA; mRes is set here as well and later used by onLocationChanged and
     * updateLocationAccuracies.
     */
    private void setupUnitPreferences() {
        mRes = getResources();
        /*
         * Read the preferred units of measure from the preferences
         */
        SharedPreferences prefs = Application.getPrefs();
        final Application application = Application.get();
        // The preference keys come from the application's strings, while the default values come
        // from the static unit constants above.
        mPrefDistanceUnits = prefs.getString(application.getString(R.string.pref_key_preferred_distance_units_v2), METERS);
        mPrefSpeedUnits = prefs.getString(application.getString(R.string.pref_key_preferred_speed_units_v2), METERS_PER_SECOND);

        // Gives updateLocationAccuracies a non-null target even before the first fix, although
        // onLocationChanged replaces it on each update.
        locationA = new Location("Point A");

    }

    @Override
    public void onLocationChanged(Location location) {
        // With the DMS preference on, coordinates are formatted as degrees, minutes and seconds;
        // otherwise the decimal formats from the string resources are used.
        if (Application.getPrefs().getBoolean(getString(R.string.pref_key_dms_mode), false)) {
            lat = UIUtils.getDMSFromLocation(Application.get(), location.getLatitude());
            lon = UIUtils.getDMSFromLocation(Application.get(), location.getLongitude());
        } else {
            lat = mRes.getString(R.string.gps_latitude_value, location.getLatitude());
            lon = mRes.getString(R.string.gps_longitude_value, location.getLongitude());
        }

        // locationA and this.location point to the same object as the new fix, so the accuracy
        // written in updateLocationAccuracies lands on that fix.
        locationA = location;
        this.location = location;
        if (location.hasAltitude()) {
            mPrefDistanceUnits.equalsIgnoreCase(METERS);
        }

        if (location.hasSpeed() && !mPrefSpeedUnits.equalsIgnoreCase(METERS_PER_SECOND)) {
            mPrefSpeedUnits.equalsIgnoreCase(KILOMETERS_PER_HOUR);
        }

        location.hasBearing();

        // This runs after the fix has been stored, so the accuracy handling works on the fix that
        // Grower Finder will use.
        updateLocationAccuracies(location);

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Builds the accuracy text for the given location and keeps the location
     * as current when its parsed accuracy is 10 or less.
     *
     * @param location the location
     */
    private void updateLocationAccuracies(Location location) {

        // On devices that report vertical accuracy, the text includes both horizontal and vertical
        // values; otherwise it holds only the horizontal value. Feet are used whenever the
        // distance unit is not meters.
        if (GpsTestUtil.isVerticalAccuracySupported()) {
            if (location.hasAccuracy() || location.hasVerticalAccuracy()) {
                if (mPrefDistanceUnits.equalsIgnoreCase(METERS)) {
                    accstring = mRes.getString(R.string.gps_hor_and_vert_accuracy_value_meters, location.getAccuracy(),
                            location.getVerticalAccuracyMeters());
                } else {
                    accstring = mRes.getString(R.string.gps_hor_and_vert_accuracy_value_feet,
                            UIUtils.toFeet(location.getAccuracy()), UIUtils.toFeet(location.getVerticalAccuracyMeters()));
                }
            } else {


                // An empty text skips the accuracy parsing below, so a fix without accuracy leaves
                // the stored accuracy unchanged.
                accstring = "";
            }
        } else {
            if (location.hasAccuracy()) {
                if (mPrefDistanceUnits.equalsIgnoreCase(METERS)) {
                    accstring = mRes.getString(R.string.gps_accuracy_value_meters, location.getAccuracy());
                } else {
                    accstring = mRes.getString(R.string.gps_accuracy_value_feet, UIUtils.toFeet(location.getAccuracy()));
                }
            } else {


                accstring = "";
            }
        }

        // Take the number after the "/" (or the whole text), dropping the trailing unit character
        if (accstring.length() > 0) {
            // indexOf returns -1 when there is no "/", so the substring below then starts at index
            // 0 and covers the whole text.
            acccharat = accstring.indexOf("/");
            // For a text such as "3/8m", the slash is at 1, so substring(2, 3) gives "8", parsed
            // as 8.0. If the rest is not a number, Float.valueOf throws NumberFormatException.
            locationA.setAccuracy(Float.valueOf(accstring.substring(acccharat+1, accstring.length()-1)));
            // A parsed accuracy of 10 or less makes locationA the current location; the check
            // compares in whatever unit the formatted text used, meters or feet.
            if (locationA.getAccuracy()<=10){
                this.location = locationA;
            }
        }



    }


    /**
     * A plain message dialog with one Ok button that cannot be dismissed by touching outside it;
     * it reports SOAP results and network errors.
     */
    public void showDialog2(String msg) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
        // set dialog message
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setIcon(R.drawable.logodlg);
        // show it
        alertDialog.show();
    }

    /**
     * Requests the location permission if it is not granted yet
     */
    private void getPermissionGPS() {
        // Only fine location is checked here, though the request that follows asks for both coarse
        // and fine.
        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission();
        } else {
            doPermissionGrantedStuffs();
        }
    }

    /**
     * Requests the location permissions, showing a rationale first when needed
     */
    private void requestReadPhoneStatePermission() {
        // The rationale dialog depends on the coarse permission's state, and its Yes button makes
        // the same request as the first-time branch.
        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {

            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Never ask again" checkbox.
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("Permission Request")
                    .setMessage(getString(R.string.permission_read_phone_state_rationale))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // re-request permission
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
                        }
                    })
                    .show();

        } else {

            // On first install, request permission. Callback is onRequestPermissionsResult()
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);

        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // grantResults[0] belongs to ACCESS_COARSE_LOCATION, the first permission requested, so
        // fine location is checked on its own before GPS updates are requested.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Check if the first requested permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This repeats the update request from onCreate, since that request was skipped
                // while the permission was missing.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 0, this);
                }
                doPermissionGrantedStuffs();
            } else {
                alertAlert(getString(R.string.permissions_not_granted_read_phone_state));
            }

        }
    }


    /**
     * Its only button has an empty handler, so pressing it just closes the dialog.
     */
    private void alertAlert(String msg) {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle("Permission Request")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
    }

    private String getGpsLocation() {
        if (location != null) {
            String lat = String.valueOf(location.getLatitude());
            String lon = String.valueOf(location.getLongitude());
            String loc = lat + "," + lon;
            return loc;
        } else {
            return "";
        }
    }

    /**
     * Invoked from getPermissionGPS and onRequestPermissionsResult once the permission is held;
     * its body runs only when a location fix is already stored.
     */
    public void doPermissionGrantedStuffs() {

        if (location != null) {

            try {
                if ("Location Found".equals("Location not found,Please move to open sky and try again")) {
                    showDialog("GPS Location not found,Please move to open sky and try again");
                } else if ("Location Found".equals("Your GPS module is disabled. Would you like to enable it ?")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
                    // set dialog message
                    alertDialogBuilder
                            .setMessage("Your GPS module is disabled. Would you like to enable it ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            Intent intentgps = new Intent(
                                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivityForResult(intentgps, 0);
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            // if this button is clicked, just close
                                            // the dialog box and do nothing
                                            dialog.cancel();
                                        }
                                    });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setIcon(R.drawable.logodlg);
                    alertDialog.setTitle(getResources().getString(R.string.app_name));
                    alertDialog.show();
                } else {
                    "Location Found".equals("Location Found");
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches grower details for the current vc, gc and selected season in the background and
     * parses the XML reply into gName, gFName and vName. onPreExecute shows the shared progress
     * dialog, doInBackground fills message, and onPostExecute closes the dialog and parses.
     */
    private class WSTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog can be cancelled by the user, but cancelling it does not stop the running
            // task.
            myPd_ring = new ProgressDialog(new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog));
            myPd_ring.setTitle("Please wait");
            myPd_ring.setMessage("Loading Grower Information...");
            myPd_ring.setIcon(R.drawable.logodlg);
            myPd_ring.setCancelable(true);
            myPd_ring.setInverseBackgroundForced(true);
            myPd_ring.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // SoapRequest
            try {
                // The service gets three named parameters, villcode, growcode and year; year is
                // read from the spinner at call time.
                SoapObject request = new SoapObject(NAMESPACE, method);
                request.addProperty("villcode", vc);
                request.addProperty("growcode", gc);
                request.addProperty("year", getYear());

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                // dotNet and implicitTypes shape the envelope for a .NET web service: namespaced
                // elements and no xsi type attributes on the parameters.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                envelope.implicitTypes = true;
                // The transport timeout is 200000 ms, so a server that does not answer can keep
                // the progress dialog up for more than three minutes.
                HttpTransportSE transport = new HttpTransportSE(URL, 200000);
                transport.debug = true;
                transport.call(SOAP_ACTION, envelope);
                // A fault makes message hold the fault text, which is then parsed as XML in
                // onPostExecute like a normal reply.
                if (envelope.bodyIn instanceof SoapFault) {
                    SoapFault fault = (SoapFault) envelope.bodyIn;
                    message = fault.getMessage();
                } else {
                    SoapObject result = (SoapObject) envelope.bodyIn;
                    message = result
                            .getPropertyAsString("getGrowerDetailsEnquiryResult")
                            .toString();
                }

            } catch (Exception ex) {
                // A failure stores the exception's message, which may be null; a null message
                // leads onPostExecute to report "Network Problem.".
                Log.e("Exception", String.valueOf(ex.getMessage()));
                message = ex.getMessage();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // close the progress dialog.
            myPd_ring.dismiss();

            if (message != null) {

                try {
                    // The names are cleared before parsing so that vName being null afterwards
                    // means this reply had no V_Name, not a value left over from an earlier
                    // grower.
                    gName = gFName = vName = null;
                    ByteArrayInputStream is = new ByteArrayInputStream(message.getBytes("UTF-8"));
                    XmlParser xmlParser = new XmlParser();
                    xmlParser.parse(is);
                    // Only vName is checked: a reply with a grower name and no village name still
                    // shows "No Data Found.".
                    if (vName == null) {
                        showDialog2("No Data Found.");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                // Also reached when a request error had no message, as the catch in doInBackground
                // stores null then.
                showDialog2("Network Problem.");
            }
        }

    }


    /**
     * Reads a NewDataSet document whose Table elements hold simple text children, writing G_Name,
     * F_Name and V_Name into the activity's static fields; other children are read and ignored.
     */
    public class XmlParser {

        private final String ns = null;

        /**
         * The stream is closed in finally, whether parsing succeeds or throws; with namespaces
         * off, element names are matched as written.
         */
        public void parse(InputStream in) throws XmlPullParserException, IOException {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in, null);
                // nextTag moves to the root start tag, skipping the XML declaration and leading
                // whitespace; readFeed then requires that root to be NewDataSet, or it throws.
                parser.nextTag();
                readFeed(parser);
            } finally {
                in.close();
            }
        }

        /**
         * Goes through the root's children until the root's end tag. readEntry consumes each Table
         * through its own end tag, so the END_TAG that stops this loop belongs to the root.
         * Children other than Table get no handling here.
         */
        private void readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
            parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
            // A start tag other than Table does not reach readEntry, and its end tag would stop
            // this loop early.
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

        /**
         * Reads one Table. With several Table elements, the fields are overwritten in turn, so the
         * last Table's values win.
         */
        private void readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
            parser.require(XmlPullParser.START_TAG, ns, "Table");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // Each require repeats the name check just made; the values are stored as read,
                // with no trimming.
                if (name.equals("G_Name")) {
                    parser.require(XmlPullParser.START_TAG, ns, "G_Name");
                    gName = readText(parser);
                } else if (name.equals("F_Name")) {
                    parser.require(XmlPullParser.START_TAG, ns, "F_Name");
                    gFName = readText(parser);
                } else if (name.equals("V_Name")) {
                    parser.require(XmlPullParser.START_TAG, ns, "V_Name");
                    vName = readText(parser);

                } else {
                    // Unknown children are consumed with readText so that the parser lands on
                    // their end tag and the loop stays in step; this works only for children
                    // holding plain text.
                    parser.require(XmlPullParser.START_TAG, ns, name);
                    readText(parser);
                }
            }
        }

        // Extracts the text value of the current tag.
        private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
            // For an empty element such as <G_Name/>, next() returns END_TAG, the branch is
            // skipped, and "" is returned with the parser already on the end tag.
            String result = "";
            if (parser.next() == XmlPullParser.TEXT) {
                result = parser.getText();
                // Moves past the text to the element's end tag so that the caller's loop continues
                // from there.
                parser.nextTag();
            }
            return result;
        }
    }

    /**
     * Posts the stored coordinates and season as JSON to the plot service, fills plotModels from
     * the "d" array of the reply, and opens the plot list dialog when any plot came back.
     */
    private void getPlotApi() {
        final ProgressDialog pDialog = new ProgressDialog(new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog));
        pDialog.setTitle(getResources().getString(R.string.app_name));
        pDialog.setIcon(R.drawable.logodlg);
        pDialog.setMessage("Loading Information Please wait...");
        pDialog.show();
        pDialog.setCancelable(true);
        // The coordinates are the strings stored by checkForNetwork; a JSONException here is only
        // logged, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lat", mLatCurrent);
            jsonObject.put("lng", mLngCurrent);
            jsonObject.put("year", getYear());
            Log.d(TAG, "getPlotApi: "+jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Volley callbacks run on the main thread, so the dialogs and list can be updated
        // straight from them.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "http://android.sugarmill.example/plotservices.asmx/GetGrowerDetails", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        pDialog.dismiss();
                        // The list is cleared before parsing, so a reply that fails partway
                        // through leaves only the plots read before the failure.
                        plotModels.clear();
                        try {
                            JSONObject jObj = new JSONObject(response.toString());
                            JSONArray jsonArray = jObj.getJSONArray("d");
                            // Each element must have every key read below; getString throws on a
                            // missing key, which ends the loop, and the catch only logs it, so no
                            // dialog is shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                PlotModel plotModel = new PlotModel();
                                plotModel.setGrowerName(jsonArray.getJSONObject(i).getString("grower"));
                                plotModel.setGrowCode(jsonArray.getJSONObject(i).getString("growcode"));
                                plotModel.setGrowerVill(jsonArray.getJSONObject(i).getString("growervill"));
                                plotModel.setGhrowVillCode(jsonArray.getJSONObject(i).getString("ghrowvillcode"));
                                plotModel.setPlotVill(jsonArray.getJSONObject(i).getString("plotvill"));
                                plotModel.setPlotVillCode(jsonArray.getJSONObject(i).getString("plotvillcode"));
                                plotModel.setMobileNo(jsonArray.getJSONObject(i).getString("MobileNo"));
                                plotModel.setLat(jsonArray.getJSONObject(i).getString("gh_ne_lat"));
                                plotModel.setLongit(jsonArray.getJSONObject(i).getString("gh_ne_lng"));
                                plotModel.setCaneArea(jsonArray.getJSONObject(i).getString("cane_area"));
                                plotModel.setPlotNumber(jsonArray.getJSONObject(i).getString("plotno"));
                                plotModel.setVariety(jsonArray.getJSONObject(i).getString("variety"));
                                plotModel.setPrakar(jsonArray.getJSONObject(i).getString("Prakar"));
                                plotModel.setDateFrom(jsonArray.getJSONObject(i).getString("DataFrom"));
                                plotModels.add(plotModel);
                            }
                            Log.d(TAG, "onResponse: " + plotModels.size());
                            // An empty array shows "No Data Found." through showDialog, which
                            // offers the network buttons, while a failed request shows the Ok-only
                            // showDialog2.
                            if (plotModels.size()>0){
                                isSelect = true;
                                getCustomPopUp();
                            }else {
                                showDialog("No Data Found.");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both the progress dialog and the error message come from this callback; the
                // error's message may be null.
                Log.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
                showDialog2("Network Problem.");
            }
        });
        // A new request queue is created for each call instead of sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(jsonObjReq);
    }


    /**
     * Shows plotModels in a dialog built from the bottom_sheet layout, with one card per plot and
     * a no-record text when the list is empty. The shown dialog is kept in ad so that a card tap
     * can close it.
     */
    private void getCustomPopUp() {
        builder = new AlertDialog.Builder(new ContextThemeWrapper(
                this, R.style.AlertDialogCustom));

        LayoutInflater li = getLayoutInflater();
        View alertDialogView = li.inflate(R.layout.bottom_sheet, null);
        builder.setView(alertDialogView);
        RelativeLayout rlRootLayout = (RelativeLayout) alertDialogView.findViewById(R.id.rlRootLayout);
        RecyclerView recyclerView = (RecyclerView) alertDialogView.findViewById(R.id.recyclerView);
        TextView tvNoRecord = (TextView) alertDialogView.findViewById(R.id.tvNoRecord);

        // isSelect is cleared whenever the list dialog is built.
        isSelect = false;

        if (plotModels.size() > 0) {
            tvNoRecord.setVisibility(View.GONE);
            PlotNumberAdapter plotNumberAdapter = new PlotNumberAdapter(this, plotModels);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(plotNumberAdapter);
        } else {
            tvNoRecord.setVisibility(View.VISIBLE);
        }
        // builder.show() creates and shows the dialog in one step; ad must be set before any card
        // can be tapped, because the click handler dismisses it.
        ad = builder.show();
    }


    /**
     * Binds each PlotModel to a row_item card and, when the card is tapped, starts
     * DemoMainActivity with the user's and the plot's details and closes the list dialog.
     */
    public class PlotNumberAdapter extends RecyclerView.Adapter<PlotNumberAdapter.MyViewHolder> {
        Context mContext;
        private List<PlotModel> arrayList;

        public PlotNumberAdapter(Context mContext, List<PlotModel> arrayList) {
            this.mContext = mContext;
            // The list is stored by reference, so it reflects later changes to plotModels without
            // a new adapter.
            this.arrayList = arrayList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Every field is read again from the list on each bind; the row shows the values as
            // strings, just as they were in the JSON.
            holder.tvGrowerName.setText(arrayList.get(position).getGrowerName());
            holder.tvGrowerCode.setText(arrayList.get(position).getGrowCode());
            holder.tvGrowerVill.setText(arrayList.get(position).getGrowerVill());
            holder.tvGrowerVillCode.setText(arrayList.get(position).getGhrowVillCode());
            holder.tvPlotVill.setText(arrayList.get(position).getPlotVill());
            holder.tvPlotVillCode.setText(arrayList.get(position).getPlotVillCode());
            holder.tvMobileNumber.setText(arrayList.get(position).getMobileNo());
            holder.tvLatitude.setText(arrayList.get(position).getLat());
            holder.tvLongitude.setText(arrayList.get(position).getLongit());
            holder.tvCaneArea.setText(arrayList.get(position).getCaneArea());
            holder.tvPlotNum.setText(arrayList.get(position).getPlotNumber());
            holder.tvVariety.setText(arrayList.get(position).getVariety());
            holder.tvType.setText(arrayList.get(position).getPrakar());
            holder.tvDataFrom.setText(arrayList.get(position).getDateFrom());
            holder.cardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time; the click handler reads the
                    // plot at that index when the tap happens.
                    String lat = arrayList.get(position).getLat();
                    String longit = arrayList.get(position).getLongit();
                    String growerVill = arrayList.get(position).getGrowerVill();
                    String growCode = arrayList.get(position).getGrowCode();
                    String growerName = arrayList.get(position).getGrowerName();
                    String prakar = arrayList.get(position).getPrakar();
                    String variety = arrayList.get(position).getVariety();
                    String caneArea = arrayList.get(position).getCaneArea();
                    String plotNumber = arrayList.get(position).getPlotNumber();
                    String mobileNo = arrayList.get(position).getMobileNo();
                    String dateFrom = arrayList.get(position).getDateFrom();

                    Intent intent = new Intent(getBaseContext(), DemoMainActivity.class);
                    Bundle bundle = new Bundle();
                    // The user's coordinates become mLatCurrent and mLngCurrent and the plot's
                    // gh_ne_lat and gh_ne_lng become the "selected" pair, so the map screen gets
                    // both ends of the route.
                    bundle.putString("mLatCurrent", mLatCurrent);
                    bundle.putString("mLngCurrent", mLngCurrent);
                    bundle.putString("mLatSelected", lat);
                    bundle.putString("mLngSelected", longit);
                    bundle.putString("mVillage", growerVill);
                    bundle.putString("mGrowerCode", growCode);
                    bundle.putString("mGrower", growerName);
                    bundle.putString("mType", prakar);
                    bundle.putString("mVariety", variety);
                    bundle.putString("mCaneArea", caneArea);
                    bundle.putString("mPlotNo", plotNumber);
                    bundle.putString("mMobile", mobileNo);
                    bundle.putString("mDateFrom", dateFrom);
                    bundle.putString("year", getYear());
                    intent.putExtra("bundle", bundle);
                    Log.d(TAG + "--", "doPermissionGrantedStuffs: " + bundle);
                    startActivity(intent);
                    // The list dialog closes after the map screen has been started.
                    ad.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, so it changes as soon as plotModels is
            // cleared or refilled.
            return arrayList.size();
        }

        /**
         * Looks up every view of a row once, when the holder is created, so onBindViewHolder only
         * sets text and the click listener.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvLatitude, tvLongitude, tvGrowerName, tvGrowerCode, tvGrowerVill, tvGrowerVillCode, tvPlotVill, tvPlotVillCode, tvMobileNumber, tvCaneArea, tvPlotNum, tvVariety, tvType, tvDataFrom;
            CardView cardView;

            public MyViewHolder(View view) {
                super(view);
                tvLatitude = (TextView) view.findViewById(R.id.tvLatitude);
                tvLongitude = (TextView) view.findViewById(R.id.tvLongitude);
                tvGrowerName = (TextView) view.findViewById(R.id.tvGrowerName);
                tvGrowerCode = (TextView) view.findViewById(R.id.tvGrowerCode);
                tvGrowerVill = (TextView) view.findViewById(R.id.tvGrowerVill);
                tvGrowerVillCode = (TextView) view.findViewById(R.id.tvGrowerVillCode);
                tvPlotVill = (TextView) view.findViewById(R.id.tvPlotVill);
                tvPlotVillCode = (TextView) view.findViewById(R.id.tvPlotVillCode);
                tvMobileNumber = (TextView) view.findViewById(R.id.tvMobileNumber);
                tvCaneArea = (TextView) view.findViewById(R.id.tvCaneArea);
                tvPlotNum = (TextView) view.findViewById(R.id.tvPlotNum);
                tvVariety = (TextView) view.findViewById(R.id.tvVariety);
                tvType = (TextView) view.findViewById(R.id.tvType);
                tvDataFrom = (TextView) view.findViewById(R.id.tvDataFrom);
                cardView = (CardView) view.findViewById(R.id.cardView);
            }
        }
    }

    /**
     * Returns true without adding items, so the options menu holds no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
