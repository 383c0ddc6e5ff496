/* Stand-in for the Google Maps Android API: the location listener the app implements. */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
