package com.syrorex.gps.util;

import android.os.Build;

public class GpsTestUtil {

    /**
     * Location.getVerticalAccuracyMeters exists from Android 8.0 (API 26) on.
     */
    public static boolean isVerticalAccuracySupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
