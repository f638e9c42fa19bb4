/*
 * Stand-in for the host app's HTTP engine (the host can't be had here).
 */
package com.priravan.market;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpEngine {

    /** Where the URL redirects to, or the URL itself when it does not. */
    public String getRedirectUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            return location != null ? location : url;
        } catch (IOException e) {
            return null;
        }
    }
}
