/*
 * Click handler for the offline layout's retry button; a tap calls the container's reload.
 */
package unnamed;

import android.view.View;

final class OfflineRetryClickListener implements View.OnClickListener {

    final WebContainerLayout owner;

    OfflineRetryClickListener(WebContainerLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.reload();
    }

}
