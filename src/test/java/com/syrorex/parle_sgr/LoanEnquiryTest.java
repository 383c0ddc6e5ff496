/*
 * Runs the loan enquiry menu end to end under Robolectric against a mill service started for each
 * test, and checks the text each report screen shows. setUp gives the phone its fix and mill,
 * drops the cached local database, then runs the village, grower and supervisor synchronizations
 * in turn. It then opens the main menu's "Loan Enquiry" cell and builds LoanMenuActivity2 from the
 * intent that cell starts. choose fills the menu's spinners, and report taps a menu cell, builds
 * the screen it starts and reads that screen's visible text once its table has rows.
 */
package com.syrorex.parle_sgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TableLayout;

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
public class LoanEnquiryTest {
    /**
     * Started by setUp and stopped by tearDown; tests change its tables through Screens.millSql
     * before opening a report.
     */
    private MillService mill;
    /**
     * The loan menu built in setUp; report and choose read its grid and spinners.
     */
    private LoanMenuActivity2 menu;

    @Before
    public void setUp() throws Exception {
        mill = Screens.phoneAndMill(26.8, 80.918);
        // Clears DataAdapter's static adapter so the synchronization below opens the local
        // database afresh rather than reusing one an earlier test in the same JVM left open.
        Screens.newProcess();
        SynchronizeActivity sync = Robolectric.setupActivity(SynchronizeActivity.class);
        ((Spinner) sync.findViewById(R.id.spnYear)).setSelection(1);
        // Each sync button is clicked in turn, and the loop waits for a non-progress alert newer
        // than the one shown before that click, so the next sync does not start while the previous
        // one is still running; the message itself is dropped.
        for (int button : new int[] {R.id.btnVillage, R.id.btnGrower, R.id.btnSuperwiser}) {
            sync.findViewById(button).performClick();
            Screens.nextDialogMessage(ShadowAlertDialog.getLatestDialog());
        }
        // No village or grower codes, so the menu opens as it would without a grower logged in.
        MainActivity main = Screens.mainMenu(null, null);
        Screens.click((GridView) main.findViewById(R.id.gridView1), "Loan Enquiry");
        Intent started = shadowOf(main).getNextStartedActivity();
        // The Loan Enquiry cell must pass the calendar's current year, as a decimal string, under
        // "year" in the "bundle" extra.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)),
                started.getBundleExtra("bundle").getString("year"));
        // Built from the started intent and made visible so its grid and spinners can be clicked
        // and read.
        menu = Robolectric.buildActivity(LoanMenuActivity2.class, started).setup().visible().get();
    }

    @After
    public void tearDown() {
        mill.stop();
    }

    /**
     * Taps the named cell, checks the started intent names the expected screen class, builds that
     * screen, waits until its table has a row, and returns every visible non-empty text under its
     * content view joined by " | ". It throws AssertionError if the cell is missing or no row
     * arrives within the wait limit.
     */
    private String report(String item, Class<? extends Activity> screen) {
        Screens.click((GridView) menu.findViewById(R.id.gridView1), item);
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, started).setup().visible().get();
        TableLayout table = shown.findViewById(R.id.table);
        // Rows come back from a background call, so the text is read only once the table has a
        // child.
        Screens.waitFor(() -> table.getChildCount() > 0);
        // Reading from the content view rather than the table also picks up headings outside the
        // table, such as "Ram Kumar /101".
        return Screens.texts(shown.findViewById(android.R.id.content));
    }

    /**
     * Spinner items load in the background, so this polls until an item equals the given label,
     * selects it, and then waits again. Matching uses equals on the item itself, so the label must
     * match exactly, e.g. "101 - Ram Kumar".
     */
    private void choose(int spinner, String item) {
        Spinner choice = menu.findViewById(spinner);
        Screens.waitFor(() -> {
            for (int i = 0; i < choice.getCount(); i++) {
                if (item.equals(choice.getItemAtPosition(i))) {
                    choice.setSelection(i);
                    return true;
                }
            }
            return false;
        });
        // The first wait returns as soon as setSelection is called; this one holds the test until
        // the spinner reports that item as selected.
        Screens.waitFor(() -> item.equals(choice.getSelectedItem()));
    }

    @Test
    public void reportsWithNothingChosenShowEveryHeadSocietyAndZone() {
        // The totals add up the rows: 15000+3000+1200+150000 = 169200 and 4000+3000+0+50000 =
        // 57000. The third column totals 10700+0+1200+90000 = 101900, printed with grouping and
        // two decimals.
        assertEquals("1 | 1 | Short Term | Fertilizer | 15000 | 4000 | 10700 | 2 | 2 | Short Term | Seed | 3000 | 3000 | 0 | "
                + "3 | 3 | Short Term | Pesticide | 1200 | 0 | 1200 | 4 | 4 | Long Term | Tractor | 150000 | 50000 | 90000 | "
                + "Total | -------------> | 169,200.00 | 57,000.00 | 101,900.00 | ",
                report("Loan Head Wise Summary", LoanHeadWiseSummaryActivity.class));
        // The two societies add to the head-wise totals: 10000+159200 = 169200. The leading space
        // of " Factory Total" is part of the expected text.
        assertEquals("1 | Ajbapur Cane Society | 10000 | 5000 | 4700 | 2 | Rupapur Cane Society | 159200 | 52000 | 97200 | "
                + " Factory Total | -------------> | 169,200.00 | 57,000.00 | 101,900.00 | ",
                report("Society Wise Summary", GroupwiseTotal.class));
        // This screen has no Total label row, so its three totals follow the last zone row
        // directly.
        assertEquals("1 | 1 | North Zone | 101 | Ram Kumar | 10000 | 5000 | 4700 | "
                + "2 | 2 | South Zone | 102 | Shyam Lal | 159200 | 52000 | 97200 | 169,200.00 | 57,000.00 | 101,900.00 | ",
                report("Zone Wise Summary", SuperWiserWiseZoneWiseSummary.class));
        // Only the first two rows are checked. This screen adds a column between recovered and
        // balance: 15000-4000-300 = 10700.
        assertTrue(report("Grower Wise Loan Summary", VWGWLHWSReportActivity.class).startsWith(
                "1 | Fertilizer | 15000 | 4000 | 300 | 10700 | 2 | Seed | 3000 | 3000 | 0 | 0 | "));
    }

    @Test
    public void reportsForTheChosenSupervisorVillageGrowerAndLoanHead() {
        // Supervisor, village and grower are chosen in the order the menu lists them, and a loan
        // code is typed after them.
        choose(R.id.spnSuperwiser, "101 - Ram Kumar");
        choose(R.id.spnVillage, "11 - Ajbapur");
        choose(R.id.spnGrower, "1 - Ramesh Singh");
        ((EditText) menu.findViewById(R.id.etLoanCode)).setText("1");
        // For supervisor 101 the two rows add to 7000+3000 = 10000, 2000+3000 = 5000 and 4700+0 =
        // 4700. This screen prints its totals without thousands grouping.
        assertEquals("Ram Kumar /101 | 1 | Fertilizer | 7000 | 2000 | 4700 | 2 | Seed | 3000 | 3000 | 0 | "
                + "Total | -------------> | 10000.00 | 5000.00 | 4700.00 | ",
                report("Superviser Wise Summary", SuperviserWiseSummaryActivity.class));
        // With loan code 1 entered, only the Fertilizer row appears on the village report.
        assertEquals("Ram Kumar | Ajbapur | 1 | 1 | Fertilizer | 7000 | 2000 | 4700 | "
                + "Total | -------------> | 7,000.00 | 2,000.00 | 4,700.00 | ",
                report("Village Wise Loan Summary", VWLHWSReportActivity.class));
        // The grower row nets out as 5000-1500-200 = 3300.
        assertEquals("Ram Kumar | Ajbapur | 1 | 1 | 1 | Fertilizer | 5000 | 1500 | 200 | 3300 | "
                + "Total | -------------> | 50,00.00 | 15,00.00 | 2,00.00 | 33,00.00 | ",
                report("Grower Wise Loan Summary", VWGWLHWSReportActivity.class));
    }

    @Test
    public void reportsCountAnEmptyRecoveryAsNone() throws Exception {
        // Clears recovery on every loan in the mill's database before any report is opened.
        Screens.millSql(mill, "UPDATE loan SET recovery = NULL");
        choose(R.id.spnSuperwiser, "101 - Ram Kumar");
        choose(R.id.spnVillage, "11 - Ajbapur");
        // an empty cell shows no text
        assertEquals("Ram Kumar /101 | 1 | Fertilizer | 7000 | 2 | Seed | 3000 | Total | -------------> | 10000.00 | 0.00 | 0.00 | ",
                report("Superviser Wise Summary", SuperviserWiseSummaryActivity.class));
        // Because texts skips empty cells, rows with a null recovery lose their recovered and
        // balance columns, and both of those totals read 0.00.
        assertEquals("Ram Kumar | Ajbapur | 1 | Fertilizer | 7000 | 2 | Seed | 3000 | Total | -------------> | 10,000.00 | 0.00 | 0.00 | ",
                report("Village Wise Loan Summary", VWLHWSReportActivity.class));
    }

    @Test
    public void reportsSayNetworkProblemWhenTheMillFailsOrCannotBeReached() throws Exception {
        choose(R.id.spnSuperwiser, "101 - Ram Kumar");
        choose(R.id.spnVillage, "11 - Ajbapur");
        choose(R.id.spnGrower, "1 - Ramesh Singh");
        Object[][] reports = {{"Loan Head Wise Summary", LoanHeadWiseSummaryActivity.class},
            {"Superviser Wise Summary", SuperviserWiseSummaryActivity.class}, {"Village Wise Loan Summary", VWLHWSReportActivity.class},
            {"Grower Wise Loan Summary", VWGWLHWSReportActivity.class}, {"Society Wise Summary", GroupwiseTotal.class},
            {"Zone Wise Summary", SuperWiserWiseZoneWiseSummary.class}};
        // without its loans the mill answers with a fault; then it cannot be reached at all
        Screens.millSql(mill, "DROP TABLE loan");
        // The first pass runs with the loan table dropped, so the mill replies with a fault. The
        // stop at the end of that pass makes the second pass find the mill unreachable.
        for (int pass = 0; pass < 2; pass++) {
            for (Object[] report : reports) {
                Screens.click((GridView) menu.findViewById(R.id.gridView1), (String) report[0]);
                // Taken after the click and before the screen is built, so the wait is for an
                // alert the report screen itself raises.
                android.app.Dialog before = ShadowAlertDialog.getLatestDialog();
                // Set up but not made visible, because the result checked is the dialog and not
                // any table rows.
                Robolectric.buildActivity((Class<? extends Activity>) report[1], shadowOf(menu).getNextStartedActivity()).setup();
                // The report name is passed as the assertion message, so a failure names the
                // report that broke.
                assertEquals((String) report[0], "Network Problem.", Screens.nextDialogMessage(before));
            }
            mill.stop();
        }
    }

    @Test
    public void supervisorWithNoLoansSaysSo() {
        // Supervisor 103 has no loans in the mill's data, so the report has nothing to show.
        choose(R.id.spnSuperwiser, "103 - Mohan Das");
        Screens.click((GridView) menu.findViewById(R.id.gridView1), "Superviser Wise Summary");
        android.app.Dialog before = ShadowAlertDialog.getLatestDialog();
        Robolectric.buildActivity(SuperviserWiseSummaryActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        assertEquals("No Data Found For Mohan Das", Screens.nextDialogMessage(before));
    }
}
