/*
 * An ImageView that avoids a layout request while it swaps drawables. It stops an outgoing
 * AnimationDrawable and starts or stops the current one as the window's visibility changes. It
 * also skips drawing when its bitmap has already been recycled.
 */
package com.priravan.h5web.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.priravan.plugin.util.LogPluginUtils;

public final class MarketImageView extends ImageView {
    private Animation animation;
    private boolean settingDrawable;
    private long threadId =  android.os.Process.myTid();

    public MarketImageView(Context context) {
        super(context);
    }

    private void resetAnimation() {
        synchronized (this) {
            if (animation != null) {
                clearAnimation();
                final Drawable drawable = getDrawable().getCurrent();
                if (drawable != null) {
                    drawable.setAlpha(255);
                }
                animation = null;
            }
        }
    }

    /**
     * Skipped while settingDrawable is true, so the super.setImageDrawable call below does not ask
     * for a new layout pass.
     */
    @Override
    public final void requestLayout() {
        if (this.settingDrawable == false) {
            super.requestLayout();
        }
    }

    @Override
    public final void setImageDrawable(final Drawable drawable) {
        final Drawable previousDrawable = super.getDrawable();
        // Setting the same drawable again does nothing. Otherwise the old AnimationDrawable is
        // stopped before it is replaced, so it no longer runs frames.
        if (previousDrawable != drawable) {
            resetAnimation();
            this.settingDrawable = true;
            try {
                if (previousDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) previousDrawable).stop();
                }
                super.setImageDrawable(drawable);
                this.settingDrawable = false;
            } catch (Exception e) {
                LogPluginUtils.e(e);
            }
        }
    }

    @Override
    public final void setImageResource(final int resId) {
        resetAnimation();
        super.setImageResource(resId);
    }

    @Override
    protected final void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        final Drawable drawable = super.getDrawable();
        // An animated drawable runs only while the window is visible. It starts on VISIBLE and
        // stops on INVISIBLE or GONE.
        if (drawable instanceof AnimationDrawable) {
            if (visibility == VISIBLE) {
                ((AnimationDrawable) drawable).start();

            } else {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        // Draws in every case except a BitmapDrawable whose bitmap is non-null and already
        // recycled. For example, a recycled bitmap skips super.onDraw, because drawing a recycled
        // bitmap throws.
        if (!(super.getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) super.getDrawable()).getBitmap() == null || !((BitmapDrawable) super.getDrawable()).getBitmap().isRecycled()) {
            super.onDraw(canvas);
        }
    }

}
