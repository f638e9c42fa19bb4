/*
 * Stand-in for the host app's permission tip screen (the host can't be had here): it shows the
 * tip it is started with over the settings screen.
 */
package com.priravan.market.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PermissionTipActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tip = new TextView(this);
        tip.setText(getIntent().getStringExtra("EXTRA_TIP_TEXT"));
        setContentView(tip);
    }
}
