/*
 * Stand-in for the Google Maps Android API's SupportMapFragment (Play services and its map
 * renderer are not on these hosts). Its view is a plain frame that draws no tiles; it shows the
 * info window that a marker opens. getMapAsync hands the fragment's one GoogleMap to the callback
 * on the main thread.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this);
    private FrameLayout frame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frame = new FrameLayout(inflater.getContext());
        return frame;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void showInfoWindow(View window) {
        if (frame != null) {
            frame.removeAllViews();
            if (window != null) {
                frame.addView(window);
            }
        }
    }
}
