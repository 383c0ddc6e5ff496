/*
 * Shows the activity_demo_map2 layout and does nothing else.
 */
package com.syrorex.demo;

import android.app.Activity;
import android.os.Bundle;

import com.syrorex.parle_sgr.R;

public class DemoMapActivity2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_map2);
    }
}
