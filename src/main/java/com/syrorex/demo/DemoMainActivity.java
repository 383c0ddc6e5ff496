/*
 * Shows a grower's sugarcane plot on a hybrid Google map. onCreate reads the device location and
 * plot details from the intent's "bundle" extra and asks for the map; onMapReady then places a
 * "You are here" marker whose info window shows those details. GrowerFinderTask makes the SOAP
 * GetGrowerDetails call off the UI thread and stores the reply text in the shared message field.
 * onPostExecute hands that text to DisplayPlotInfo, which parses it into records, draws each plot
 * as a four-corner polygon and switches the marker's info window to record data. DisplayPlotInfo
 * uses mMap and marker, so onMapReady must have finished first.
 */
package com.syrorex.demo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.syrorex.parle_sgr.R;

import java.util.ArrayList;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DemoMainActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {
    private GoogleMap mMap;
    private static final String TAG = "DemoMainActivity";
    private String year;
    private double mLatCurrent;
    private double mLngCurrent;
    private double mLatSelected;
    private double mLngSelected;

    /**
     * Plot details copied from the intent and shown in the first info window; Bundle.getString
     * returns null for a missing key, and the window then shows the text "null".
     */
    private String mVillage = "";
    private String mGrowerCode = "";
    private String mGrower = "";
    private String mType = "";
    private String mVariety = "";
    private String mCaneArea = "";
    private String mPlotNo = "";
    private String mMobile = "";
    private String mDateFrom = "";

    /**
     * SOAP action, method name, namespace and endpoint used together by GrowerFinderTask for the
     * one service call.
     */
    private static final String SOAP_ACTION1 = "http://tempuri.org/GetGrowerDetails";
    private static final String method = "GetGrowerDetails";

    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "http://android.sugar-portal.example/sugaruser.asmx";


    /**
     * Set only in onMapReady after the permission check passes; DisplayPlotInfo reuses it to show
     * record windows.
     */
    private Marker marker;
    /**
     * message is written by the background task and read on the UI thread in onPostExecute; result
     * is the copy DisplayPlotInfo splits.
     */
    private String message, result;
    /**
     * Each entry is one split record; entry i was added together with the corners at polygonList
     * index i.
     */
    ArrayList<String[]> GrowerList = new ArrayList<String[]>();
    ArrayList<LatLng[]> polygonList = new ArrayList<LatLng[]>();
    private LatLng lg1, lg2, lg3, lg4;
    private static ProgressDialog myPd_ring;
    /**
     * Index of the record the next info-window click will show; wraps back to 0 after the last
     * record.
     */
    int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_main);

        // getBundleExtra returns null when the extra is absent, and the next line then throws,
        // ending onCreate.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        year = bundle.getString("year");
        // parseDouble throws NumberFormatException on non-numeric text and NullPointerException on
        // a missing key, so all four coordinates must be present and numeric.
        mLatCurrent = Double.parseDouble(bundle.getString("mLatCurrent"));
        mLngCurrent = Double.parseDouble(bundle.getString("mLngCurrent"));
        mLatSelected = Double.parseDouble(bundle.getString("mLatSelected"));
        mLngSelected = Double.parseDouble(bundle.getString("mLngSelected"));
        mVillage = bundle.getString("mVillage");
        mGrowerCode = bundle.getString("mGrowerCode");
        mGrower = bundle.getString("mGrower");
        mType = bundle.getString("mType");
        mVariety = bundle.getString("mVariety");
        mCaneArea = bundle.getString("mCaneArea");
        mPlotNo = bundle.getString("mPlotNo");
        mMobile = bundle.getString("mMobile");
        mDateFrom = bundle.getString("mDateFrom");

        Log.d(TAG, "onCreate: " + mLatCurrent + ">>>" + mLngCurrent + ">>>>" + mLatSelected + ">>>" + mLngSelected);
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously; onMapReady is called back later, so nothing here may touch
        // mMap yet.
        supportMapFragment.getMapAsync(this);
    }

    /**
     * Sets up the hybrid map, marks the current location and shows the plot details
     * passed in through the intent in the marker's info window.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        // Returns when neither fine nor coarse location is granted; then there is no my-location
        // layer, no marker, no camera move and marker stays null. Permission is not requested
        // here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);

        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setAllGesturesEnabled(true);

        LatLng currentLoc = new LatLng(mLatCurrent, mLngCurrent);
        Marker mk = mMap.addMarker(new MarkerOptions().position(currentLoc).title("You are here"));
        // DisplayPlotInfo shows the records' window on this marker.
        marker = mk;
        // Jumps to zoom 8 on the current location, then animates to zoom 20 over 2000 ms.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLoc, 8));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(20), 2000, null);

        // The adapter is map-wide, so every marker's window uses it; because getInfoWindow returns
        // a view, the map does not consult getInfoContents.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

            @Override
            public View getInfoWindow(Marker marker) {

                // A fresh view is inflated each time the window is drawn, so the text always
                // reflects the fields at that moment.
                View view = getLayoutInflater().inflate(R.layout.info_window_layout, null);
                LatLng latLng = marker.getPosition();

                TextView tvLat = view.findViewById(R.id.tv_lat);
                TextView tvLng = view.findViewById(R.id.tv_lng);

                TextView tv_grower = view.findViewById(R.id.tvgrower);
                TextView tv_type = view.findViewById(R.id.tv_type);
                TextView tv_variety = view.findViewById(R.id.tv_variety);
                TextView tv_variety_name = view.findViewById(R.id.tv_variety_name);
                TextView tv_cane_area = view.findViewById(R.id.tv_canearea);
                TextView tv_plot_no = view.findViewById(R.id.tv_plotno);
                TextView tv_mobile = view.findViewById(R.id.tv_mobno);
                TextView tv_date = view.findViewById(R.id.tv_data_from);

                tvLat.setText(" Village : " + mVillage);
                tvLng.setText(" Grower code : " + mGrowerCode);

                tv_grower.setText(" Grower : " + mGrower);
                tv_type.setText(" Type : " + mType);
                tv_variety.setText(" Vareity : " + mVariety);
                tv_cane_area.setText(" Cane Area  : " + mCaneArea);
                tv_plot_no.setText(" Plot No : " + mPlotNo);
                tv_mobile.setText(" Mobile No : " + mMobile);
                tv_date.setText(" Data from : " + mDateFrom);

                return view;
            }
        });
        // Opens the window at once instead of waiting for a marker tap.
        mk.showInfoWindow();
    }


    /**
     * Shows a modal message; setCancelable(false) means only the Ok button closes it.
     */
    public void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this,
                        android.R.style.Theme_DeviceDefault_Dialog));
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.setIcon(R.drawable.logodlg);
        alert11.setTitle(getResources().getString(R.string.app_name));
        alert11.show();
    }

    /**
     * Turns the SOAP reply into map data. Each record must have at least 26 fields, with fields 17
     * to 24 numeric; otherwise a parse or index exception escapes to onPostExecute, which catches
     * it, leaving any polygons already drawn in place.
     */
    private void DisplayPlotInfo() {
        result = message;

        Log.d(TAG, "DisplayPlotDemo" + result);
        // Fresh lists so a repeated call does not mix records, though polygons already added to
        // the map stay on it.
        GrowerList = new ArrayList<String[]>();
        polygonList = new ArrayList<LatLng[]>();
        // Records are separated by "#@@#", fields within a record by "#@#"
        String[] records = result.split("#@@#");
        for (int i = 0; i < records.length; i++) {
            String[] record = records[i].split("#@#");
            // Fields 17 to 24 are four latitude/longitude pairs: 17/18, 19/20, 21/22 and 23/24.
            lg1 = new LatLng(Double.parseDouble(record[17]), Double.parseDouble(record[18]));
            lg2 = new LatLng(Double.parseDouble(record[19]), Double.parseDouble(record[20]));
            lg3 = new LatLng(Double.parseDouble(record[21]), Double.parseDouble(record[22]));
            lg4 = new LatLng(Double.parseDouble(record[23]), Double.parseDouble(record[24]));
            Log.d(TAG, "DisplayPlotInfo: " + lg1 + ">>>" + lg2 + ">>>>" + lg3 + ">>>" + lg4);
            // Corners are stored in the order 1, 2, 4, 3, so the outline runs from corner 2 to
            // corner 4 before corner 3.
            polygonList.add(new LatLng[]{lg1, lg2, lg4, lg3});
            GrowerList.add(record);


            // Stroke colour follows polygon index mod 4: index 0 red, 1 red, 2 green, 3 yellow, 4
            // red again.
            int[] color = {Color.RED, Color.RED, Color.GREEN, Color.YELLOW};
            Log.d(TAG, "DisplayPlotInfo-- " + polygonList.size());
            // Runs inside the record loop over every polygon collected so far, so three records
            // lead to 1 + 2 + 3 = 6 addPolygon calls.
            for (int j = 0; j < polygonList.size(); j++) {
                LatLng[] pointArray = polygonList.get(j);
                PolygonOptions polygonOptions = new PolygonOptions()
                        .add(pointArray[0], pointArray[1], pointArray[2], pointArray[3]);
                polygonOptions.strokeColor(color[j % 4]);
                polygonOptions.strokeWidth(30);
                mMap.addPolygon(polygonOptions);
            }
        }
        // Each tap on the info window shows GrowerList[currentIndex] and then advances the index;
        // with three records, taps show records 0, 1, 2, 0.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                String record[] = GrowerList.get(currentIndex);
                // Replaces the map-wide adapter on every click; the new adapter captures the
                // record picked on the line above.
                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        View view = getLayoutInflater().inflate(R.layout.info_window_layout, null);
                        LatLng latLng = marker.getPosition();

                        TextView tvLat = view.findViewById(R.id.tv_lat);
                        TextView tvLng = view.findViewById(R.id.tv_lng);

                        TextView tv_grower = view.findViewById(R.id.tvgrower);
                        TextView tv_type = view.findViewById(R.id.tv_type);
                        TextView tv_variety = view.findViewById(R.id.tv_variety);
                        TextView tv_variety_name = view.findViewById(R.id.tv_variety_name);
                        TextView tv_cane_area = view.findViewById(R.id.tv_canearea);
                        TextView tv_plot_no = view.findViewById(R.id.tv_plotno);
                        TextView tv_mobile = view.findViewById(R.id.tv_mobno);
                        TextView tv_date = view.findViewById(R.id.tv_data_from);

                        // Record field positions: 9 village, 5 grower code, 6 grower, 11 type, 14
                        // variety, 13 variety name, 15 cane area, 4 plot number, 8 mobile, 25
                        // date.
                        tvLat.setText(" Village : " + record[9]);
                        tvLng.setText(" Grower code : " + record[5]);

                        tv_grower.setText(" Grower : " + record[6]);
                        tv_type.setText(" Type : " + record[11]);
                        tv_variety.setText(" Vareity : " + record[14]);
                        tv_variety_name.setText(" Vareity Name : " + record[13]);
                        tv_cane_area.setText(" Cane Area  : " + record[15]);
                        tv_plot_no.setText(" Plot No : " + record[4]);
                        tv_mobile.setText(" Mobile No : " + record[8]);
                        tv_date.setText(" Data from : " + record[25]);

                        return view;
                    }
                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;
                    }
                });
                // Redraws the tapped marker's window so the new adapter takes effect immediately.
                marker.showInfoWindow();
                // Each click on the info window cycles to the next grower record
                currentIndex++;
                // The wrap happens after the increment, so currentIndex stays within 0 to size
                // minus 1.
                if (currentIndex == GrowerList.size()) {
                    currentIndex = 0;
                }
            }
        });

         // The loop runs once with i = 0, so the first record is shown straight away, before any
         // click.
         if (GrowerList.size() > 0) {
            for (int i = 0; i < 1; i++) {
                String[] map_info = GrowerList.get(i);

                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;
                    }

                    @Override
                    public View getInfoWindow(Marker marker) {

                        View view = getLayoutInflater().inflate(R.layout.info_window_layout, null);
                        LatLng latLng = marker.getPosition();

                        TextView tvLat = view.findViewById(R.id.tv_lat);
                        TextView tvLng = view.findViewById(R.id.tv_lng);

                        TextView tv_grower = view.findViewById(R.id.tvgrower);
                        TextView tv_type = view.findViewById(R.id.tv_type);
                        TextView tv_variety = view.findViewById(R.id.tv_variety);
                        TextView tv_variety_name = view.findViewById(R.id.tv_variety_name);
                        TextView tv_cane_area = view.findViewById(R.id.tv_canearea);
                        TextView tv_plot_no = view.findViewById(R.id.tv_plotno);
                        TextView tv_mobile = view.findViewById(R.id.tv_mobno);
                        TextView tv_date = view.findViewById(R.id.tv_data_from);

                        tvLat.setText(" Village : " + map_info[9]);
                        tvLng.setText(" Grower code : " + map_info[5]);

                        tv_grower.setText(" Grower : " + map_info[6]);
                        tv_type.setText(" Type : " + map_info[14]);
                        tv_variety.setText(" Vareity : " + map_info[11]);
                        tv_variety_name.setText(" Vareity Name : " + map_info[13]);
                        tv_cane_area.setText(" Cane Area  : " + map_info[15]);
                        tv_plot_no.setText(" Plot No : " + map_info[4]);
                        tv_mobile.setText(" Mobile No : " + map_info[8]);
                        tv_date.setText(" Data from : " + map_info[25]);

                        return view;
                    }
                });
                // Uses the marker from onMapReady; if the permission check returned early this
                // throws, and onPostExecute catches it.
                marker.showInfoWindow();
            }

        } else {
            // Reached only when GrowerList is empty after parsing.
            showDialog("No Record Found");
        }

    }


    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    /**
     * Runs the SOAP request in doInBackground and processes the reply in onPostExecute on the UI
     * thread.
     */
    private class GrowerFinderTask extends AsyncTask<Void, Void, Void> {
        String line = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... xml) {
            try {

                SoapObject request = new SoapObject(NAMESPACE, method);
               // Sends the fixed lat and lng strings shown, not the activity's coordinate fields,
               // plus the year from the intent.
               request.addProperty("lat", String.valueOf("27.353689"));
               request.addProperty("lng", String.valueOf("81.516884"));
                request.addProperty("year", year);

                Log.d(TAG, "doInBackground: " + request);


                SoapSerializationEnvelope sqe = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
                // dotNet makes ksoap2 encode parameters the way .NET ASMX services expect;
                // implicitTypes omits type attributes on the values.
                sqe.dotNet = true;
                sqe.setOutputSoapObject(request);
                sqe.implicitTypes = true;

                // Timeout in milliseconds: 200000 ms is 200 seconds.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 200000);

                androidHttpTransport.debug = true;
                // Blocks this background thread until the reply arrives, fails or times out.
                androidHttpTransport.call(SOAP_ACTION1, sqe);

                // A server fault's message is stored like data, so onPostExecute passes it to
                // DisplayPlotInfo.
                if (sqe.bodyIn instanceof SoapFault) {
                    SoapFault response = (SoapFault) sqe.bodyIn;
                    message = response.getMessage();
                } else {
                    SoapObject response = (SoapObject) sqe.bodyIn;
                    // The response's toString text is what DisplayPlotInfo splits on the record
                    // and field separators.
                    message = response.toString();
                }
            } catch (Exception e) {
                Log.e("Exception", String.valueOf(e.getMessage()));
                // getMessage can be null, which onPostExecute reports as a network problem.
                message = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (message != null) {

                try {
                    // Any exception from parsing or drawing is only printed; the user sees no
                    // dialog for it.
                    DisplayPlotInfo();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                showDialog("Network Problem." );
            }
        }
    }
}
