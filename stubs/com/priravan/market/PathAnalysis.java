/*
 * Stand-in for the host app's page path tracking (the host can't be had here): the screens the
 * user went through, joined with "/".
 */
package com.priravan.market;

import java.util.ArrayList;
import java.util.List;

public class PathAnalysis {

    private static final List<String> screens = new ArrayList<>();

    public static synchronized void enter(String screen) {
        screens.add(screen);
    }

    public static synchronized String getPath() {
        return String.join("/", screens);
    }
}
