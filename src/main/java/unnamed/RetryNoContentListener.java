/*
 * Calls its layout's reload() on click; the layout attaches it to the refresh button in the
 * landscape variant of the offline panel.
 */
package unnamed;

import android.view.View;

final class RetryNoContentListener implements View.OnClickListener {
    final LoadingFrameLayout owner;

    RetryNoContentListener(LoadingFrameLayout base) {
        owner = base;
    }

    @Override
    public final void onClick(View v) {
        owner.reload();
    }
}
