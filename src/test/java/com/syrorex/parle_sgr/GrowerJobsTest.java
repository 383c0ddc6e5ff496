/*
 * Robolectric tests of the grower screens opened from the main menu after logging in as grower 1
 * of village 11, each run against the MillService from Screens.phoneAndMill. open taps a menu
 * label, checks which screen was started, and builds that screen from the started intent. table
 * returns a screen's cell texts, which the expected strings show joined with " | ". Some tests
 * change the mill's data with Screens.millSql or stop it to check the "Network Problem." message.
 */
package com.syrorex.parle_sgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import millservice.MillService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GrowerJobsTest {
    private MillService mill;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        mill = Screens.phoneAndMill(26.8, 80.918);
        // gName is static, so it is cleared first; otherwise a value left by an earlier test could
        // end the wait below before this login sets it.
        MainActivity.gName = null;
        main = Screens.mainMenu("11", "1");
        Screens.waitFor(() -> "Ramesh Singh".equals(MainActivity.gName));
    }

    @After
    public void tearDown() {
        mill.stop();
    }

    /** Taps the menu item and opens the screen it starts, with the bundle MainActivity built. */
    private <T extends Activity> T open(String item, Class<T> screen) {
        Screens.click((GridView) main.findViewById(R.id.gridView1), item);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window, so its views can be found and clicked.
        return Robolectric.buildActivity(screen, started).setup().visible().get();
    }

    private static String table(Activity screen) {
        TableLayout table = screen.findViewById(R.id.table);
        // Reading starts only once the table has at least one row.
        Screens.waitFor(() -> table.getChildCount() > 0);
        return Screens.texts(table);
    }

    @Test
    public void growerEnquiryShowsTheGrowersDetails() {
        GrowerEnquiryActivity screen = open("Grower Enquiry", GrowerEnquiryActivity.class);
        TextView name = screen.findViewById(R.id.tv_gname);
        Screens.waitFor(() -> name.getText().toString().contains("Ramesh Singh"));
        // The season cell is built from MainActivity.year and the year after it, so the check
        // holds for whatever year the login set.
        assertEquals("Ramesh Singh | 11/Ajbapur | Suresh Singh | State Bank | Cart | 2026-2027 | 30011223344 | 450 | 2.5"
                .replace("2026", MainActivity.year).replace("2027", String.valueOf(Integer.parseInt(MainActivity.year) + 1))
                + " | U1101 | Ajbapur Gate | Ajbapur Cane Society | 9876500001 | 610.5 | Ok | ",
                Screens.texts(screen.findViewById(android.R.id.content)));
    }

    @Test
    public void accountDetailShowsBankAndAccount() {
        GrowerAccountDetail screen = open("Account Detail", GrowerAccountDetail.class);
        TextView account = screen.findViewById(R.id.tv_account);
        Screens.waitFor(() -> account.getText().toString().contains("30011223344"));
        assertEquals("1 | 11 | Ramesh Singh | Ajbapur | Suresh Singh | Ajbapur Gate | State Bank | 30011223344 | Ok | ",
                Screens.texts(screen.findViewById(android.R.id.content)));
    }

    @Test
    public void surveyListsThePlotsAndMapsOne() {
        SurveyActivity screen = open("Survey", SurveyActivity.class);
        // The total 2.50 is the two plots' areas, 1.5 + 1, shown to two decimals.
        assertEquals("Ajbapur | 1 | Co 0238 | 0 | 1.5 | Road | Canal | Kamla Devi | Pond | 1.5 | Y | "
                + "Rupapur | 2 | Co 0118 | 1 | 0 | Field | Road | Temple | Canal | 1 | Y | Total | -------------------------> | 2.50 | ",
                table(screen));
        TableLayout rows = screen.findViewById(R.id.table);
        android.view.ViewGroup firstPlot = (android.view.ViewGroup) rows.getChildAt(0);
        // The last cell of the first plot row opens the map for that plot.
        firstPlot.getChildAt(firstPlot.getChildCount() - 1).performClick();
        // the plot is drawn whether or not the phone's own location may be shown
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MapActivitySurvey map = Robolectric.buildActivity(MapActivitySurvey.class,
                shadowOf(screen).getNextStartedActivity()).setup().visible().get();
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        Screens.waitFor(() -> shown[0] != null);
        assertEquals(1, shown[0].getPolygons().size());
        // The corners come in north-east, south-east, south-west, north-west order: latitude
        // 26.801 is north of 26.799, and longitude 80.919 is east of 80.917.
        assertEquals(java.util.Arrays.asList(new LatLng(26.801, 80.919), new LatLng(26.799, 80.919),
                new LatLng(26.799, 80.917), new LatLng(26.801, 80.917)), shown[0].getPolygons().get(0).getPoints());
    }

    @Test
    public void calendarCountsPurchisByFortnightAndColumn() {
        String shown = table(open("Calendar", CalendarActivity.class));
        // In the checked prefix, the row totals 2, 2 and 1 add up to the grand total of 5 asserted
        // next.
        assertTrue(shown, shown.startsWith("1 | EARLY | 1 | 0 | 1 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 2 | GENERAL | REJECT | "
                + "2 | EARLY | 0 | 0 | 2 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 2 | "
                + "GENERAL | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 1 | 0 | 0 | 0 | 0 | 0 | 1 | REJECT | 3 | "));
        assertTrue(shown, shown.endsWith("Total -> | 5 | "));
    }

    @Test
    public void purchiListsTheTicketsWithFortnightAndColumn() {
        String shown = table(open("Purchi", PurchyActivity.class));
        assertTrue(shown, shown.startsWith("P1001 | Fresh | 1/1 | Cart | "));
        assertTrue(shown, shown.contains("P1005 | Fresh | 2/10 | Cart | "));
    }

    @Test
    public void paymentTotalsTheAmounts() {
        String shown = table(open("Payment", PaymentActivity.class));
        assertTrue(shown, shown.startsWith("W5001 | "));
        // The last cell is the first total minus the second: 71780.00 − 1500.00 = 70280.00.
        assertTrue(shown, shown.endsWith("Total | --------------------------> | 7,17,80.00 | 15,00.00 | 7,02,80.00 | "));
    }

    @Test
    public void paymentCountsAnEmptyDeductionAsNone() throws Exception {
        // Every deduction is set to NULL on the mill; the expected totals then read 0.00 for both
        // the second and third cells.
        Screens.millSql(mill, "UPDATE weighment SET deduction = NULL");
        String shown = table(open("Payment", PaymentActivity.class));
        assertTrue(shown, shown.endsWith("Total | --------------------------> | 7,17,80.00 | 0.00 | 0.00 | "));
    }

    private String problem(String item, Class<? extends Activity> screen) {
        Dialog before = ShadowAlertDialog.getLatestDialog();
        open(item, screen);
        return Screens.nextDialogMessage(before);
    }

    @Test
    public void screensSayNetworkProblemWhenTheMillFailsOrCannotBeReached() throws Exception {
        // without its weighments the mill answers these two with a fault
        Screens.millSql(mill, "DROP TABLE weighment");
        assertEquals("Network Problem.", problem("Payment", PaymentActivity.class));
        assertEquals("Network Problem.", problem("Cane Supply", CaneSupply.class));
        // With the service stopped, each of the seven screens, the two above included, must show
        // the same message.
        mill.stop();
        Object[][] screens = {{"Grower Enquiry", GrowerEnquiryActivity.class}, {"Account Detail", GrowerAccountDetail.class},
            {"Survey", SurveyActivity.class}, {"Calendar", CalendarActivity.class}, {"Purchi", PurchyActivity.class},
            {"Payment", PaymentActivity.class}, {"Cane Supply", CaneSupply.class}};
        for (Object[] screen : screens) {
            // The item label is the failure message, so a failing screen is named.
            assertEquals((String) screen[0], "Network Problem.", problem((String) screen[0], (Class<? extends Activity>) screen[1]));
        }
    }

    @Test
    public void caneSupplyListsTheWeighments() {
        String shown = table(open("Cane Supply", CaneSupply.class));
        assertTrue(shown, shown.contains("W5003 | "));
        assertTrue(shown, shown.contains(" | Ajbapur Gate | Cart | 90.25 | 20.25 | 1 | 69 | 25530 | EARLY | C | I-13 | "));
    }

    @Test
    public void changeGrowerToAnUnknownGrowerSaysNoDataFound() {
        main.findViewById(R.id.btnCGrower).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        ((TextView) change.findViewById(R.id.edgrowercode)).setText("99");
        change.findViewById(R.id.btnDone).performClick();
        assertEquals("No Data Found.", Screens.nextDialogMessage(ShadowAlertDialog.getLatestDialog()));
        // gc holds the typed code 99 even though no data was found for it.
        assertEquals("99", MainActivity.gc);
    }

    @Test
    public void logoutAsksAndCloses() {
        Screens.click((GridView) main.findViewById(R.id.gridView1), "Logout");
        assertEquals("Are you sure you want to logout?", Screens.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the positive button is pressed; the test then waits until main is finishing.
        Screens.waitFor(main::isFinishing);
    }
}
