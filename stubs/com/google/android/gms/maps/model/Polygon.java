/* Stand-in for the Google Maps Android API: a polygon kept by the stand-in map. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private final int strokeColor;

    public Polygon(List<LatLng> points, int strokeColor) {
        this.points = new ArrayList<>(points);
        this.strokeColor = strokeColor;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
