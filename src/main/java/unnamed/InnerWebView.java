/*
 * Scroll-handle wrapper for the container's web view; whether its handle shows follows
 * WebContainerLayout.isFlagEnabled, which returns false.
 */
package unnamed;

import android.content.Context;

final class InnerWebView extends ScrollHandleLayout {

    final WebContainerLayout owner;

    InnerWebView(WebContainerLayout owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected final boolean shouldShowHandle() {
        return WebContainerLayout.isFlagEnabled();
    }


}
