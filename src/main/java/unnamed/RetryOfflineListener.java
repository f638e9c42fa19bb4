/*
 * Calls its layout's reload() on click; the layout attaches it to the retry button in the portrait
 * variant of the offline panel.
 */
package unnamed;

import android.view.View;

final class RetryOfflineListener implements View.OnClickListener {
    final LoadingFrameLayout owner;

    RetryOfflineListener(LoadingFrameLayout base) {
        owner = base;
    }

    @Override
    public final void onClick(View v) {
        owner.reload();
    }
}
