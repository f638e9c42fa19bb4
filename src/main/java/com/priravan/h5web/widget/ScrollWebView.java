package com.priravan.h5web.widget;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView that reports each change of its scroll position to a listener. Its JavaScript
 * interfaces reach only pages on the host of the trusted URL; a page loaded from another host
 * gets none of them.
 */
public class ScrollWebView extends WebView {

    public interface OnScrollChangedListerner {
        void onSChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListerner mListener;

    private final Map<String, Object> mJavascriptInterfaces = new HashMap<String, Object>();

    private String mTrustedHost;

    public ScrollWebView(Context context) {
        super(context);
    }

    public void setOnScrollChangedListerner(OnScrollChangedListerner listener) {
        mListener = listener;
    }

    /**
     * Pages on this URL's host get the JavaScript interfaces.
     */
    public void setTrustedUrl(String url) {
        mTrustedHost = Uri.parse(url).getHost();
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        mJavascriptInterfaces.put(name, object);
        super.addJavascriptInterface(object, name);
    }

    @Override
    public void loadUrl(String url) {
        exposeJavascriptInterfaces(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        exposeJavascriptInterfaces(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        exposeJavascriptInterfaces(url);
        super.postUrl(url, postData);
    }

    @Override
    public void goBack() {
        WebBackForwardList history = copyBackForwardList();
        if (history.getCurrentIndex() > 0) {
            exposeJavascriptInterfaces(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
        }
        super.goBack();
    }

    /**
     * Adds the interfaces for a page on the trusted host and removes them for any other page. A
     * javascript: URL runs in the current page and changes nothing.
     */
    private void exposeJavascriptInterfaces(String url) {
        if (mTrustedHost == null || url.startsWith("javascript:")) {
            return;
        }
        boolean trusted = mTrustedHost.equalsIgnoreCase(Uri.parse(url).getHost());
        for (Map.Entry<String, Object> entry : mJavascriptInterfaces.entrySet()) {
            if (trusted) {
                super.addJavascriptInterface(entry.getValue(), entry.getKey());
            } else {
                removeJavascriptInterface(entry.getKey());
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onSChanged(l, t, oldl, oldt);
        }
    }
}
