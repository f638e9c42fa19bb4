package com.priravan.h5web.widget;

/**
 * 
 * 后台方法异步回调
 * 
 */
public interface AsyncCallback {
    /**
     * 
     * 被异步回调的方法
     * 
     */
    void onDoneInBackground();

}
