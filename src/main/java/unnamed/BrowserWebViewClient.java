/*
 * Reacts to WebView page events for one InnerWebBrowser, writing the flags errorCode, loadFailed,
 * imagesBlocked and useBackupUrl, which InnerWebBrowser and ProgressChromeClient also read. Page
 * start and finish clear stale state, turn image loading back on and report title states to the
 * browser. A load error takes one of three paths: a cache miss is reloaded later, a worker tries
 * InnerWebBrowser.retryWithBackupUrl, or the browser shows an error title and the offline view.
 * http and https links load in place, and other schemes go to an ACTION_VIEW intent.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priravan.h5web.widget.CommonTaskExecutor;
import com.priravan.plugin.h5web.R;

import java.util.HashMap;
import java.util.Map;

final class BrowserWebViewClient extends WebViewClient {

	final InnerWebBrowser browser;
	/**
	 * Holds the URL of a load that failed with a cache miss. doUpdateVisitedHistory reloads once
	 * when that URL enters history, then clears this field.
	 */
	String reloadUrl = null;

	public BrowserWebViewClient(InnerWebBrowser master) {
		this.browser = master;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		DebugLog.logDebug(this + "onPageStarted() " + url);
		// While a load is marked failed, errorCode is kept, so ProgressChromeClient does not show
		// content. loadUrl resets loadFailed before each new load.
		if (!this.browser.loadFailed)
			this.browser.errorCode = 0;
		if (this.browser.pageListener != null)
			this.browser.pageListener.onPageStarted();

	}

	@Override
	public final void onLoadResource(WebView webView, String url) {
		DebugLog.logDebug("onLoadResource " + url);

		super.onLoadResource(webView, url);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {

		// configureSettings turned image loading off before the load. It is turned back on here,
		// and imagesBlocked makes the network-image unblock happen once per block.
		if (!view.getSettings().getLoadsImagesAutomatically())
			view.getSettings().setLoadsImagesAutomatically(true);
		if (this.browser.imagesBlocked) {
			view.getSettings().setBlockNetworkImage(false);
			this.browser.imagesBlocked = false;
		}
		super.onPageFinished(view, url);
		DebugLog.logDebug(this + ",onPageFinished() title=" + view.getTitle()
				+ "," + url);

		// State 2 is the same value ProgressChromeClient sends from onReceivedTitle.
		this.browser.notifyTitleReceived(view, view.getTitle(),
				2);
		if (this.browser.pageListener != null)
			this.browser.pageListener.onPageFinished();
	}

	@Override
	public final void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		Logger.logError("onFormResubmission() resend" + resend + ", dontResend "
				+ dontResend);
		// Always resends, so a re-posted form is submitted again without asking the user.
		resend.sendToTarget();
	}

	@Override
	public final void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		Logger.logError("doUpdateVisitedHistory() url=" + url + ", isReload "
				+ isReload);
		if (url.equals(reloadUrl)) {
			Logger.logError("onReceivedError reload  url " + view.getUrl());
			browser.webViewFrame.getWebView().reload();
			reloadUrl = null;
		}

	}

	@Override
	public final void onReceivedError(final WebView view, final int errorCode,
			final String description, final String failingUrl) {

		// A negative cache-miss code is not treated as a failure. The frame shows its loading
		// view, and the page reloads once its URL reaches visited history.
		if (errorCode < 0) {
			if ("net::ERR_CACHE_MISS".equals(description)) {
				Logger.logError("errorCode " + errorCode
						+ " onReceivedError ignore ERR_CACHE_MISS! "
						+ failingUrl);
				reloadUrl = failingUrl;
				if (browser.webViewFrame != null) {
					browser.webViewFrame.setLoaded(false);
				}
				browser.webViewFrame.showLoadingView();
				return;
			}

			// Stored so that ProgressChromeClient skips showing content for this load.
			browser.errorCode = errorCode;
		}

		final String url = view.getUrl();
		if (StringUtils.isEmpty(url) || StringUtils.isEmpty("")
				|| browser.useBackupUrl) {
			browser.loadFailed = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
			DebugLog.logDebug("errorCode " + errorCode + " onReceivedError "
					+ description + "," + failingUrl);
			browser.notifyTitleReceived(
					view,
					PluginRegistry
							.getInstance()
							.getMainActivityProxy()
							.getString(R.string.inner_embed_browse_error_title),
					4);
			if (browser.webViewFrame != null)
				browser.webViewFrame.showOfflineView();
			return;
		}

		// The backup attempt runs on CommonTaskExecutor. Only if retryWithBackupUrl returns false
		// is the error handling passed, through Reflect, to the platform provider's post method.
		CommonTaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				if (!browser.retryWithBackupUrl(url)) {
					Reflect.invokeMethodOn(Void.class, PluginRegistry
							.getInstance().getPlatformProvider().getClass(),
							"post", new Class[]{Runnable.class},
							PluginRegistry.getInstance().getPlatformProvider(),
							new Object[]{new Runnable() {

								@Override
								public void run() {
									browser.loadFailed = true;

									// The qualified super call reaches WebViewClient's own handler
									// from inside the nested Runnables.
									BrowserWebViewClient.super
											.onReceivedError(view, errorCode,
													description, failingUrl);
									DebugLog.logDebug("errorCode " + errorCode
											+ " onReceivedError " + description
											+ "," + failingUrl);
									browser.notifyTitleReceived(
											view,
											PluginRegistry
													.getInstance()
													.getMainActivityProxy()
													.getString(R.string.inner_embed_browse_error_title),
											4);
									if (browser.webViewFrame != null)
										browser.webViewFrame.showOfflineView();
								}

							}});
				}
			}

		});
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		DebugLog.logDebug(this + ""
				+ " shouldOverrideUrlLoading url " + url);
		// A URL whose referer-flag query value is "1" is loaded with a fixed Referer header. Any
		// other value, or a parse exception, loads it plainly.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			if (view != null) {
				try {
					Uri uri = Uri.parse(url);
					String anZhiReferer = uri
							.getQueryParameter("anZhiReferer");
					if ("1".equals(anZhiReferer)) {
						Map<String, String> extraHeaders = new HashMap<String, String>();
						extraHeaders.put("Referer", "http://www.market.example");
						view.loadUrl(url, extraHeaders);
					} else {
						view.loadUrl(url);
					}
				} catch (Exception e) {
					view.loadUrl(url);
				}
			}

		} else {
			// Non-web schemes open through the system. If starting from the activity throws, a
			// second try adds FLAG_ACTIVITY_NEW_TASK, and a second failure is only logged.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				browser.activity.startActivity(intent);
			} catch (Throwable e) {
				DebugLog.logException(e);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					browser.activity.startActivity(intent);
				} catch (Throwable e1) {
					DebugLog.logException(e1);
				}
			}
		}
		// Returning true on every path means the WebView never navigates by itself; pages load
		// only through the calls above.
		return true;
	}

	@Override
	public final void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error) {
		// Cancelling refuses the page whose certificate check failed, so that page is not loaded.
		if (handler != null)
			handler.cancel();
	}

}
