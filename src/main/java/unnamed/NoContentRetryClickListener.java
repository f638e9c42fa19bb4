/*
 * Click handler for the landscape retry view; a tap calls the container's reload.
 */
package unnamed;

import android.view.View;

final class NoContentRetryClickListener implements View.OnClickListener {

    final WebContainerLayout owner;

    NoContentRetryClickListener(WebContainerLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.reload();
    }
}
