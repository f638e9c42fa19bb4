/*
 * Stand-in for the host app's build options (the host can't be had here).
 */
package com.priravan.market;

public class BuildOption {

    public static final boolean DEBUG_SERVER = true;
}
