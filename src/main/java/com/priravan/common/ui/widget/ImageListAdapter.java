package com.priravan.common.ui.widget;

/**
 * State the image lists share.
 */
public class ImageListAdapter {

    /**
     * Whether scrolling past one screen is still reported; the listener told of it decides
     * whether to go on.
     */
    public static boolean mNeedMonitorScrollOneScreen = true;
}
