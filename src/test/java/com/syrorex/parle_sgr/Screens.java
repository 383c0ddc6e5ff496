package com.syrorex.parle_sgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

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

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
