/* Stand-in for the Google Maps Android API: the map's UI switches, kept as set. */
package com.google.android.gms.maps;

public final class UiSettings {
    boolean myLocationButtonEnabled;
    boolean allGesturesEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
