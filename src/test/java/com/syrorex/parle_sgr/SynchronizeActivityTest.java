/*
 * Robolectric tests of mill-data synchronization against a MillService obtained through Screens;
 * each test gets its own service, which tearDown stops. synchronizeFromMenu opens
 * SynchronizeActivity from the main menu and selects the current year. synchronizeAll presses
 * every KINDS button and checks each success dialog, and rows counts one table's rows for that
 * year in the app's ges database. The tests check those counts and that a second pass keeps them.
 * They also check what the login-by-selection screen lists and submits afterwards, and its warning
 * when nothing has been synchronized.
 */
package com.syrorex.parle_sgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;
import android.widget.Spinner;

import java.io.File;
import java.util.Calendar;

import millservice.MillService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SynchronizeActivityTest {
    private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    /**
     * Each row holds the label used in the dialog text and as the local table name, then the
     * button's id name, then the rows expected for YEAR; for example, Grower must hold 5.
     */
    private static final String[][] KINDS = {
            {"Village", "btnVillage", "4"}, {"Grower", "btnGrower", "5"}, {"Superwiser", "btnSuperwiser", "4"},
            {"Society", "btnSociety", "2"}, {"Center", "btnCenter", "3"}};
    private MillService mill;

    @Before
    public void setUp() throws Exception {
        mill = Screens.phoneAndMill(26.8, 80.918);
        Screens.newProcess();
    }

    @After
    public void tearDown() {
        mill.stop();
    }

    private SynchronizeActivity synchronizeFromMenu() {
        MainActivity main = Screens.mainMenu("11", "1");
        Screens.click((GridView) main.findViewById(R.id.gridView1), "Synchronize Mill Data");
        SynchronizeActivity sync = Robolectric.buildActivity(SynchronizeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Spinner years = sync.findViewById(R.id.spnYear);
        // Index 1 must be the current year; the check stops the test here if the spinner's order
        // differs.
        years.setSelection(1);
        assertEquals(YEAR, years.getSelectedItem());
        return sync;
    }

    private void synchronizeAll(SynchronizeActivity sync) {
        for (String[] kind : KINDS) {
            // The button is found by its resource name, so KINDS needs no R.id constants; an
            // unknown name yields id 0.
            sync.findViewById(sync.getResources().getIdentifier(kind[1], "id", sync.getPackageName())).performClick();
            assertEquals(kind[0] + " Data For Year " + YEAR + " Updated Successfuly.",
                    Screens.nextDialogMessage(ShadowAlertDialog.getLatestDialog()));
        }
    }

    /**
     * Opens the app's ges database read-only on each call and counts one year's rows; the table
     * name is concatenated into the SQL, so it must be one of the KINDS labels.
     */
    private static int rows(SynchronizeActivity sync, String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(sync.getApplicationInfo().dataDir + "/databases/ges", null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("select count(*) from " + table + " where year = ?", new String[] {YEAR});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        db.close();
        return count;
    }

    @Test
    public void eachKindFillsTheLocalDatabaseAndASecondRunReplacesIt() {
        SynchronizeActivity sync = synchronizeFromMenu();
        // villages and last season's growers first: new growers must not take their row ids
        sync.findViewById(R.id.btnVillage).performClick();
        Screens.nextDialogMessage(ShadowAlertDialog.getLatestDialog());
        ((Spinner) sync.findViewById(R.id.spnYear)).setSelection(0);
        sync.findViewById(R.id.btnGrower).performClick();
        Screens.nextDialogMessage(ShadowAlertDialog.getLatestDialog());
        ((Spinner) sync.findViewById(R.id.spnYear)).setSelection(1);
        synchronizeAll(sync);
        for (String[] kind : KINDS) {
            assertEquals(kind[0], Integer.parseInt(kind[2]), rows(sync, kind[0]));
        }
        // the growers' reply is read from the app's cache and not kept, on shared storage or there
        String reply = "Android/data/data/vibrant/Parle_Grower.dll";
        assertFalse(new File(Environment.getExternalStorageDirectory(), reply).exists());
        assertFalse(new File(sync.getCacheDir(), reply).exists());
        // A second full pass must leave the same counts, for example Village still 4, so each kind
        // replaces its year's rows instead of adding to them.
        synchronizeAll(sync);
        for (String[] kind : KINDS) {
            assertEquals(kind[0], Integer.parseInt(kind[2]), rows(sync, kind[0]));
        }
    }

    @Test
    public void loginBySelectionListsTheSynchronizedVillagesAndGrowers() {
        SynchronizeActivity sync = synchronizeFromMenu();
        synchronizeAll(sync);

        Bundle bundle = new Bundle();
        bundle.putString("year", YEAR);
        // The year travels in a Bundle under the extra "bundle", the same shape in which the
        // started MainActivity intent carries vc and gc.
        LBSActivity lbs = Robolectric.buildActivity(LBSActivity.class, new Intent().putExtra("bundle", bundle))
                .setup().visible().get();
        Spinner villages = lbs.findViewById(R.id.spnVillage);
        Spinner growers = lbs.findViewById(R.id.spnGrower);
        // Four entries, the same count as the synchronized Village table.
        assertEquals(4, villages.getCount());
        assertEquals("11 - Ajbapur", villages.getItemAtPosition(0));
        // The grower spinner is filled later than the village spinner, so the test waits until it
        // holds two entries.
        Screens.waitFor(() -> growers.getCount() == 2);
        assertEquals("2 - Kamla Devi", growers.getItemAtPosition(0));
        assertEquals("1 - Ramesh Singh", growers.getItemAtPosition(1));

        villages.setSelection(1);
        Screens.waitFor(() -> "7 - Abdul Rahim".equals(growers.getItemAtPosition(0)));
        lbs.findViewById(R.id.btnSubmit).performClick();
        Intent main = shadowOf(lbs).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The codes match the selections: 13 for the village at position 1, and 7 from "7 - Abdul
        // Rahim".
        assertEquals("13", main.getBundleExtra("bundle").getString("vc"));
        assertEquals("7", main.getBundleExtra("bundle").getString("gc"));
    }

    @Test
    public void loginBySelectionBeforeAnySynchronizationSaysSo() {
        // Nothing has been synchronized in this test, and the screen is reached from
        // FirstActivity's menu.
        FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
        Screens.click((GridView) first.findViewById(R.id.gridView1), "Login By Selection");
        LBSActivity lbs = Robolectric.buildActivity(LBSActivity.class, shadowOf(first).getNextStartedActivity())
                .setup().get();
        lbs.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Screens.dialogMessage().contains("Please Synchronize Mill Data"));
        // No activity is started while the warning is shown.
        assertEquals(null, shadowOf(lbs).getNextStartedActivity());
    }
}
