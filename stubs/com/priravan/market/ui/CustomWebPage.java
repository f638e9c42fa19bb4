/*
 * Stand-in for the base of the host app's own pages that embed the plug-in's web frame (the host
 * can't be had here). The plug-in reaches these methods by reflection; they keep what it tells.
 */
package com.priravan.market.ui;

import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CustomWebPage {

    /** Kept as "tag:title". */
    public final List<String> titles = new CopyOnWriteArrayList<>();
    public final List<String> loadCompleteUrls = new CopyOnWriteArrayList<>();

    public void onReceivedTittle(WebView webView, String title, int from) {
        titles.add(from + ":" + title);
    }

    public void onLoadComplete(String url) {
        loadCompleteUrls.add(url);
    }
}
