/*
 * Screen from which the user picks a year and starts one of five data synchronizations: village,
 * grower, supervisor, society or center. Each button creates a Synchronizer with the application
 * context, the app's database directory and this activity, then passes it the selected year as
 * text.
 */
package com.syrorex.parle_sgr;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import synchronize_data.Synchronizer;

public class SynchronizeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.synchronize);

	
		final Spinner spnYear = (Spinner) findViewById(R.id.spnYear);
		// The spinner offers the previous, the current and the next calendar year as strings, so
		// current year Y gives Y-1, Y and Y+1.
		final int year = GregorianCalendar.getInstance().get(Calendar.YEAR);
		final String[] spinner_Year_Mother = { year - 1 + "", year + "", year + 1 + "" };
		final ArrayAdapter<String> adapter_SeasonList = new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1,
				android.R.id.text1, spinner_Year_Mother);
		spnYear.setAdapter(adapter_SeasonList);
		
		final Button btnvillage = (Button) findViewById(R.id.btnVillage);
		final Button btngrower = (Button) findViewById(R.id.btnGrower);
		Button btnsuperwiser = (Button) findViewById(R.id.btnSuperwiser);
		Button btnsociety = (Button) findViewById(R.id.btnSociety);
		Button btncenter = (Button) findViewById(R.id.btnCenter);

		// Path of the databases folder inside the app's private data directory, ending in a slash
		// and shared by all five buttons.
		final String dbpath = getApplicationInfo().dataDir + "/databases/";
		
		btnvillage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			// A new Synchronizer is built on each click; the year is read from the spinner at
			// click time, not when the screen is created.
			new Synchronizer(getApplicationContext(), dbpath,SynchronizeActivity.this).UpdateVillage(spnYear.getSelectedItem().toString());
			}
		});
		
		btngrower.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				new Synchronizer(getApplicationContext(), dbpath,SynchronizeActivity.this).UpdateGrower(spnYear.getSelectedItem().toString());
			} 
		});
		
		btnsuperwiser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				new Synchronizer(getApplicationContext(), dbpath,SynchronizeActivity.this).UpdateSuperwiser(spnYear.getSelectedItem().toString());
			} 
		});
		
		btnsociety.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				new Synchronizer(getApplicationContext(), dbpath,SynchronizeActivity.this).UpdateSociety(spnYear.getSelectedItem().toString());
			}
		});
		
		btncenter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				new Synchronizer(getApplicationContext(), dbpath,SynchronizeActivity.this).UpdateCenter(spnYear.getSelectedItem().toString());
			}
		});
	}

	/**
	 * Returns true without inflating anything, so the options menu has no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
}
