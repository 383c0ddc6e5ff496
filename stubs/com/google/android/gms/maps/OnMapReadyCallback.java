/* Stand-in for the Google Maps Android API (Play services is not on these hosts): the map-ready callback. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
