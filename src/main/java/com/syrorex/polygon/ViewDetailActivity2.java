/*
 * Displays records passed in the launching intent as rows of a table. onCreate splits the "result"
 * string into records on "#@@#" and each record into fields on "#@#", keeping them in list1. It
 * then shows a progress dialog and posts a runnable one second later that calls addRow for each
 * record, drops the lists and dismisses the dialog. addRow appends eight cells to table, and
 * addRow2 appends eleven cells to table2; both stripe rows by position.
 */
package com.syrorex.polygon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrorex.parle_sgr.R;

import java.util.ArrayList;

public class ViewDetailActivity2 extends Activity {
	private String id;

	/**
	 * Parsed records waiting to be rendered; the delayed runnable reads them once and then sets
	 * this to null.
	 */
	private ArrayList<String[]> list1;
	private ArrayList<String[]> list2;
	/**
	 * Target of addRow; it must be assigned from the layout before the posted runnable runs.
	 */
	private TableLayout table;
	private TableLayout table2;
	private TableRow.LayoutParams lp;
	private ViewGroup.LayoutParams lpRow;

	/**
	 * Static, so one dialog reference is shared by every instance of this activity; onCreate shows
	 * it and the runnable dismisses it.
	 */
	private static ProgressDialog myPd_ring;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_detail_activity2);

		Intent calledIntent = getIntent();
		// The launching intent must carry a Bundle extra named "bundle" holding a "result" string;
		// getBundleExtra returns null when the extra is absent, and the next calls would then
		// throw NullPointerException.
		Bundle bundle = calledIntent.getBundleExtra("bundle");

		list1 = new ArrayList<String[]>();
		list2 = new ArrayList<String[]>();

		final String result = bundle.getString("result");
		bundle.getString("result2");

		// "#@@#" contains no regex metacharacters, so split treats it literally; "a#@#b#@@#c#@#d"
		// becomes the records "a#@#b" and "c#@#d".
		String[] resultArray = result.split("#@@#");

		// A first record equal to this text marks an empty result, and list1 stays empty so no
		// rows are added.
		if (!resultArray[0].equals("No Data Exists.")) {
			for (int i = 0; i < resultArray.length; i++) {
				// The limit of 10 caps a record at ten fields, with everything after the ninth
				// delimiter left in the last one, and it keeps trailing empty fields, so
				// "a#@#b#@#" gives ["a", "b", ""]; addRow reads indexes 0 to 7, so a record with
				// fewer than eight fields throws ArrayIndexOutOfBoundsException there.
				String[] rt = resultArray[i].split("#@#", 10);
				list1.add(rt);
			}

		}

		table = (TableLayout) findViewById(R.id.table);

		lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lp.setMargins(1, 1, 1, 1);
		lpRow = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		final Runtime runtime = Runtime.getRuntime();
		long maxMemory = runtime.maxMemory();

		// The wrapper gives the dialog the device default dialog theme instead of the activity's
		// theme.
		myPd_ring = new ProgressDialog(new ContextThemeWrapper(this,
				android.R.style.Theme_DeviceDefault_Dialog));

		myPd_ring.setTitle("Please wait");
		myPd_ring.setMessage("Loading Data...");
		myPd_ring.setIcon(R.drawable.logodlg);
		// The user can cancel the dialog with Back; the runnable still runs and calls dismiss on
		// it afterwards.
		myPd_ring.setCancelable(true);
		myPd_ring.setInverseBackgroundForced(true);
		myPd_ring.show();
		// The Handler is created on the main thread, so the runnable also runs there, which addRow
		// needs because it touches views; the one-second delay lets the dialog draw before the
		// loop occupies that thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {

				Intent calledIntent = getIntent();
				Bundle bundle = calledIntent.getBundleExtra("bundle");

				int count = list1.size();

				if (list1.size() > 0) {
					for (int i = 0; i < count; i++) {
						addRow(list1.get(i), i);
						// collect garbage every 50 rows while building the table
						if (i % 50 == 0) {
							// With i starting at 0, this fires at 0, 50, 100 and so on, so a
							// 120-row result calls it three times.
							System.gc();
						}
					}

				}
				// Releases the parsed strings once the rows hold their text; any later read of
				// list1 would throw NullPointerException.
				list1 = null;
				list2 = null;

				myPd_ring.dismiss();
			}

		}, 1000);

	}

	/**
	 * Builds one row from rt[0] to rt[7], one TextView per field in that order; an even pos gets
	 * the gradient background and an odd pos gets white, so positions 0, 1, 2 alternate gradient,
	 * white, gradient.
	 */
	private void addRow(String[] rt, int pos) {
		// One set of layout params is shared by all eight cells; the 1-pixel margins leave gaps
		// where the row's black background shows through as grid lines.
		TableRow.LayoutParams lp = new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.setMargins(1, 1, 1, 1);
		MyTableRow row = new MyTableRow(this);
		row.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		TextView tv = new TextView(this);
		TextView tv1 = new TextView(this);
		TextView tv2 = new TextView(this);
		TextView tv3 = new TextView(this);
		TextView tv4 = new TextView(this);

		TextView tv5 = new TextView(this);
		TextView tv6 = new TextView(this);
		TextView tv7 = new TextView(this);
		int height;
		// setTextSize(float) takes scaled pixels, so the text follows the user's font-size
		// setting.
		int textSize = 18;

		tv.setTextSize(textSize);
		tv1.setTextSize(textSize);
		tv2.setTextSize(textSize);
		tv3.setTextSize(textSize);
		tv4.setTextSize(textSize);
		tv5.setTextSize(textSize);
		tv6.setTextSize(textSize);
		tv7.setTextSize(textSize);

		tv.setGravity(Gravity.LEFT);
		tv1.setGravity(Gravity.LEFT);
		tv2.setGravity(Gravity.LEFT);
		tv3.setGravity(Gravity.LEFT);
		tv4.setGravity(Gravity.LEFT);
		tv5.setGravity(Gravity.LEFT);
		tv6.setGravity(Gravity.LEFT);
		tv7.setGravity(Gravity.LEFT);

		if (pos % 2 == 0) {

			tv.setBackgroundResource(R.drawable.gradient);
			tv2.setBackgroundResource(R.drawable.gradient);
			tv1.setBackgroundResource(R.drawable.gradient);
			tv3.setBackgroundResource(R.drawable.gradient);
			tv4.setBackgroundResource(R.drawable.gradient);
			tv5.setBackgroundResource(R.drawable.gradient);
			tv6.setBackgroundResource(R.drawable.gradient);
			tv7.setBackgroundResource(R.drawable.gradient);

		} else {
			tv.setBackgroundColor(Color.WHITE);
			tv2.setBackgroundColor(Color.WHITE);
			tv1.setBackgroundColor(Color.WHITE);
			tv3.setBackgroundColor(Color.WHITE);
			tv4.setBackgroundColor(Color.WHITE);
			tv5.setBackgroundColor(Color.WHITE);
			tv6.setBackgroundColor(Color.WHITE);
			tv7.setBackgroundColor(Color.WHITE);
		}
		tv.setText(rt[0]);
		tv1.setText(rt[1]);
		tv2.setText(rt[2]);
		tv3.setText(rt[3]);
		tv4.setText(rt[4]);
		tv5.setText(rt[5]);
		tv6.setText(rt[6]);
		tv7.setText(rt[7]);

		// Every cell gets the same fixed height, one line of tv3 text plus 20 pixels, so the row
		// stays aligned; text that wraps onto more lines does not make the cell taller.
		height = tv3.getLineHeight() + 20;

		tv3.setHeight(height);

		tv4.setHeight(height);
		tv5.setHeight(height);
		tv6.setHeight(height);
		tv7.setHeight(height);
		tv.setHeight(height);
		tv1.setHeight(height);
		tv2.setHeight(height);

		row.addView(tv, lp);
		row.addView(tv1, lp);
		row.addView(tv2, lp);
		row.addView(tv3, lp);
		row.addView(tv4, lp);
		row.addView(tv5, lp);
		row.addView(tv6, lp);
		row.addView(tv7, lp);
		row.setBackgroundColor(Color.BLACK);

		// Rows go to the end of the table, so screen order follows the record order in result.
		table.addView(row, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	}

	/**
	 * Same construction as addRow but with eleven cells from rt[0] to rt[10] added to table2; rt
	 * needs at least eleven elements, and table2 must reference a TableLayout before this is
	 * called.
	 */
	private void addRow2(String[] rt, int pos) {
		TableRow.LayoutParams lp = new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.setMargins(1, 1, 1, 1);
		MyTableRow row = new MyTableRow(this);
		row.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		TextView tv = new TextView(this);
		TextView tv1 = new TextView(this);
		TextView tv2 = new TextView(this);
		TextView tv3 = new TextView(this);
		TextView tv4 = new TextView(this);

		TextView tv5 = new TextView(this);
		TextView tv6 = new TextView(this);
		TextView tv7 = new TextView(this);
		TextView tv8 = new TextView(this);
		TextView tv9 = new TextView(this);
		TextView tv10 = new TextView(this);
		int height;
		int textSize = 18;

		tv.setTextSize(textSize);
		tv1.setTextSize(textSize);
		tv2.setTextSize(textSize);
		tv3.setTextSize(textSize);
		tv4.setTextSize(textSize);
		tv5.setTextSize(textSize);
		tv6.setTextSize(textSize);
		tv7.setTextSize(textSize);
		tv8.setTextSize(textSize);
		tv9.setTextSize(textSize);
		tv10.setTextSize(textSize);
		tv.setGravity(Gravity.LEFT);
		tv1.setGravity(Gravity.LEFT);
		tv2.setGravity(Gravity.LEFT);
		tv3.setGravity(Gravity.LEFT);
		tv4.setGravity(Gravity.LEFT);
		tv5.setGravity(Gravity.LEFT);
		tv6.setGravity(Gravity.LEFT);
		tv7.setGravity(Gravity.LEFT);
		tv8.setGravity(Gravity.LEFT);
		tv9.setGravity(Gravity.LEFT);
		tv10.setGravity(Gravity.LEFT);
		if (pos % 2 == 0) {

			tv.setBackgroundResource(R.drawable.gradient);
			tv2.setBackgroundResource(R.drawable.gradient);
			tv1.setBackgroundResource(R.drawable.gradient);
			tv3.setBackgroundResource(R.drawable.gradient);
			tv4.setBackgroundResource(R.drawable.gradient);
			tv5.setBackgroundResource(R.drawable.gradient);
			tv6.setBackgroundResource(R.drawable.gradient);
			tv7.setBackgroundResource(R.drawable.gradient);
			tv8.setBackgroundResource(R.drawable.gradient);
			tv9.setBackgroundResource(R.drawable.gradient);
			tv10.setBackgroundResource(R.drawable.gradient);

		} else {
			tv.setBackgroundColor(Color.WHITE);
			tv2.setBackgroundColor(Color.WHITE);
			tv1.setBackgroundColor(Color.WHITE);
			tv3.setBackgroundColor(Color.WHITE);
			tv4.setBackgroundColor(Color.WHITE);
			tv5.setBackgroundColor(Color.WHITE);
			tv6.setBackgroundColor(Color.WHITE);
			tv7.setBackgroundColor(Color.WHITE);
			tv8.setBackgroundColor(Color.WHITE);
			tv9.setBackgroundColor(Color.WHITE);
			tv10.setBackgroundColor(Color.WHITE);
		}
		tv.setText(rt[0]);
		tv1.setText(rt[1]);
		tv2.setText(rt[2]);
		tv3.setText(rt[3]);
		tv4.setText(rt[4]);
		tv5.setText(rt[5]);
		tv6.setText(rt[6]);
		tv7.setText(rt[7]);
		tv8.setText(rt[8]);
		tv9.setText(rt[9]);
		tv10.setText(rt[10]);

		height = tv3.getLineHeight() + 20;

		tv3.setHeight(height);

		tv4.setHeight(height);
		tv5.setHeight(height);
		tv6.setHeight(height);
		tv7.setHeight(height);
		tv.setHeight(height);
		tv1.setHeight(height);
		tv2.setHeight(height);
		tv8.setHeight(height);
		tv9.setHeight(height);
		tv10.setHeight(height);

		row.addView(tv, lp);
		row.addView(tv1, lp);
		row.addView(tv2, lp);
		row.addView(tv3, lp);
		row.addView(tv4, lp);
		row.addView(tv5, lp);
		row.addView(tv6, lp);
		row.addView(tv7, lp);
		row.addView(tv8, lp);
		row.addView(tv9, lp);
		row.addView(tv10, lp);
		row.setBackgroundColor(Color.BLACK);

		table2.addView(row, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	}

	/**
	 * A TableRow that can also carry a string set through setGrower_id; as an inner class it keeps
	 * a reference to this activity.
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
	 * Returns true without adding any items, so the options menu has no entries.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
