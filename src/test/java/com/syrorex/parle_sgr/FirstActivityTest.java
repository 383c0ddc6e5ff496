/*
 * Checks the launcher grid of this package's FirstActivity, not the drawpath one. It asserts four
 * cells, their labels at positions 0, 1 and 3, the message Check For Update shows, and that Login
 * By Id starts LoginActivity.
 */
package com.syrorex.parle_sgr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    @Test
    public void launcherMenuOffersItsFourItemsAndStartsLogin() {
        FirstActivity activity = Robolectric.setupActivity(FirstActivity.class);
        GridView grid = activity.findViewById(R.id.gridView1);
        assertEquals(4, grid.getCount());
        assertEquals("Login By Id", grid.getItemAtPosition(0));
        assertEquals("Login By Selection", grid.getItemAtPosition(1));
        assertEquals("Exit", grid.getItemAtPosition(3));

        // Clicked by its label, so the test does not depend on its position, which is not
        // asserted.
        Screens.click(grid, "Check For Update");
        assertEquals("Work Under Progress.", Screens.dialogMessage());

        Screens.click(grid, "Login By Id");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
