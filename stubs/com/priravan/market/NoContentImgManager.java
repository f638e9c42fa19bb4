/*
 * Stand-in for the host app's images for empty and offline pages (the host can't be had here).
 * Each key gets a plain image of its own colour.
 */
package com.priravan.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class NoContentImgManager {

    public static final int DEFAULT_OFFLINE = 1;
    public static final int DEFAULT_NOCONTENT = 2;
    public static final float IMG_NO_CONTENT_SCALE = 2.0f;

    private final Context context;

    public NoContentImgManager(Context context) {
        this.context = context;
    }

    public Drawable getNoContentImgDrawable(int key, boolean scaled) {
        Bitmap bitmap = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(key == DEFAULT_OFFLINE ? Color.rgb(0xef, 0x9a, 0x9a)
                : Color.rgb(0xb0, 0xbe, 0xc5));
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
