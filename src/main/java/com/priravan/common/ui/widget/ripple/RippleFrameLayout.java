/*
 * Makes a FrameLayout route its touch handling and drawing through a RippleManager that holds all
 * ripple state for this view. The manager gets this view as its OnInvokeSuperMethod and reaches
 * the FrameLayout behaviour only through the two invokeSuper methods, because the touch and draw
 * overrides never call super. Below Lollipop, the constructor loads attributes and enables
 * drawing, and onSizeChanged keeps the manager's bounds equal to the view size. The setters write
 * manager fields, and only the ones that change paint or background invalidate.
 */
package com.priravan.common.ui.widget.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class RippleFrameLayout extends FrameLayout implements RippleManager.OnInvokeSuperMethod {

    private RippleManager rippleManager = new RippleManager<>(this);

    public RippleFrameLayout(Context context) {
        this(context, null);
    }

    public RippleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registered before any touch or draw can be delegated, so the manager always has a way
        // back to the superclass.
        rippleManager.setOnInvokeSuperMethod(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            rippleManager.initData(context, attrs);
            // A ViewGroup skips its own drawing by default, so this flag is cleared to make the
            // framework call draw.
            setWillNotDraw(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The return value comes only from the manager; FrameLayout.onTouchEvent runs only if the
        // manager calls invokeSuperOnTouchEvent.
        boolean returnValue = rippleManager.onTouchEvent(event);
        return returnValue;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The bounds cover the whole view, so a 300 by 120 layout gives (0, 0, 300, 120), and
            // the background drawable is resized to match.
            rippleManager.bounds.set(0, 0, w, h);
            rippleManager.rippleBackground.setBounds(rippleManager.bounds);
        }
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    @Override
    public void draw(Canvas canvas) {
        // No super.draw call here; the layout and its children are drawn only when the manager
        // calls invokeSuperDraw.
        rippleManager.draw(canvas);
    }

    public int getRippleAlpha() {
        return rippleManager.paint.getAlpha();
    }

    public void setRippleAlpha(Integer rippleAlpha) {
        // Updates both the stored value and the paint. A null argument throws NullPointerException
        // when it is unboxed for the paint.
        rippleManager.setRippleAlpha(rippleAlpha);
        rippleManager.paint.setAlpha(rippleAlpha);
        invalidate();
    }

    public void setRippleColor(int rippleColor) {
        rippleManager.rippleColor = rippleColor;
        // Paint.setColor takes its alpha from the colour's top byte, so 0x80FF0000 leaves the
        // paint alpha at 128.
        rippleManager.paint.setColor(rippleColor);
        invalidate();
    }

    /**
     * This setter and the other plain ones below do not invalidate, so they cause no redraw by
     * themselves.
     */
    public void setRippleOverlay(boolean rippleOverlay) {
        rippleManager.rippleOverlay = rippleOverlay;
    }

    public void setRippleDiameter(int rippleDiameter) {
        rippleManager.rippleDiameter = rippleDiameter;
    }

    public void setRippleDuration(int rippleDuration) {
        rippleManager.rippleDuration = rippleDuration;
    }

    public void setRippleBackground(int color) {
        rippleManager.rippleBackground = new ColorDrawable(color);
        // The bounds are applied at once, because onSizeChanged sets them only when the size
        // changes.
        rippleManager.rippleBackground.setBounds(rippleManager.bounds);
        invalidate();
    }

    public void setRippleHover(boolean rippleHover) {
        rippleManager.rippleHover = rippleHover;
    }

    public void setRippleDelayClick(boolean rippleDelayClick) {
        rippleManager.rippleDelayClick = rippleDelayClick;
    }

    public void setRippleFadeDuration(int rippleFadeDuration) {
        rippleManager.rippleFadeDuration = rippleFadeDuration;
    }

    public void setRipplePersistent(boolean ripplePersistent) {
        rippleManager.ripplePersistent = ripplePersistent;
    }

    public void setRippleInAdapter(boolean rippleInAdapter) {
        rippleManager.rippleInAdapter = rippleInAdapter;
    }

    public void setRippleRoundedCorners(int rippleRoundedCorner) {
        rippleManager.rippleRoundedCorners = rippleRoundedCorner;
        // Runs after the corner value is stored, so it sees the new value.
        rippleManager.enableClipPathSupportIfNecessary();
    }

    public void setDefaultRippleAlpha(int alpha){
        rippleManager.rippleAlpha = alpha;
        rippleManager.paint.setAlpha(alpha);
        invalidate();
    }

    @Override
    public boolean invokeSuperOnTouchEvent(MotionEvent event) {
        // Used by the manager to reach FrameLayout.onTouchEvent, which the override above never
        // calls.
        return super.onTouchEvent(event);
    }

    @Override
    public void invokeSuperDraw(Canvas canvas){
        // super.draw also draws the children. Calling draw on this view instead would re-enter
        // rippleManager.draw.
        super.draw(canvas);
    }
}
