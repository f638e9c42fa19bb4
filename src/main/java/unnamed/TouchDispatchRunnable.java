/*
 * Passes a touch gesture to a scrolling parent once the current event has finished. It sets the
 * parent's mNeedIntecept field to true by name, then dispatches the stored event, which
 * TouchInterceptWebContainer has already changed into ACTION_DOWN.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.ViewGroup;

final class TouchDispatchRunnable implements Runnable {

    final TouchInterceptWebContainer owner;
    private final MotionEvent event;
    private final ViewGroup parent;

    TouchDispatchRunnable(TouchInterceptWebContainer owner, ViewGroup parent, MotionEvent event) {
        this.owner = owner;
        this.parent = parent;
        this.event = event;
    }

    @Override
    public final void run() {

        Class parentClass = parent.getClass();
        ReflectUtil.setField(parentClass, "mNeedIntecept", parent, true, true);

        parent.dispatchTouchEvent(event);
    }
}
