package com.syrorex.parle_sgr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import millservice.MillService;

import synchronize_data.DataAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests read off a screen and how they tap it. */
public final class Screens {
    private Screens() {
    }

    /** Taps the item whose label is text, as a person taps a menu cell. */
    public static void click(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    public static final String IMEI = "356938035643809";

    /**
     * The phone as the tests have it: permissions granted, an IMEI, a GPS fix at the given point;
     * and the mill service stand-in started and set as the JVM's HTTP proxy.
     */
    public static MillService phoneAndMill(double latitude, double longitude) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return MillService.start(0).useAsProxy();
    }

    /** The phone keeps its device id from the app, as newer platforms do. */
    public static void noDeviceId() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
    }

    /** MainActivity as a login opens it, with the village and grower codes; null for none. */
    public static MainActivity mainMenu(String villageCode, String growerCode) {
        Bundle login = new Bundle();
        if (villageCode != null) {
            login.putString("vc", villageCode);
            login.putString("gc", growerCode);
        }
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("bundle", login)).setup().get();
    }

    /** Changes the mill's data, as the mill's own staff would. */
    public static void millSql(MillService mill, String sql) throws Exception {
        Field db = MillService.class.getDeclaredField("db");
        db.setAccessible(true);
        try (java.sql.Statement statement = ((java.sql.Connection) db.get(mill)).createStatement()) {
            statement.execute(sql);
        }
    }

    /** Forgets the local database the process opened, as a new process would. */
    public static void newProcess() throws Exception {
        Field adapter = DataAdapter.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        adapter.set(null, null);
    }

    /** Runs the main thread until the condition holds, as background calls come back. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // lets the main thread's clock run too, for layout passes and delayed posts
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for an alert dialog, not a progress dialog, other than the given one and gives its message. */
    public static String nextDialogMessage(Dialog before) {
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != before && ShadowAlertDialog.getLatestDialog() != null
                && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
        return dialogMessage();
    }

    /** Every text shown under the view, joined by " | ". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
