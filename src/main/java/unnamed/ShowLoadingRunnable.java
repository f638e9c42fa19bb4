/*
 * Switches the owning WebContainerLayout to its loading state by hiding the offline and web
 * layouts and showing the loading view. Since it changes view visibility, it has to run on the UI
 * thread.
 */
package unnamed;

import android.view.View;

final class ShowLoadingRunnable implements Runnable {

    final WebContainerLayout owner;

    ShowLoadingRunnable(WebContainerLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.offlineLayout.setVisibility(View.GONE);
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.webLayout.setVisibility(View.GONE);
    }
}
