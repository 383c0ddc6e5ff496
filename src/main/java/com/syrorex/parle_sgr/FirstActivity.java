/*
 * Home screen that shows a grid of four menu entries and acts on taps: two open login screens, one
 * shows a placeholder message and one asks before closing the app. prepareList builds the labels
 * and icons as parallel lists, and GridviewAdapter pairs them by index. The click listener
 * dispatches on the label text, so a label changed in prepareList must be changed in the listener
 * too.
 */
package com.syrorex.parle_sgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class FirstActivity extends Activity {

	private ArrayList<String> listMenu;
	private ArrayList<Integer> listIcon;
	private GridView gridView;
	private GridviewAdapter mAdapter;

	private String app_status;
	private AlertDialog.Builder alertDialogBuilder;
	private AlertDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Add items to the list
		prepareList();

		// assign the list adapter
		mAdapter = new GridviewAdapter(this, listMenu, listIcon);

		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(mAdapter);

		// position indexes the adapter's label list, so getItem returns the label of the tapped
		// cell.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String menu = mAdapter.getItem(position);
				if (menu.equals("Login By Id")) {
					Intent intent = new Intent(getBaseContext(), LoginActivity.class);
					startActivity(intent);
				} else if (menu.equals("Login By Selection")) {
					Intent intent = new Intent(getBaseContext(), LBSActivity.class);
					startActivity(intent);
				} else if (menu.equals("Check For Update")) {
					showDialog("Work Under Progress.", FirstActivity.this);
				} else if (menu.equals("Exit")) {
					openQuitDialog();
				}
			}
		});

	}

	/**
	 * Dialog with one Ok button that only closes it; unlike openQuitDialog, it leaves the activity
	 * running.
	 */
	private void showDialog(String message, Activity activity) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setMessage(message).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.setIcon(R.drawable.logodlg);
		alert.setTitle(activity.getResources().getString(R.string.app_name));

		alert.show();
	}

	@Override
	public void onBackPressed() {
		openQuitDialog();
	}

	private void openQuitDialog() {
		builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_DeviceDefault_Dialog));
		builder.setMessage("Are you sure you want to exit?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// finish ends this activity, and System.exit(0) then stops the whole
						// process.
						System.gc();
						finish();
						System.exit(0);
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert11 = builder.create();
		alert11.setTitle(getResources().getString(R.string.app_name));
		alert11.setIcon(R.drawable.logodlg);
		alert11.show();
	}

	/**
	 * Both lists must have the same length and order, since the adapter reads the icon at the same
	 * position as the label.
	 */
	public void prepareList() {
		listMenu = new ArrayList<String>();
		listMenu.add("Login By Id");
		listMenu.add("Login By Selection");
		listMenu.add("Check For Update");
		listMenu.add("Exit");

		listIcon = new ArrayList<Integer>();
		listIcon.add(R.drawable.login);
		listIcon.add(R.drawable.login1);
		listIcon.add(R.drawable.update);
		listIcon.add(R.drawable.exit4);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
