/*
 * Chrome client for a WebContainerLayout that shows the web content once page loading reaches
 * halfway.
 */
package unnamed;

import android.app.Activity;
import android.webkit.WebView;

final class WebContainerChromeClient extends DialogChromeClient {

    final WebContainerLayout owner;

    WebContainerChromeClient(WebContainerLayout owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        Logger2.logDebug("onProgressChanged " + newProgress + ", isLoaded "
                + owner.loaded);
        // Fires once per load, at 50 percent or more, but only if no error code was recorded and
        // loaded is still false. Setting loaded first keeps later progress calls, such as 80 and
        // then 100, from calling showWebContent again.
        if (newProgress >= 50 && owner.loaded == false && owner.errorCode == 0) {
            owner.loaded = true;
            owner.showWebContent();
        }
    }


}
