/*
 * Refreshes one reference table for a given year. Each Update method gets the shared DataAdapter
 * and stores the year and a table number in id: 1 village, 2 grower, 3 superwiser, 4 society, 5
 * center. It then checks connectivity. With a network, importUpdate deletes that year's rows for
 * the table and, only if the delete succeeds, wraps the matching downloader in a
 * DataSynchronizerImporter and calls updateData. Without a network, a dialog offers the wireless
 * settings screen or a retry.
 */
package synchronize_data;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.ContextThemeWrapper;

import com.syrorex.parle_sgr.R;

public class Synchronizer {

	private Context context;
	private boolean isUpdated;

	private Activity mainActivity;
	private String dbPath;
	/**
	 * Static, so a single progress dialog reference is shared by every Synchronizer instance.
	 */
	private static ProgressDialog myPd_ring;
	private DataAdapter adapterDataUpdater;

	/**
	 * Selects the table in importUpdate; it must be set by an Update method before checkForNetwork
	 * runs.
	 */
	private int id;
	private String year;

	public Synchronizer(Context context, String dbPath, Activity mainActivity) {
		this.context = context;
		this.dbPath = dbPath;
		this.mainActivity = mainActivity;
	}

	public void UpdateVillage(String year) {
		adapterDataUpdater = DataAdapter.getAdapter(context, dbPath,
				mainActivity);
		id = 1;
		this.year = year;
		checkForNetwork(id);
	}

	public void UpdateGrower(String year) {

		adapterDataUpdater = DataAdapter.getAdapter(context, dbPath,
				mainActivity);
		id = 2;
		this.year = year;

		checkForNetwork(id);
	}

	public void UpdateSuperwiser(String year) {

		adapterDataUpdater = DataAdapter.getAdapter(context, dbPath,
				mainActivity);
		id = 3;
		this.year = year;
		checkForNetwork(id);
	}

	public void UpdateSociety(String year) {
		adapterDataUpdater = DataAdapter.getAdapter(context, dbPath,
				mainActivity);
		id = 4;
		this.year = year;
		checkForNetwork(id);
	}

	public void UpdateCenter(String year) {
		adapterDataUpdater = DataAdapter.getAdapter(context, dbPath,
				mainActivity);
		id = 5;
		this.year = year;
		checkForNetwork(id);
	}

	/**
	 * importUpdate chooses the table from the id field, not from the argument.
	 */
	public void checkForNetwork(int i) {
		if (isConnected(context)) {
			importUpdate();
		} else
			showDialog("You cannot be connect to Server at this Time. Please check your mobie network settings and try again.");
	}

	/**
	 * Single-button notice that closes on Ok and cannot be cancelled otherwise.
	 */
	private void showDialog(String message, Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.logodlg);
		builder.setMessage(message).setCancelable(false)

		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.setTitle(activity.getResources().getString(R.string.app_name));
		alert.show();
	}

	/**
	 * Shown only when no network is found; neither button runs the import directly.
	 */
	public void showDialog(String message) {
		AlertDialog.Builder builder = null;
		builder = new AlertDialog.Builder(new ContextThemeWrapper(mainActivity,
				android.R.style.Theme_DeviceDefault_Dialog));
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Network Settings",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								// Opens the system wireless settings and finishes mainActivity, so
								// the user returns to the previous screen, not this one.
								mainActivity.startActivity(intent);
								mainActivity.finish();
								dialog.cancel();
							}
						})
				.setNegativeButton("Try Again",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Runs the connectivity check again; if a network is now up, the
								// import proceeds using the stored id and year.
								checkForNetwork(which);
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.setTitle(context.getResources().getString(R.string.app_name));
		alert.show();
	}

	/**
	 * Checks Wi-Fi, then mobile data, then the active network, and counts a connection that is
	 * still being set up as connected.
	 */
	public boolean isConnected(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = connectivity
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}

		netInfo = connectivity
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}

		netInfo = connectivity.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}

		return false;
	}

	/**
	 * The year's old rows are deleted before the download starts; if the delete returns false,
	 * nothing is fetched. Any exception is caught here and not passed to the caller.
	 */
	private void importUpdate() {
		isUpdated = false;

		try {
			// Only values 1 to 5 do anything; any other id returns without deleting or importing.
			if (id == 1) {
				if (adapterDataUpdater.deleteVillage(year))
					new DataSynchronizerImporter(new Village(mainActivity, year),
							adapterDataUpdater).updateData();
			} else if (id == 2) {
				if (adapterDataUpdater.deleteGrower(year))
					new DataSynchronizerImporter(new Grower(mainActivity, year),
							adapterDataUpdater).updateData();
			} else if (id == 3) {
				if (adapterDataUpdater.deleteSuperwiser(year))
					new DataSynchronizerImporter(new Superwiser(mainActivity, year),
							adapterDataUpdater).updateData();
			} else if (id == 4) {
				if (adapterDataUpdater.deleteSociety(year))
					new DataSynchronizerImporter(new Society(mainActivity, year),
							adapterDataUpdater).updateData();
			} else if (id == 5) {
				if (adapterDataUpdater.deleteCenter(year))
					new DataSynchronizerImporter(new Center(mainActivity, year),
							adapterDataUpdater).updateData();
			}
		} catch (Exception e) {
			isUpdated = false;
		}
	}

	/**
	 * Would run importUpdate off the UI thread, with a progress dialog and the screen orientation
	 * held fixed until it finishes.
	 */
	private class WSTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			myPd_ring = new ProgressDialog(new ContextThemeWrapper(
					mainActivity, android.R.style.Theme_DeviceDefault_Dialog));
			myPd_ring.setTitle("Please wait");
			myPd_ring.setMessage("Updating Please Wait...");
			myPd_ring.setIcon(R.drawable.logodlg);

			myPd_ring.setCancelable(true);
			myPd_ring.setInverseBackgroundForced(true);

			// Keeps the screen from following the sensor while the dialog is up; onPostExecute
			// restores full sensor rotation.
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			myPd_ring.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			importUpdate();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			myPd_ring.dismiss();

			// A success notice is shown only when isUpdated is true.
			if (isUpdated)
				showDialog("Data Imported/Updated Successfully.", mainActivity);

			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		}

	}
}
