/*
 * Plugin-side activity proxy that the host drives through @BySDKLibInvoke methods. setParams hands
 * its arguments and itself to InvokeHolder. The share, reload and back callbacks reach the current
 * page only when that page is an H5WebPage, which getMainPageClass also returns as the starting
 * page.
 */
package com.priravan.h5web;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.priravan.plugin.framework.BySDKLibInvoke;
import com.priravan.plugin.framework.PluginActivityProxy;
import com.priravan.plugin.framework.PluginPage;

import org.json.JSONObject;

public class MainActivityProxy extends PluginActivityProxy {

	@Override
	public Class<?> getMainPageClass(Intent intent) {
		return H5WebPage.class;
	}

	@BySDKLibInvoke
	public void setParams(Object dataPref, Object dataPrefBranch,
			Object tipsManager, Object noContentImgManager, Object application,
			Object httpEngine, Class<?> buildOption, Class<?> webPageActivity,
			Class<?> javaScriptInterface, Class<?> downloadLisenter,
			Class<?> tmsProtocol,Class<?> pathAnalysis) {
		InvokeHolder.getInstance().setMainParams(this, dataPref, dataPrefBranch,
				tipsManager, noContentImgManager, application, httpEngine,
				buildOption, webPageActivity, javaScriptInterface,
				downloadLisenter, tmsProtocol,pathAnalysis);
	}
	
	/**
	 * 将分享结果转交给当前的H5页面
	 * 
	 * @param json
	 */
	@BySDKLibInvoke
	public void onSharedResult(JSONObject json) {
		PluginPage page = getCurrentPage();
		if (page instanceof H5WebPage) {
			((H5WebPage)page).onSharedResult(json);
		}
	}

	@Override
	@BySDKLibInvoke
	public Activity getActivity() {
		return super.getActivity();
	}

	/**
	 * Only releases the InvokeHolder; the proxy's own teardown in super.onDestroy runs when the
	 * host calls onActivityDestroy, so both calls are needed for a full destroy.
	 */
	@Override
	@BySDKLibInvoke
	public void onDestroy() {
		InvokeHolder.getInstance().release();
	}

	@BySDKLibInvoke
	public void onActivityDestroy() {
		super.onDestroy();
	}

	@Override
	@BySDKLibInvoke
	public void onNewIntent(Intent intent) {
		// Replaces the activity's intent first, so that getIntent() returns the new intent from
		// here on, including during super.onNewIntent.
		getActivity().setIntent(intent);
		super.onNewIntent(intent);
	}

	/**
	 * 重新加载
	 */
	@BySDKLibInvoke
	public void onClickReload() {
		PluginPage page = getCurrentPage();
		if (page instanceof H5WebPage) {
			((H5WebPage)page).onClickReload();
		}
	}

	@Override
	@BySDKLibInvoke
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The super result is discarded and false is always returned, so the host never sees the
		// key-up as consumed here.
		super.onKeyUp(keyCode, event);
		return false;
	}
	
	@BySDKLibInvoke
	public boolean onClickGoBack() {
		PluginPage page = getCurrentPage();
		if (page instanceof H5WebPage) {
			return ((H5WebPage)page).onClickGoBack();
		}
		// Returns false when the current page is not an H5WebPage.
		return false;
	}
	
	@BySDKLibInvoke
	public H5WebPage.WebViewLoadingFrameImpl getWebLoadingFrame(Activity mActivity, Object customWebPage, Object javaScriptInterface, int loadedViewBtMgn, 
			int loadingViewPaddingBt, int offlineViewPaddingBt, int type) {
		H5WebPage.WebViewLoadingFrameImpl impl = new H5WebPage.WebViewLoadingFrameImpl(mActivity, javaScriptInterface, loadedViewBtMgn,
				loadingViewPaddingBt, offlineViewPaddingBt, type);
		// customWebPage serves as both the load-complete listener and the title-received listener
		// of the new frame.
		impl.setOnLoadCompleteInterface(customWebPage);
		impl.setOnReceicedTittleInterface(customWebPage);
		return impl;
	}
}
