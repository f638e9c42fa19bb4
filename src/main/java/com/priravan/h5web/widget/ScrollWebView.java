package com.priravan.h5web.widget;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView that reports each change of its scroll position to a listener.
 */
public class ScrollWebView extends WebView {

    public interface OnScrollChangedListerner {
        void onSChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListerner mListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public void setOnScrollChangedListerner(OnScrollChangedListerner listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onSChanged(l, t, oldl, oldt);
        }
    }
}
