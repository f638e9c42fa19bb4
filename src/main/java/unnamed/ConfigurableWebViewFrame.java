/*
 * Builds a TouchWebViewFrame whose clients all point back at one InnerWebBrowser: a
 * ProgressChromeClient, a BrowserWebViewClient, and a download listener made from the class held
 * in PluginRegistry. The three layout getters return the integers passed in by InnerWebBrowser's
 * longer constructor. The cache mode is the WebView default.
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

final class ConfigurableWebViewFrame extends TouchWebViewFrame {

	private final int frameType;
	private final int frameStyle;
	private final int frameMode;
	final InnerWebBrowser owner;

	ConfigurableWebViewFrame(InnerWebBrowser master, Activity activity,
			int frameType, int frameStyle, int frameMode) {

		super(activity);
		owner = master;
		this.frameType = frameType;
		this.frameStyle = frameStyle;
		this.frameMode = frameMode;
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
	 * The listener class must have a public (Context, WebView) constructor. If lookup or
	 * construction throws, the error is logged and null is returned.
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

	/**
	 * Returns the first int argument, which InnerWebBrowser supplies as bottomMargin. The next two
	 * getters return titleBarHeight and contentPadding in the same way.
	 */
	@Override
	public final int getBottomMargin() {
		return this.frameType;
	}

	@Override
	public final int getTitleBarHeight() {
		return this.frameStyle;
	}

	@Override
	public final int getContentPadding() {
		return this.frameMode;
	}

}
