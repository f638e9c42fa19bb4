/*
 * Stand-in for the host app's screen that opens the other version's permission guide page (the
 * host can't be had here). Like the host, it creates a PageHost for the page, hands it the host's
 * settings, config and tip screen, starts it and passes on its Activity events.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;

import com.priravan.market.HostConfig;
import com.priravan.market.HostSettings;

import unnamed.PageHost;
import unnamed.PermissionGuideActivity;

public class AuthorizationActivity extends ActionBarActivity {

    public final HostConfig config = new HostConfig();
    private PageHost host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = new PageHost() {
            @Override
            public Class<?> getMainPageClass(Intent intent) {
                return PermissionGuideActivity.class;
            }
        };
        host.setParams(new HostSettings(this), config, config, PermissionTipActivity.class);
        host.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        host.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        host.onNewIntent(intent);
    }
}
