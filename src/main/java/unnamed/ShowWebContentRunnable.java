/*
 * Shows the web layer and hides the offline and loading layers; the container posts it from
 * showWebContent.
 */
package unnamed;

import android.view.View;

final class ShowWebContentRunnable implements Runnable {

    final WebContainerLayout owner;

    ShowWebContentRunnable(WebContainerLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.offlineLayout.setVisibility(View.GONE);
        owner.loadingView.setVisibility(View.GONE);
        owner.webLayout.setVisibility(View.VISIBLE);
    }
}
