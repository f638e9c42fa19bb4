/*
 * Wraps a platform Button so that touch handling and drawing go through a RippleManager built
 * around this view. The manager gets this view as its OnInvokeSuperMethod, and the two invokeSuper
 * methods are its only way back into Button's own onTouchEvent and draw, because the overrides
 * here never call super. Below Lollipop, the constructor loads attributes into the manager and
 * onSizeChanged keeps the manager's bounds matched to the view size. The setters write manager
 * fields directly, and only some of them request a redraw.
 */
package com.priravan.common.ui.widget.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class RippleButton extends Button implements RippleManager.OnInvokeSuperMethod {

    /**
     * Created during field initialisation, which runs before the constructor body, so it already
     * exists when setOnInvokeSuperMethod is called.
     */
    private RippleManager<RippleButton> rippleManager = new RippleManager<>(this);

    public RippleButton(Context context) {
        this(context, null);
    }

    public RippleButton(Context context, AttributeSet attrs) {
        // The buttonStyle default keeps the platform button look when no style is given.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public RippleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registered first, so the manager has a route to the superclass methods before any touch
        // or draw is delegated to it.
        rippleManager.setOnInvokeSuperMethod(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            rippleManager.initData(context, attrs);
            // Clears the will-not-draw flag so the framework calls draw, which is routed to the
            // manager.
            setWillNotDraw(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result comes only from the manager; Button's own touch handling runs only if the
        // manager calls invokeSuperOnTouchEvent.
        boolean returnValue = rippleManager.onTouchEvent(event);
        return returnValue;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // A 200 by 80 view gives bounds (0, 0, 200, 80), and the background drawable is
            // resized to match.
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
        rippleManager.draw(canvas);
    }

    private float getRadius() {
        return rippleManager.radius;
    }

    public void setRadius(float radius) {
        rippleManager.radius = radius;
        invalidate();
    }

    public int getRippleAlpha() {
        return rippleManager.paint.getAlpha();
    }

    /**
     * Changes only the paint, not the stored rippleAlpha, so a later setRippleColor brings
     * rippleAlpha back. A null argument throws NullPointerException when it is unboxed.
     */
    public void setRippleAlpha(Integer rippleAlpha) {
        rippleManager.paint.setAlpha(rippleAlpha);
        invalidate();
    }

    public void setRippleColor(int rippleColor) {
        rippleManager.rippleColor = rippleColor;
        rippleManager.paint.setColor(rippleColor);
        // Paint.setColor also takes the alpha channel of the colour (0x80FF0000 sets 128), so
        // rippleAlpha is applied again afterwards.
        rippleManager.paint.setAlpha(rippleManager.rippleAlpha);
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
        // The new drawable gets the current bounds at once, because onSizeChanged sets them only
        // when the size changes.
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
        // The corner value is stored first, so enableClipPathSupportIfNecessary runs with it in
        // place.
        rippleManager.enableClipPathSupportIfNecessary();
    }

    public void setDefaultRippleAlpha(int alpha){
        rippleManager.rippleAlpha = alpha;
        rippleManager.paint.setAlpha(alpha);
        invalidate();
    }

    @Override
    public boolean invokeSuperOnTouchEvent(MotionEvent event) {
        // Called by the manager to reach Button.onTouchEvent, which the override above never
        // calls.
        return super.onTouchEvent(event);
    }

    @Override
    public void invokeSuperDraw(Canvas canvas){
        // Calling draw on this view would route back into rippleManager.draw, so the superclass
        // drawing is reached only here.
        super.draw(canvas);
    }

}
