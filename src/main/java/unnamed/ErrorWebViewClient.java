/*
 * Records the error code of a failed page load on the container and asks the container to switch
 * to its offline screen.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ErrorWebViewClient extends WebViewClient {

    final WebContainerLayout owner;

    ErrorWebViewClient(WebContainerLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger2.logDebug("errorCode " + errorCode);
        // This stays set until ReloadRunnable resets it to 0.
        owner.errorCode = errorCode;
        owner.showOfflineView();
    }

}
