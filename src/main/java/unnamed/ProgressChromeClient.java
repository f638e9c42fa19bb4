/*
 * Watches page progress for an InnerWebBrowser and decides when its frame switches from loading to
 * content. Once per load, at 50 percent, it marks the frame loaded. If no error is stored and the
 * platform provider reports network enabled, it then shows the content and notifies the load
 * listener on CommonTaskExecutor. Received titles are passed on with state 2.
 */
package unnamed;

import android.app.Activity;
import android.webkit.WebView;

import com.priravan.h5web.widget.CommonTaskExecutor;

public final class ProgressChromeClient extends BaseChromeClient {

	final InnerWebBrowser owner;

	public ProgressChromeClient(InnerWebBrowser master, Activity activity) {
		super(activity);
		this.owner = master;
	}


	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// For example, progress 30 does nothing, 50 sets loaded, and 80 is skipped because
		// isLoaded is already true. loadUrl or a cache miss clears the flag for the next load.
		if (newProgress >= 50 && owner.webViewFrame != null
				&& !owner.webViewFrame.isLoaded()) {
			owner.webViewFrame.setLoaded(true);
			if (owner.errorCode == 0
					&& !(Boolean) Reflect.invokeMethod(boolean.class,
							PluginRegistry.getInstance().getPlatformProvider()
									.getClass(), "isNetworkDisabled", null,
							null)) {
				owner.webViewFrame.showWebContent();

				// Clearing history after a backup reload stops back navigation from returning to
				// the failed entry.
				if (owner.useBackupUrl) {
					owner.webViewFrame.getWebView().clearHistory();
					owner.useBackupUrl = false;
				}
				final String url = view.getUrl();
				CommonTaskExecutor.execute(new Runnable() {

					@Override
					public void run() {
						if (owner.loadListener != null) {
							if (owner.loadListener instanceof LoadCompleteListener) {
								((LoadCompleteListener) owner.loadListener)
										.onLoadComplete(url);
							} else {
								Reflect.invokeMethodOn(Void.class,
										owner.loadListener.getClass(),
										"onLoadComplete",
										new Class[]{String.class},
										owner.loadListener,
										new Object[]{url});
							}
						}
						owner.errorCode = 0;
					}

				});

			}
		}
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		DebugLog.logDebug(this + ",onReceivedTitle() title=" + title);
		owner.notifyTitleReceived(view, title,
				2);
	}

}
