package com.syrorex.gps;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's Application: gives static access to itself and to the default preferences.
 */
public class Application extends android.app.Application {

    private static Application mApp;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
    }

    public static Application get() {
        return mApp;
    }

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(mApp);
    }
}
