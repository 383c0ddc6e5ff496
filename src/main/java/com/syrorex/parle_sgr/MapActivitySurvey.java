/*
 * Shows one surveyed plot as an outlined polygon on a hybrid map. The four corner coordinates
 * arrive as strings in a PlotLatLng passed through the launching intent. setUpMap runs twice: the
 * first time it only requests the map asynchronously, and the second time, called from onMapReady
 * once the map field is set, it draws the plot and centres on it. A long press drops a single
 * draggable marker or moves it, with a short vibration.
 */
package com.syrorex.parle_sgr;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.LocationSource.OnLocationChangedListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;

import util.PlotLatLng;

public class MapActivitySurvey extends FragmentActivity implements
			OnMapClickListener, OnMapReadyCallback, OnMapLongClickListener,
			OnMarkerClickListener, OnLocationChangedListener {
	MarkerOptions markerOptions;
	private Marker marker;
	private double latitude;
	private double longitude;
	String unit,cane_area,share_perc,crop_condition,Crop_type,Season,Variety_grp_code,Variety,planting_method,
	nursery_type,survey_date,Grower_Code,plot_village,plot_no;

	ArrayList<String[]> GrowerList = new ArrayList<String[]>();
	/**
	 * Each entry is one polygon. setUpMap reads indexes 0 to 3 of every array, so each array needs
	 * at least four corners.
	 */
	ArrayList<LatLng[]> polygonList = new ArrayList<LatLng[]>();
	private String result;
    
	private LatLng lg1,lg2,lg3,lg4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_activity2);
	
		// Expects a Bundle under the extra "bundle" that holds a serializable PlotLatLng under
		// "data".
		Bundle b = getIntent().getBundleExtra("bundle");
		PlotLatLng cf=(PlotLatLng) b.getSerializable("data");
		
		GrowerList = new ArrayList<String[]>();
		polygonList = new ArrayList<LatLng[]>();
	
		// Corners are stored as text, so a non-numeric value throws NumberFormatException here,
		// before the map is ever requested.
		lg1=new LatLng(Double.parseDouble(cf.getNe_lat()),Double.parseDouble(cf.getNe_lng()));
    	
		lg2 =new LatLng(Double.parseDouble(cf.getNw_lat()),Double.parseDouble(cf.getNw_lng()));
	
	    lg3=new LatLng(Double.parseDouble(cf.getSe_lat()), Double.parseDouble(cf.getSe_lng()));
	
	    lg4=new LatLng(Double.parseDouble(cf.getSw_lat()),Double.parseDouble(cf.getSw_lng()));
	
	    // The order NE, SE, SW, NW walks around the rectangle's edge rather than across it, so the
	    // outline does not cross itself. The map closes the shape back to NE.
	    polygonList.add(new LatLng[]{lg1,lg3,lg4 ,lg2});

		// At this point googleMap is still null, so this call only asks the fragment for the map.
		setUpMap();
		
		Button btnDone = (Button) findViewById(R.id.btnDone);
         btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				finish();
				
			}

         });
		

	}

	public void showDialog(String res) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						android.R.style.Theme_DeviceDefault_Dialog));
		

		// set dialog message
		alertDialogBuilder
				.setMessage(res)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog.show();
	}
	
	@Override
	public void onBackPressed() {
	  super.onBackPressed();
	  finish();
	}


	private GoogleMap googleMap;

	/**
	 * Requests the map and, once it is available, draws the plot polygon on it.
	 * */
	private void setUpMap() {
		// Drawing has to wait for onMapReady, which sets googleMap and calls this method again.
		if (googleMap == null) {
			((SupportMapFragment) getSupportFragmentManager().findFragmentById(
					R.id.map)).getMapAsync(this);
			return;
		}
		
		CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
		googleMap.animateCamera(zoom);
		googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

		// Only the phone's own location needs the permission; the plot is drawn without it.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat
				.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			googleMap.setMyLocationEnabled(true);
		googleMap.setOnMapLongClickListener(this);
		googleMap.setOnMapClickListener(this);
		googleMap.setOnMarkerClickListener(this);
		
		int colorsb[] = new int[]{Color.RED,Color.BLUE,Color.GREEN,Color.YELLOW};
		
		for(int i=0; i < polygonList.size(); i++){
			LatLng[] arrayLatLng = polygonList.get(i);
			PolygonOptions pol = new PolygonOptions()
			.add(arrayLatLng[0],arrayLatLng[1],arrayLatLng[2],arrayLatLng[3]);
			// Colours cycle by polygon index. For example, index 0 is red and index 5 gives 5 % 4
			// = 1, which is blue. A single plot is therefore always drawn red.
			pol.strokeColor(colorsb[i%4]);
			pol.strokeWidth(3);
			googleMap.addPolygon(pol);
		}
		
		UiSettings setting = googleMap.getUiSettings();
		setting.setMyLocationButtonEnabled(true);
		setting.setAllGesturesEnabled(true);

		googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

		// Centres on the first corner of the first polygon, which is the plot's NE corner.
		// polygonList must not be empty here.
		LatLng latLng = polygonList.get(0)[0];
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));

	}

	@Override
	public void onMapClick(LatLng latLng) {
	

	}

	@Override
	public void onMapLongClick(LatLng latLng) {

		markerOptions = new MarkerOptions();
		if (marker == null) {
			Vibrator v = (Vibrator) getApplicationContext().getSystemService(
					Context.VIBRATOR_SERVICE);
			// Vibrate for 500 milliseconds
			v.vibrate(500);
			marker = googleMap.addMarker(new MarkerOptions().position(latLng)
					.draggable(true).title(result));
		} else {
			Vibrator v = (Vibrator) getApplicationContext().getSystemService(
					Context.VIBRATOR_SERVICE);
			// Vibrate for 300 milliseconds
			v.vibrate(300);
			marker.setPosition(latLng);
		}
		marker.showInfoWindow();

	}

	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default handling, which centres on the tapped marker and
		// opens its info window.
		if (marker.equals(this.marker)) {
			this.marker.showInfoWindow();
		}
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		googleMap.animateCamera(CameraUpdateFactory
				.newLatLngZoom(
						new LatLng(location.getLatitude(), location
								.getLongitude()), 12.0f));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		setUpMap();
	}


}
