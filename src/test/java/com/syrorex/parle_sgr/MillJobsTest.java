/*
 * Checks the yard position and hourly crushing screens, and ExpectedCrushingService, against the
 * mill's vehicle and hourly data. setUp starts the phone and mill and a MainActivity opened
 * without login codes, and open taps one of its cells and builds the screen it starts. The
 * expected rate depends on the clock minute at the moment a screen computes it. For that reason
 * each test reads the minute before and after loading, and rates gives the rate for both minutes,
 * so either one passes.
 */
package com.syrorex.parle_sgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import millservice.MillService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MillJobsTest {
    // the seed's hours: 200 + 5 an hour from 6 AM, stopped (0) at 1-2 PM: 22 full hours counted,
    // and the minute of the clock at the stop
    private static final double CRUSHED = 1505 + 2060 + 2380;
    private MillService mill;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        mill = Screens.phoneAndMill(26.8, 80.918);
        main = Screens.mainMenu(null, null);
    }

    @After
    public void tearDown() {
        mill.stop();
    }

    /**
     * Builds the started screen visible so its text fields can be read once the background load
     * finishes.
     */
    private <T extends Activity> T open(String item, Class<T> screen) {
        Screens.click((GridView) main.findViewById(R.id.gridView1), item);
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().visible().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The hourly rate the screens compute, for the clock minutes the test ran in. */
    private static Set<Long> rates(int fromMinute, int toMinute) {
        // Returns a set, so equal minutes give one rate and a minute change during loading gives
        // two. For example, at minute 0 the rate is 5945 / 1320 * 60 = 270.2, which rounds to 270;
        // at minute 30 it is 5945 / 1350 * 60 = 264.2, which rounds to 264.
        Set<Long> rates = new HashSet<>();
        for (int minute : new int[] {fromMinute, toMinute}) {
            rates.add(Math.round(CRUSHED / (22 * 60 + minute) * 60));
        }
        return rates;
    }

    @Test
    public void yardPositionCountsTheVehiclesAndExpectsTheDaysCrushing() {
        // Read before the screen loads; passing both this minute and the later one to rates also
        // covers a rollover from 59 to 0.
        int from = Calendar.getInstance().get(Calendar.MINUTE);
        YardPosition yard = open("Yard Position", YardPosition.class);
        Screens.waitFor(() -> text(yard, R.id.etExpectedCrushing).length() > 0);
        int to = Calendar.getInstance().get(Calendar.MINUTE);
        // Three groups of eight fields: a count and a quantity for cart, trolley, truck and their
        // total.
        String[] shown = new String[3 * 8];
        int[] ids = {R.id.etpgcart_nos, R.id.etpgcart_qty, R.id.etpgtrolly_nos, R.id.etpgtrolly_qty, R.id.etpgtruck_nos,
                R.id.etpgtruck_qty, R.id.etpgtotal_nos, R.id.etpgtotal_qty, R.id.etptcart_nos, R.id.etptcart_qty,
                R.id.etpttrolly_nos, R.id.etpttrolly_qty, R.id.etpttruck_nos, R.id.etpttruck_qty, R.id.etpttotal_nos,
                R.id.etpttotal_qty, R.id.ettdcart_nos, R.id.ettdcart_qty, R.id.ettdtrolly_nos, R.id.ettdtrolly_qty,
                R.id.ettdtruck_nos, R.id.ettdtruck_qty, R.id.ettdtotal_nos, R.id.ettdtotal_qty};
        for (int i = 0; i < ids.length; i++) {
            shown[i] = text(yard, ids[i]);
        }
        // Each group's total equals the sum of its kinds. In the first group 2+1+1 = 4 and
        // 22+45+150 = 217, in the second 1+2+0 = 3 and 11+90+0 = 101, and in the third 3+1+2 = 6
        // and 31+48+300 = 379.
        assertEquals("2 22 1 45 1 150 4 217 1 11 2 90 0 0 3 101 3 31 1 48 2 300 6 379", String.join(" ", shown));
        // The overall totals combine the first two groups, 4+3 = 7 and 217+101 = 318, while total
        // crushing repeats the third group's 379.
        assertEquals("7", text(yard, R.id.etTotalNos));
        assertEquals("318", text(yard, R.id.etTotalQty));
        assertEquals("379", text(yard, R.id.etTotalCrushing));
        Set<String> expected = new HashSet<>();
        for (long rate : rates(from, to)) {
            expected.add(String.valueOf(rate * 24));
        }
        // The expected crushing must be 24 times one of the acceptable hourly rates, and the shown
        // value is used as the failure message.
        assertTrue(text(yard, R.id.etExpectedCrushing), expected.contains(text(yard, R.id.etExpectedCrushing)));
    }

    @Test
    public void emptyYardShowsNoVehicles() throws Exception {
        // Removes every vehicle, so each count and quantity should read 0.
        Screens.millSql(mill, "DELETE FROM vehicle");
        YardPosition yard = open("Yard Position", YardPosition.class);
        Screens.waitFor(() -> text(yard, R.id.etExpectedCrushing).length() > 0);
        assertEquals("0 0 0", text(yard, R.id.etpgcart_nos) + " " + text(yard, R.id.etTotalNos) + " " + text(yard, R.id.etTotalQty));
    }

    @Test
    public void expectedCrushingIsTheSameWhenAskedAgain() {
        // Called directly, without any screen; both calls in a row must land in the rate set for
        // the minutes around them.
        ExpectedCrushingService service = new ExpectedCrushingService();
        int from = Calendar.getInstance().get(Calendar.MINUTE);
        String first = service.getexpectedcrushing();
        String second = service.getexpectedcrushing();
        Set<String> expected = new HashSet<>();
        for (long rate : rates(from, Calendar.getInstance().get(Calendar.MINUTE))) {
            expected.add(String.valueOf(rate * 24));
        }
        assertTrue(first, expected.contains(first));
        assertTrue(second, expected.contains(second));
    }

    @Test
    public void hourlyCrushingShowsShiftsRateAndProjectionAndRefreshes() {
        int from = Calendar.getInstance().get(Calendar.MINUTE);
        HourlyCrushing hourly = open("Hourly Crushing", HourlyCrushing.class);
        Screens.waitFor(() -> text(hourly, R.id.tvAvgCrushRate).length() > 0);
        int to = Calendar.getInstance().get(Calendar.MINUTE);
        // Hours run from 200 at 6-7 AM up to 200+5*23 = 315 at 5-6 AM, and the stopped 1-2 PM hour
        // shows as blank.
        assertEquals("200", text(hourly, R.id.et67A));
        assertEquals("", text(hourly, R.id.et0102P));
        assertEquals("315", text(hourly, R.id.et0506A));
        // The three shift subtotals add to CRUSHED: 1505+2060+2380 = 5945.
        assertEquals("1505 2060 2380", text(hourly, R.id.etSubTotal1) + " " + text(hourly, R.id.etSubTotal2) + " "
                + text(hourly, R.id.etSubTotal3));
        long rate = Long.parseLong(text(hourly, R.id.tvAvgCrushRate));
        assertTrue(String.valueOf(rate), rates(from, to).contains(rate));
        // The projection is the shown hourly rate times 24.
        assertEquals(String.valueOf(rate * 24), text(hourly, R.id.tvProjectedCrushing));

        // Refresh shows a progress dialog; once that closes, no dialog shown during the test may
        // still be open.
        hourly.findViewById(R.id.btnRefresh).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Screens.waitFor(() -> !progress.isShowing());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
