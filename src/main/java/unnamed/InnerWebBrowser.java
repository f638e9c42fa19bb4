/*
 * Hosts a WebView inside a WebViewFrame and drives its loading. Each constructor picks a frame
 * type, blocks image loading until the first page finishes, and registers a JavaScript interface
 * named by a reflected INTERFACE_NAME field. loadUrl resolves the URL, reports title state 1, and
 * then either GETs the URL or POSTs a UserInfo body, depending on launchType. The package-private
 * flags are shared state that BrowserWebViewClient and ProgressChromeClient read and write during
 * a load.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.priravan.plugin.framework.BySDKLibInvoke;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;

public final class InnerWebBrowser {

	protected WebViewFrame webViewFrame;
	private String redirectUrl;
	public String currentUrl;
	/**
	 * Zero means no error. BrowserWebViewClient stores negative error codes here, and
	 * ProgressChromeClient shows content only while this stays zero.
	 */
	public int errorCode;
	boolean imagesBlocked;
	/**
	 * Set when a backup retry reloads the page. ProgressChromeClient resets it after clearing
	 * history, and while it is set, another error goes straight to the offline view.
	 */
	boolean useBackupUrl;
	boolean loadFailed;
	Activity activity;
	/**
	 * Either a LoadCompleteListener or any object with an onLoadComplete(String) method, which is
	 * called via Reflect.
	 */
	public Object loadListener;
	public Object titleListener;
	public PageListener pageListener;
	/**
	 * Zero makes loadUrl use a plain GET; any other value makes it POST user info.
	 */
	private int launchType;

	public InnerWebBrowser(Activity activity, Object javaScriptExtensionObject,
			int bottomMargin, int titleBarHeight, int contentPadding,
			int launchType) {
		errorCode = 0;
		useBackupUrl = false;
		loadFailed = false;
		this.activity = activity;
		this.launchType = launchType;
		webViewFrame = new ConfigurableWebViewFrame(this, this.activity,
				bottomMargin, titleBarHeight, contentPadding);

		configureSettings();

		// The interface name is read via Reflect from the INTERFACE_NAME field of the extension
		// object's superclass.
		webViewFrame.getWebView().addJavascriptInterface(
				javaScriptExtensionObject,
				(String) Reflect.getField(javaScriptExtensionObject.getClass()
						.getSuperclass(), "INTERFACE_NAME", null, false));
	}

	public InnerWebBrowser(Activity activity) {

		errorCode = 0;
		useBackupUrl = false;
		loadFailed = false;
		this.activity = activity;
		// The launch type comes from the Intent extra keyed by the EXTRA_TYPE field of
		// PluginRegistry's extra key class, and defaults to 0.
		launchType = this.activity.getIntent()
				.getIntExtra(
						(String) Reflect.getField(PluginRegistry.getInstance()
								.getExtraKeyClass(), "EXTRA_TYPE", null, false),
						0);

		webViewFrame = new DefaultWebViewFrame(this, this.activity);

		configureSettings();
		Object webViewObj = null;
		try {
			// The interface object is built from PluginRegistry's web view class, using a
			// constructor that takes the activity class's grandparent type. If that throws, the
			// exception is logged and null is registered.
			Constructor webViewCon = PluginRegistry.getInstance()
					.getWebViewClass()
					.getConstructor(this.activity.getClass().getSuperclass().getSuperclass());
			webViewObj = webViewCon.newInstance(this.activity);
		} catch (Exception e) {
			DebugLog.logException(e);
			e.printStackTrace();
		}
		webViewFrame
				.getWebView()
				.addJavascriptInterface(
						webViewObj,
						(String) Reflect.getField(PluginRegistry
								.getInstance().getWebViewClass(),
								"INTERFACE_NAME", null, false));
	}

	private void configureSettings() {
		WebSettings webSettings = webViewFrame.getWebView().getSettings();
		// Network images stay blocked until onPageFinished, which also turns automatic image
		// loading back on when this sets it to false.
		if (ImageLoadPolicy.isKitKatOrLater()) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}
		webViewFrame.getWebView().getSettings().setBlockNetworkImage(true);
		imagesBlocked = true;
	}

	private byte[] buildUserInfoBytes() {
		StringBuilder stringBuilder;
		// For example, launchType 1 yields "UserInfo=" followed by JSON with version, channel,
		// type 2, sid, pid, device and path, then CRLF. This is encoded as bytes in the platform
		// default charset.
		if (launchType != 0) {
			stringBuilder = new StringBuilder();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("version", Reflect
						.invokeMethod(int.class, PluginRegistry.getInstance()
								.getPlatformProvider().getClass(),
								"getVersionCode", null, null));
				jsonObject.put("channel", Reflect.invokeMethod(
						String.class,
						PluginRegistry.getInstance().getPlatformProvider()
								.getClass(), "getChannelCode", null, null));
				jsonObject.put("type", 2);
				String sid = (String) Reflect.invokeMethodOn(String.class,
						PluginRegistry.getInstance().getUserInfoProvider()
								.getClass(), "getSID", null, PluginRegistry
								.getInstance().getUserInfoProvider(), null);
				jsonObject.put("sid", sid);
				DebugLog.logDebug("sid:" + sid);
				String pid = (String) Reflect.invokeMethodOn(String.class,
						PluginRegistry.getInstance().getUserInfoProvider()
								.getClass(), "getPID", null, PluginRegistry
								.getInstance().getUserInfoProvider(), null);
				jsonObject.put("pid", pid);
				DebugLog.logDebug("pid:" + pid);
				DebugLog.logDebug("" + activity);
				JSONObject deviceJson = (JSONObject) Reflect.invokeMethodOn(
						JSONObject.class,
						PluginRegistry.getInstance().getDeviceInfoClass(),
						"getDeviceJson", new Class[]{Context.class}, null,
						new Object[]{activity.getApplicationContext()});
				jsonObject.put("device", deviceJson);

				jsonObject.put("path", Reflect.invokeMethodOn(String.class,
						PluginRegistry.getInstance().getPathProviderClass(),
						"getPath", null, null, null));
				if (deviceJson != null)
					DebugLog.logDebug("device:" + deviceJson.toString());
			} catch (JSONException e) {
				DebugLog.logException(e);
			}
			stringBuilder.append("UserInfo=");
			stringBuilder.append(jsonObject.toString());
			stringBuilder.append("\r\n");
			DebugLog.logDebug(stringBuilder.toString());
		} else {
			stringBuilder = null;
		}
		return stringBuilder == null ? null : stringBuilder.toString()
				.getBytes();
	}

	@BySDKLibInvoke
	public final void loadUrl(String url, String tittle) {
		// A null or empty url falls back to the Intent extra keyed by the EXTRA_URL field. If that
		// is empty too, nothing loads, but currentUrl and the state-1 title are still set.
		if (StringUtils.isEmpty(url)) {
			url = this.activity.getIntent()
					.getStringExtra(
									(String) Reflect
											.getField(
													PluginRegistry
															.getInstance()
															.getExtraKeyClass(),
													"EXTRA_URL", null, false));
		}
		currentUrl = url;
		this.notifyTitleReceived(null, tittle,
				1);
		byte[] userInfoBytes = buildUserInfoBytes();

		if (webViewFrame != null && !TextUtils.isEmpty(currentUrl)) {
			webViewFrame.getWebView().stopLoading();
			// Clearing loaded lets ProgressChromeClient act again at 50 percent progress. Clearing
			// loadFailed lets onPageStarted reset errorCode.
			webViewFrame.setLoaded(false);
			loadFailed = false;
			if (userInfoBytes == null) {
				webViewFrame.loadUrl(currentUrl);
			} else {
				webViewFrame.postUrl(currentUrl, userInfoBytes);
			}
		}
	}

	@BySDKLibInvoke
	public final WebViewFrame getMarketWebViewLoadingFrame() {
		return webViewFrame;
	}

	@BySDKLibInvoke
	public final void setOnReloadListener(Object onReloadlistener) {
		webViewFrame.setCallback(onReloadlistener);
	}

	@BySDKLibInvoke
	public final void setLoaded(boolean value) {
		webViewFrame.setLoaded(value);
	}

	@BySDKLibInvoke
	public final WebView getWebView() {
		return webViewFrame.getWebView();
	}

	@BySDKLibInvoke
	public final FastScrollWebView getFastScrollWebView() {
		return webViewFrame.getWebViewWrapper();
	}

	@BySDKLibInvoke
	public final void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
		if (webViewFrame instanceof TouchWebViewFrame) {
			((TouchWebViewFrame) webViewFrame).setScrollParent(viewGroup);
		}
	}

	@BySDKLibInvoke
	public final void invokeJSMethod(String name, Object... params) {
		webViewFrame.callJs(name, params);
	}

	/**
	 * A TitleListener gets onAction() with no arguments. Any other object gets
	 * onReceivedTittle(WebView, String, int) through Reflect on its class's superclass. The states
	 * used are 1 from loadUrl, 2 for a received title or finished page, and 4 for an error.
	 */
	void notifyTitleReceived(WebView view, String title, int state) {
		if (titleListener != null) {
			if (titleListener instanceof TitleListener) {
				((TitleListener) titleListener).onAction();
			} else {
				Reflect.invokeMethodOn(Void.class, titleListener.getClass()
						.getSuperclass(), "onReceivedTittle", new Class[]{
						WebView.class, String.class, int.class}, titleListener,
						new Object[]{view, title, state});
			}
		}
	}

	/**
	 * Returns true only after setting useBackupUrl and reloading the frame. False makes
	 * BrowserWebViewClient show the error.
	 */
	protected final boolean retryWithBackupUrl(String url) {
		DebugLog.logDebug("retryUseBakUrl: " + url + "," + this.currentUrl);
		// the backup URL is empty, so no retry takes place
		if (url.startsWith(currentUrl) && currentUrl.startsWith("")
				&& !StringUtils.isEmpty("")) {
			redirectUrl = (String) Reflect.invokeMethodOn(String.class,
					PluginRegistry.getInstance().getRedirectProvider()
							.getClass(), "getRedirectUrl",
					new Class[]{String.class}, PluginRegistry.getInstance()
							.getRedirectProvider(), new Object[]{""});
			if (!StringUtils.isEmpty(redirectUrl)) {
				useBackupUrl = true;
				webViewFrame.reload();
				return true;
			}
		}
		return false;
	}

}
