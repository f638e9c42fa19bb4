/*
 * Puts the container back into its loading state and tells the registered callback to reload;
 * reload hands it to the platform provider's post method.
 */
package unnamed;

import android.view.View;

final class ReloadRunnable implements Runnable {

    final WebContainerLayout owner;

    ReloadRunnable(WebContainerLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.offlineLayout.setVisibility(View.GONE);
        owner.webLayout.setVisibility(View.GONE);
        owner.loadingView.setVisibility(View.VISIBLE);
        // Both values go back to their initial state, so a later error code reflects only the new
        // load.
        owner.loaded = false;
        owner.errorCode = 0;


        if (owner.callback != null) {
            // A callback that is not a ReloadListener must offer a no-argument onReloadUrl method,
            // which is invoked by name.
            if (owner.callback instanceof ReloadListener) {
                ((ReloadListener) owner.callback).onReload();
            } else {
                Class lisenerClass = owner.callback.getClass();

                ReflectUtil.invokeMethodOn(Void.class,
                        lisenerClass, "onReloadUrl",  null, owner.callback, null);
            }
        }

    }
}
