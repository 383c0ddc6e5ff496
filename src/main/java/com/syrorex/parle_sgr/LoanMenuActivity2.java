/*
 * Builds a loan report menu from three spinners of database rows for the year, a typed loan code,
 * and a grid whose cells pick the report screen. Each spinner's first entry is "All", so a row
 * sits at its spinner position minus one. Choosing a village reloads only the grower list. A grid
 * tap gathers the current choices into a "bundle" extra, with "" for any field left at "All". It
 * then starts the report class stored at the tapped cell's index.
 */
package com.syrorex.parle_sgr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import java.util.ArrayList;

import synchronize_data.DataAdapter;

/**
 * Loan enquiry menu. The supervisor, village and grower are chosen from the synchronized mill
 * data and the loan head code is typed; each is optional and goes to the report as "" when not
 * chosen.
 */
public class LoanMenuActivity2 extends Activity {

	private static final String ALL = "All";
	/**
	 * listMenu, listIcon and listReport are parallel: the same index holds one grid cell's label,
	 * icon and target screen.
	 */
	private ArrayList<String> listMenu;
	private ArrayList<Integer> listIcon;
	private ArrayList<Class<?>> listReport;
	private GridviewAdapter mAdapter;
	private DataAdapter dataAdapter;
	private ArrayList<String[]> superwisers, villages, growers;
	private Spinner spnSuperwiser, spnVillage, spnGrower;
	private EditText etLoanCode;
	private String year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_menu);
		// The "bundle" extra with "year" is required here; that year filters every spinner list
		// below.
		year = getIntent().getBundleExtra("bundle").getString("year");

		dataAdapter = DataAdapter.getAdapter(getApplicationContext(),
				getApplicationInfo().dataDir + "/databases/", this);
		spnSuperwiser = (Spinner) findViewById(R.id.spnSuperwiser);
		spnVillage = (Spinner) findViewById(R.id.spnVillage);
		spnGrower = (Spinner) findViewById(R.id.spnGrower);
		etLoanCode = (EditText) findViewById(R.id.etLoanCode);

		superwisers = dataAdapter.getSuperwisers(year);
		spnSuperwiser.setAdapter(names(superwisers));
		villages = dataAdapter.getVillages(year);
		spnVillage.setAdapter(names(villages));
		// Starts empty, so the grower spinner shows only "All" until a village is chosen.
		growers = new ArrayList<String[]>();
		spnGrower.setAdapter(names(growers));
		spnVillage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is "All" and clears the growers; position 2, for example, loads the
				// growers of villages.get(1).
				growers = position == 0 ? new ArrayList<String[]>()
						: dataAdapter.getGrowers(villages.get(position - 1)[0], year);
				spnGrower.setAdapter(names(growers));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		prepareList();
		mAdapter = new GridviewAdapter(this, listMenu, listIcon);
		GridView gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String[] superwiser = chosen(spnSuperwiser, superwisers);
				String[] village = chosen(spnVillage, villages);
				String[] grower = chosen(spnGrower, growers);
				String loanCode = etLoanCode.getText().toString().trim();

				Intent intent = new Intent(getBaseContext(), listReport.get(position));
				Bundle bundle = new Bundle();
				bundle.putString("year", year);
				bundle.putString("scode", superwiser[0]);
				bundle.putString("sname", superwiser[1]);
				bundle.putString("vcode", village[0]);
				bundle.putString("vname", village[1]);
				bundle.putString("lcode", loanCode);
				// Only a code is typed, so it is sent as both lcode and lname.
				bundle.putString("lname", loanCode);
				bundle.putString("gc", grower[0]);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
	}

	/** The chosen { code, name }, or { "", "" } for "All". */
	private String[] chosen(Spinner spinner, ArrayList<String[]> rows) {
		int position = spinner.getSelectedItemPosition();
		// Position 3 gives rows.get(2); position 0 ("All") and -1 (nothing selected) both give the
		// empty pair.
		return position > 0 ? rows.get(position - 1) : new String[] { "", "" };
	}

	private ArrayAdapter<String> names(ArrayList<String[]> rows) {
		ArrayList<String> names = new ArrayList<String>();
		names.add(ALL);
		for (String[] row : rows) {
			names.add(row[0] + " - " + row[1]);
		}
		return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, names);
	}

	/**
	 * Must run before the GridviewAdapter is built from these lists; the order of the add calls is
	 * the order of the grid cells.
	 */
	public void prepareList() {
		listMenu = new ArrayList<String>();
		listIcon = new ArrayList<Integer>();
		listReport = new ArrayList<Class<?>>();
		add("Loan Head Wise Summary", R.drawable.loan_surrender, LoanHeadWiseSummaryActivity.class);
		add("Superviser Wise Summary", R.drawable.man, SuperviserWiseSummaryActivity.class);
		add("Village Wise Loan Summary", R.drawable.balance, VWLHWSReportActivity.class);
		add("Grower Wise Loan Summary", R.drawable.grower, VWGWLHWSReportActivity.class);
		add("Society Wise Summary", R.drawable.policy_status, GroupwiseTotal.class);
		add("Zone Wise Summary", R.drawable.account, SuperWiserWiseZoneWiseSummary.class);
	}

	/**
	 * Appends to all three lists together so they keep equal lengths.
	 */
	private void add(String label, int icon, Class<?> report) {
		listMenu.add(label);
		listIcon.add(icon);
		listReport.add(report);
	}
}
