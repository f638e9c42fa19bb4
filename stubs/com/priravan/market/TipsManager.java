/*
 * Stand-in for the host app's loading tips (the host can't be had here).
 */
package com.priravan.market;

import java.util.Random;

public class TipsManager {

    private static final String[] TIPS = {"下拉可以刷新页面", "点击右上角可以分享"};

    private final Random random = new Random();

    public String getRandomTip() {
        return TIPS[random.nextInt(TIPS.length)];
    }
}
