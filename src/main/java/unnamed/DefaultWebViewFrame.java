/*
 * Builds the plain WebViewFrame used by InnerWebBrowser's single-argument constructor, with the
 * same chrome and page clients as ConfigurableWebViewFrame. It is not a TouchWebViewFrame, so
 * setTouchInterceptionViewGroup leaves it alone.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Constructor;

final class DefaultWebViewFrame extends WebViewFrame {

	final InnerWebBrowser owner;

	DefaultWebViewFrame(InnerWebBrowser tipHost, Activity activity) {
		super(activity);
		owner = tipHost;
	}

	@Override
	public final WebChromeClient createChromeClient() {
		return new ProgressChromeClient(owner, owner.activity);
	}

	@Override
	public final int getCacheMode() {
		return WebSettings.LOAD_DEFAULT;
	}

	@Override
	public final WebViewClient createWebViewClient() {
		return new BrowserWebViewClient(owner);
	}

	/**
	 * Instantiates PluginRegistry's download listener class with the browser's activity. Any
	 * exception is logged and yields null.
	 */
	@Override
	public final DownloadListener createDownloadListener(WebView webView) {
		DownloadListener downloadListener = null;
		Constructor corstructor;
		try {
			corstructor = PluginRegistry.getInstance()
					.getDownloadListenerClass()
					.getConstructor(Context.class, WebView.class);
			downloadListener = (DownloadListener) corstructor.newInstance(
					owner.activity, webView);
		} catch (Exception e) {
			DebugLog.logException(e);
			e.printStackTrace();
		}

		return downloadListener;
	}
}
