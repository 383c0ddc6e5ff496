/*
 * Checks the login path from the launcher grid through LoginActivity to MainActivity against the
 * mill, and how MainActivity registers for location updates. setUp grants the phone its
 * permissions, device id, GPS fix and mill, and tearDown stops the mill. loginFromLauncher taps
 * "Login By Id" on FirstActivity and builds LoginActivity from the intent that tap starts. Each
 * test then types a village and a grower code and submits them.
 */
package com.syrorex.parle_sgr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.GridView;

import millservice.MillService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private MillService mill;

    @Before
    public void setUp() throws Exception {
        mill = Screens.phoneAndMill(26.8, 80.918);
    }

    @After
    public void tearDown() {
        mill.stop();
    }

    /**
     * Returns the login screen set up but not made visible, which is enough to fill its fields and
     * click submit.
     */
    private LoginActivity loginFromLauncher() {
        FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
        Screens.click((GridView) first.findViewById(R.id.gridView1), "Login By Id");
        Intent started = shadowOf(first).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    @Test
    public void seededGrowerReachesMainMenu() {
        LoginActivity login = loginFromLauncher();
        ((EditText) login.findViewById(R.id.etvc)).setText("11");
        ((EditText) login.findViewById(R.id.etgc)).setText("1");
        login.findViewById(R.id.btnSubmit).performClick();
        // Submitting waits on the mill, so the test polls with peek, which leaves the intent
        // queued for the next line to take.
        Screens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The typed codes reach MainActivity under "vc" and "gc" in its "bundle" extra.
        assertEquals("11", main.getBundleExtra("bundle").getString("vc"));
        assertEquals("1", main.getBundleExtra("bundle").getString("gc"));
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("Loan Enquiry", ((GridView) menu.findViewById(R.id.gridView1)).getItemAtPosition(0));
    }

    @Test
    public void phoneWithoutDeviceIdOrLocationLogsInAndItsMenuFollowsTheGrant() {
        Application app = RuntimeEnvironment.getApplication();
        // With the device id unreadable and location denied, the login is still expected to reach
        // the main menu.
        Screens.noDeviceId();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = loginFromLauncher();
        ((EditText) login.findViewById(R.id.etvc)).setText("11");
        ((EditText) login.findViewById(R.id.etgc)).setText("1");
        login.findViewById(R.id.btnSubmit).performClick();
        Screens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // While location permission is denied, the menu registers no location listener.
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission result is delivered directly, with request code 1 and both permissions
        // granted, and one listener must follow.
        menu.get().onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        // Destroying the menu must unregister its listener, bringing the count back to zero.
        menu.destroy();
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
    }

    @Test
    public void wrongGrowerCodeIsRefused() {
        LoginActivity login = loginFromLauncher();
        ((EditText) login.findViewById(R.id.etvc)).setText("11");
        ((EditText) login.findViewById(R.id.etgc)).setText("99");
        login.findViewById(R.id.btnSubmit).performClick();
        // Grower 99 does not exist in village 11, so the mill's answer is shown as this refusal.
        assertEquals("Invalid Village Id/Grower Id.", Screens.nextDialogMessage(ShadowAlertDialog.getLatestDialog()));
    }
}
