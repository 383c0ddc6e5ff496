/*
 * Formats location values for display: decimal degrees become signed degrees, minutes and seconds
 * text, and meters become feet.
 */
package com.syrorex.gps.util;

import android.content.Context;

public class UIUtils {

    private static final double METERS_TO_FEET = 3.2808399;

    /**
     * Formats decimal degrees as degrees, minutes and seconds, e.g. 26° 47' 52.81".
     */
    public static String getDMSFromLocation(Context context, double coordinate) {
        double abs = Math.abs(coordinate);
        // The magnitude is split and one minus sign is put in front, e.g. -26.798 gives 26°, then
        // 0.798×60=47.88 so 47', then 0.88×60 ≈ 52.80".
        int degrees = (int) abs;
        double minutesFull = (abs - degrees) * 60;
        int minutes = (int) minutesFull;
        double seconds = (minutesFull - minutes) * 60;
        return String.format("%s%d° %d' %.2f\"", coordinate < 0 ? "-" : "", degrees, minutes, seconds);
    }

    public static double toFeet(double meters) {
        return meters * METERS_TO_FEET;
    }
}
