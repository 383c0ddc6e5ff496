/*
 * Robolectric tests of the grower finder and the route finder, reached from the main menu. setUp
 * gets a MillService from Screens.phoneAndMill with the phone at 26.8, 80.918, then opens the main
 * menu for village 11, grower 1. tearDown stops that service after each test. Lists and results
 * appear only after a while, so the tests wait on conditions with Screens.waitFor before
 * asserting.
 */
package com.syrorex.parle_sgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.syrorex.demo.DemoMainActivity;
import com.syrorex.demo.DemoMapActivity2;
import com.syrorex.drawpath.FirstActivity;

import millservice.MillService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FinderTest {
    private MillService mill;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        mill = Screens.phoneAndMill(26.8, 80.918);
        main = Screens.mainMenu("11", "1");
    }

    @After
    public void tearDown() {
        mill.stop();
    }

    @Test
    public void growerFinderListsNearbyPlotsAndShowsTheChosenOneOnTheMap() {
        Screens.click((GridView) main.findViewById(R.id.gridView1), "Grower Finder");
        // A dialog counts only once it holds the recyclerView, so an earlier alert cannot satisfy
        // the wait.
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recyclerView) != null);
        Dialog plots = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView list = plots.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        String first = Screens.texts(list.getChildAt(0));
        // The row text is the failure message, and startsWith leaves the cells after the plot
        // number unchecked.
        assertTrue(first, first.startsWith("Ramesh Singh | 1 | Ajbapur | 11 | Ajbapur | 11 | 9876500001 | 26.801 | 80.919 | 1.5 | 1101 | "));

        list.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each started intent can be read
        // only once.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DemoMainActivity.class.getName(), started.getComponent().getClassName());
        DemoMainActivity map = Robolectric.buildActivity(DemoMainActivity.class, started).setup().visible().get();
        Screens.waitFor(() -> Screens.texts(map.findViewById(android.R.id.content)).contains("Grower"));
        assertEquals(" Village : Ajbapur |  Grower code : 1 |  Grower : Ramesh Singh |  Type : Plant |  Vareity : Co 0238 | "
                + " Cane Area  : 1.5 |  Plot No : 1101 |  Mobile No : 9876500001 |  Data from : GPS Survey | ",
                Screens.texts(map.findViewById(android.R.id.content)));
    }

    private FirstActivity routeFinder() {
        Screens.click((GridView) main.findViewById(R.id.gridView1), "Route Finder");
        return Robolectric.buildActivity(FirstActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
    }

    @Test
    public void routeFinderLoadsThePlotsAndOpensTheRouteToOne() throws Exception {
        Screens.noDeviceId();
        FirstActivity route = routeFinder();
        ((EditText) route.findViewById(R.id.edvc)).setText("11");
        ((EditText) route.findViewById(R.id.edgc)).setText("1");
        route.findViewById(R.id.btnSpno).performClick();
        Spinner plots = route.findViewById(R.id.spnpn);
        // Waits for both plots and for the first plot number, 1101, to appear in edpn.
        Screens.waitFor(() -> plots.getCount() == 2 && "1101".equals(((EditText) route.findViewById(R.id.edpn)).getText().toString()));
        assertEquals("1102", plots.getItemAtPosition(1));

        route.findViewById(R.id.btnSubmit).performClick();
        // peekNextStartedActivity leaves the intent queued for getNextStartedActivity on the next
        // line.
        Screens.waitFor(() -> shadowOf(route).peekNextStartedActivity() != null);
        Intent started = shadowOf(route).getNextStartedActivity();
        assertEquals(DemoMapActivity2.class.getName(), started.getComponent().getClassName());
        Bundle bundle = started.getBundleExtra("bundle");
        assertEquals("26.8", bundle.getString("latitude"));
        // The reply holds routes, each with legs; the first leg of the first route is the one
        // checked.
        JSONObject leg = new JSONObject(bundle.getString("result")).getJSONArray("routes").getJSONObject(0)
                .getJSONArray("legs").getJSONObject(0);
        assertEquals(26.801, leg.getJSONObject("end_location").getDouble("lat"), 1e-9);
        // 149 m, within 2, matches the straight span from (26.8, 80.918) to (26.801, 80.919):
        // about 111 m north and 99 m east, and √(111²+99²) ≈ 149.
        assertEquals(149, leg.getJSONObject("distance").getInt("value"), 2);
        // Only checks that the map screen sets up with this intent without throwing.
        Robolectric.buildActivity(DemoMapActivity2.class, started).setup();
    }

    @Test
    public void routeFinderAsksToEnableGpsWhenItIsOff() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Turned off before the screen opens; GPSTracker.getGPS_Location returns the message
        // asserted below when the GPS provider is disabled.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        FirstActivity route = routeFinder();
        ((EditText) route.findViewById(R.id.edvc)).setText("11");
        ((EditText) route.findViewById(R.id.edgc)).setText("1");
        ((EditText) route.findViewById(R.id.edpn)).setText("1101");
        route.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Your GPS module is disabled. Would you like to enable it ?",
                Screens.nextDialogMessage(ShadowAlertDialog.getLatestDialog()));
    }

    @Test
    public void routeFinderNeedsAPlotNumber() {
        FirstActivity route = routeFinder();
        // Nothing is typed, so submit runs with no plot number.
        route.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Plot Number.", Screens.dialogMessage());
    }
}
