/*
 * Stand-in for the host app's download handler (the host can't be had here): it hands the file to
 * the system's download manager.
 */
package com.priravan.market;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;

public class HostDownloadListener implements DownloadListener {

    private final Context context;

    public HostDownloadListener(Context context, WebView webView) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        DownloadManager manager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(new DownloadManager.Request(Uri.parse(url)).setMimeType(mimetype));
    }
}
