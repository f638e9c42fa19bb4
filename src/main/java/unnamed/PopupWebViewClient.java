/*
 * Catches every navigation in a popup WebView created by DialogChromeClient and opens that URL in
 * a separate activity instead.
 */
package unnamed;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PopupWebViewClient extends WebViewClient {

    final DialogChromeClient chromeClient;

    PopupWebViewClient(DialogChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.logError(this
                + ",onCreateWindow() inner shouldOverrideUrlLoading url "
                + url);

        // 当网页内弹出其他网页时, 调用原生网页进行查看.
        Intent intent = new Intent();
        // The target activity is named by a fixed class-name string, and the URL travels under the
        // EXTRA_URL extra.
        intent.setClassName(chromeClient.activity,
                "com.priravan.market.ui.WebPageActivity");
        intent.putExtra("EXTRA_URL", url);
        chromeClient.activity.startActivity(intent);

        // Returning true stops the popup WebView itself from loading anything.
        return true;
    }
}
