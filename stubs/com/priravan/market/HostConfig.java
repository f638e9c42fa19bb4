/*
 * Stand-in for the host app's in-memory config (the host can't be had here): the switch its
 * accessibility auto-install sets, and whether usage access was not asked for yet.
 */
package com.priravan.market;

public class HostConfig {

    private boolean mAssistAutoInstallSwitchOn;
    private boolean mUsageFirst = true;

    public void setAssistAutoInstallSwitchOn(boolean on) {
        mAssistAutoInstallSwitchOn = on;
    }
}
