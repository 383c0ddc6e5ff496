/*
 * Lets the user pick a village and then one of its growers from local database rows for the year
 * passed in, then opens MainActivity with the two codes. onCreate loads the villages. Each village
 * selection reloads the grower list for that village's code. Submit reads both spinners' positions
 * back into the row lists. Rows are { code, name } arrays, and names adds no extra entry, so a
 * spinner position indexes its list directly.
 */
package com.syrorex.parle_sgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

import synchronize_data.DataAdapter;

/**
 * Login by selection: the village and the grower are chosen from the mill data that
 * Synchronize Mill Data has put into the local database.
 */
public class LBSActivity extends Activity {

	private DataAdapter dataAdapter;
	/**
	 * growers stays null until the first village selection fills it.
	 */
	private ArrayList<String[]> villages, growers;
	private Spinner spnVillage, spnGrower;
	private String year;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lbs);

		Bundle bundle = getIntent().getBundleExtra("bundle");
		// Without a "bundle" extra the year is "", and the queries are run with that.
		year = bundle == null ? "" : bundle.getString("year");

		dataAdapter = DataAdapter.getAdapter(getApplicationContext(),
				getApplicationInfo().dataDir + "/databases/", this);
		spnVillage = (Spinner) findViewById(R.id.spnVillage);
		spnGrower = (Spinner) findViewById(R.id.spnGrower);

		villages = dataAdapter.getVillages(year);
		spnVillage.setAdapter(names(villages));
		spnVillage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				growers = dataAdapter.getGrowers(villages.get(position)[0], year);
				spnGrower.setAdapter(names(growers));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		Button btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A spinner has no selected item when its list is empty or, for growers, before
				// any village selection has set an adapter; this dialog covers both cases.
				if (spnVillage.getSelectedItem() == null || spnGrower.getSelectedItem() == null) {
					showDialog2("No Village/Grower Found. Please Synchronize Mill Data.");
					return;
				}
				Intent intent = new Intent(getBaseContext(), MainActivity.class);
				Bundle b = new Bundle();
				// Only the codes, at index 0 of the chosen rows, are passed on.
				b.putString("vc", villages.get(spnVillage.getSelectedItemPosition())[0]);
				b.putString("gc", growers.get(spnGrower.getSelectedItemPosition())[0]);
				intent.putExtra("bundle", b);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * Labels each row as its code, " - ", then its name, e.g. { "11", "Ajbapur" } gives "11 -
	 * Ajbapur".
	 */
	private ArrayAdapter<String> names(ArrayList<String[]> rows) {
		ArrayList<String> names = new ArrayList<String>();
		for (String[] row : rows) {
			names.add(row[0] + " - " + row[1]);
		}
		return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, names);
	}

	/**
	 * The dialog is not cancelable, so only Ok closes it; its title is the app name.
	 */
	public void showDialog2(String res) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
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
}
