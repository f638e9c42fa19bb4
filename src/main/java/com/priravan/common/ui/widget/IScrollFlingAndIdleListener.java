package com.priravan.common.ui.widget;

/**
 * Told when the user drags a scrolling view and when the drag ends.
 */
public interface IScrollFlingAndIdleListener {

    void onScrollFling();

    void onScrollIdle();
}
