/*
 * Covers the registration screens from two packages, the route finder's splash and device check,
 * the weighment web page, the plot list and its detail screen, and a blank map screen, each
 * against a mill started in setUp and stopped in tearDown. register fills the registration form,
 * taps register and returns the alert message that follows. ok presses the latest alert's positive
 * button and runs the main looper so the start it triggers is recorded. plot builds rows for the
 * plot list's "list" extra.
 */
package com.syrorex.parle_sgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.syrorex.polygon.ViewDetailActivity;
import com.syrorex.polygon.ViewDetailActivity2;

import java.time.Duration;
import java.util.ArrayList;

import millservice.MillService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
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
     * Fills name, designation, mobile and supervisor code, clicks register, and waits for an alert
     * newer than the one shown before the click; when there was none, it passes whatever is latest
     * just after the click.
     */
    private static String register(Activity form, String name) {
        ((EditText) form.findViewById(R.id.ed_name)).setText(name);
        ((EditText) form.findViewById(R.id.ed_designation)).setText("Supervisor");
        ((EditText) form.findViewById(R.id.ed_mobile)).setText("9876543210");
        ((EditText) form.findViewById(R.id.ed_SCode)).setText("101");
        Dialog before = ShadowAlertDialog.getLatestDialog();
        form.findViewById(R.id.btn_register).performClick();
        return Screens.nextDialogMessage(before == null ? ShadowAlertDialog.getLatestDialog() : before);
    }

    /**
     * Idling the main looper after the click lets any activity start posted by the button reach
     * the shadow's queue.
     */
    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registrationRegistersThePhoneOnceAndOpensTheApp() {
        RegistActivity form = Robolectric.setupActivity(RegistActivity.class);
        // The first registration on a freshly started mill gets id 1.
        assertEquals("Successfully Registered. Your Registration Id is 1", register(form, "Asha Verma"));
        ok();
        assertEquals(FirstActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // The route finder's registration screen, given the same name from the same phone, is
        // refused as already registered.
        com.syrorex.drawpath.RegistActivity again = Robolectric.setupActivity(com.syrorex.drawpath.RegistActivity.class);
        assertEquals("Yor are already registered, please contact your dealer.", register(again, "Asha Verma"));
    }

    @Test
    public void routeFinderRegistrationOpensTheRouteFinder() {
        com.syrorex.drawpath.RegistActivity form = Robolectric.setupActivity(com.syrorex.drawpath.RegistActivity.class);
        assertEquals("Successfully Registered. Your Registration Id is 1", register(form, "Asha Verma"));
        ok();
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(com.syrorex.drawpath.FirstActivity.class.getName(), started.getComponent().getClassName());
        // Setup alone confirms the route finder opens from the intent without failing.
        Robolectric.buildActivity(com.syrorex.drawpath.FirstActivity.class, started).setup();
    }

    @Test
    public void routeFinderRegistrationSaysNetworkProblemWhenTheMillCannotBeReached() {
        // Stopped before the form opens, so the register call cannot reach the mill.
        mill.stop();
        com.syrorex.drawpath.RegistActivity form = Robolectric.setupActivity(com.syrorex.drawpath.RegistActivity.class);
        assertEquals("Network Problem.", register(form, "Asha Verma"));
    }

    @Test
    public void registrationWantsANameOfThreeCharacters() {
        RegistActivity form = Robolectric.setupActivity(RegistActivity.class);
        ((EditText) form.findViewById(R.id.ed_name)).setText("Al");
        form.findViewById(R.id.btn_register).performClick();
        // The name is refused on the spot, so the latest dialog is read without waiting.
        assertEquals("Please Enter Atleast Three Character of Name.", Screens.dialogMessage());
    }

    @Test
    public void splashOpensTheRouteFinderAfterItsDelay() {
        com.syrorex.drawpath.SplashActivity splash = Robolectric.setupActivity(com.syrorex.drawpath.SplashActivity.class);
        // Moves the main looper's clock 5 seconds forward so the splash's delayed start runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(com.syrorex.drawpath.FirstActivity.class.getName(), started.getComponent().getClassName());
        com.syrorex.drawpath.FirstActivity route = Robolectric.buildActivity(com.syrorex.drawpath.FirstActivity.class, started)
                .setup().get();
        route.findViewById(R.id.btnSubmit).performClick();
        // Submitting with no plot number is refused by the route finder.
        assertEquals("Please Enter Plot Number.", Screens.dialogMessage());
    }

    @Test
    public void deviceCheckRefusesAnUnregisteredPhone() {
        com.syrorex.drawpath.SplashActivity2 splash = Robolectric.setupActivity(com.syrorex.drawpath.SplashActivity2.class);
        // Null makes the wait accept the first alert shown; nothing is registered on the fresh
        // mill for this phone.
        assertEquals("This Device is Not Registered.", Screens.nextDialogMessage(null));
        // The refused phone must not move on to any other screen.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void weighmentPageLoadsForTheGrowerAndAnother() {
        Bundle bundle = new Bundle();
        // "url" is loaded first, and "link" is the base the change-grower dialog builds its new
        // address from, here with g_vill=12 and g_code=5.
        bundle.putString("url", "http://android.sugarmill.example/weightmentdetail.aspx?g_vill=11&g_code=1");
        bundle.putString("link", "http://android.sugarmill.example/weightmentdetail.aspx?");
        bundle.putString("vill", "11");
        bundle.putString("grower", "1");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        WebView page = web.findViewById(R.id.webview);
        assertEquals("http://android.sugarmill.example/weightmentdetail.aspx?g_vill=11&g_code=1", shadowOf(page).getLastLoadedUrl());

        web.findViewById(R.id.btnCGrower).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        ((TextView) change.findViewById(R.id.edvillagecode)).setText("12");
        ((TextView) change.findViewById(R.id.edgrowercode)).setText("5");
        change.findViewById(R.id.btnDone).performClick();
        assertEquals("http://android.sugarmill.example/weightmentdetail.aspx?g_vill=12&g_code=5", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Makes 20 cells: the first 19 are plotNo-index and the last is the grower id. For example,
     * plot("1101", "U1101") gives "1101-0" through "1101-18" and then "U1101".
     */
    private static String[] plot(String plotNo, String growerId) {
        String[] plot = new String[20];
        for (int i = 0; i < 19; i++) {
            plot[i] = plotNo + "-" + i;
        }
        plot[19] = growerId;
        return plot;
    }

    @Test
    public void plotListOpensTheTappedGrowersDetails() {
        // Runs the plot screens with the phone's device id unreadable.
        Screens.noDeviceId();
        ArrayList<String[]> plots = new ArrayList<>();
        plots.add(plot("1101", "U1101"));
        plots.add(plot("9999", "U9999"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", plots);
        ViewDetailActivity list = Robolectric.buildActivity(ViewDetailActivity.class, new Intent().putExtra("bundle", bundle))
                .setup().visible().get();
        TableLayout table = list.findViewById(R.id.table);
        // One table row per plot, so two rows.
        Screens.waitFor(() -> table.getChildCount() == 2);
        assertTrue(Screens.texts(table).startsWith("1101-0 | 1101-1 | "));

        ((ViewGroup) table).getChildAt(0).performClick();
        Screens.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewDetailActivity2.class.getName(), started.getComponent().getClassName());
        ViewDetailActivity2 detail = Robolectric.buildActivity(ViewDetailActivity2.class, started).setup().visible().get();
        TableLayout grower = detail.findViewById(R.id.table);
        Screens.waitFor(() -> grower.getChildCount() > 0);
        // Tapping the first row looks up grower U1101 on the mill, and the detail screen lists
        // that grower's village, name, relative, mobile and a last figure.
        assertTrue(Screens.texts(grower), Screens.texts(grower).contains("U1101 | 11 | Ajbapur | 1 | Ramesh Singh | Suresh Singh | 9876500001 | 2.5 | "));

        Dialog before = ShadowAlertDialog.getLatestDialog();
        ((ViewGroup) table).getChildAt(1).performClick();
        // U9999 is unknown to the mill, so the tap gives an alert and no detail screen.
        assertEquals("No Data Found.", Screens.nextDialogMessage(before));

        mill.stop();
        before = ShadowAlertDialog.getLatestDialog();
        ((ViewGroup) table).getChildAt(0).performClick();
        // With the mill stopped, the same tap reports a communication error and starts nothing.
        assertEquals("Network Communication Error!!!", Screens.nextDialogMessage(before));
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void blankMapScreenOpens() {
        // Setup alone must leave the screen's decor view shown.
        assertTrue(Robolectric.setupActivity(TestMainActivity.class).getWindow().getDecorView().isShown());
    }
}
