/*
 * Process-wide holder for host-supplied objects and classes, which the H5 web code reaches through
 * getInstance(). MainActivityProxy.setParams fills it via setMainParams, which also derives the
 * debug flag from the host build class and passes it to both log utilities. The getters return
 * null until then, and again after release(), which MainActivityProxy.onDestroy calls.
 */
package com.priravan.h5web;

import com.priravan.common.util.LogUtils;
import com.priravan.common.util.ReflectUtils;
import com.priravan.plugin.util.LogPluginUtils;

public class InvokeHolder {

	/**
	 * Equals PLATFORM_ALDEVIO.
	 */
	public static final int PLATFORM = 2;

	public static final int PLATFORM_MARKET = 1;

	public static final int PLATFORM_ALDEVIO = 2;

	/**
	 * Starts true, so anything that reads it before setMainParams runs sees debug mode.
	 * setMainParams overwrites it, and release() leaves it unchanged.
	 */
	public static boolean DEBUG_MODEL = true;

	private static InvokeHolder mInstance;

	private Object mDataPref;
	private Object mDataPrefBranch;
	private Object mTipsManager;
	private Object mNoContentImgManager;
	private Object mApplicaton;
	private Object mHttpEngine;
	private MainActivityProxy mActivityProxy;
	private Class<?> mWebPageAcitivity;
	private Class<?> mJavaScriptInterface;
	private Class<?> mDownloadLisenter;
	private Class<?> mTmsProtocol;
	private Class<?> mPathAnalysis;

	/**
	 * Creates the single instance lazily, with double-checked locking on the class object; the
	 * private constructor keeps other code from making more.
	 */
	public static InvokeHolder getInstance() {
		if (mInstance == null) {
			synchronized (InvokeHolder.class) {
				if (mInstance == null) {
					mInstance = new InvokeHolder();
				}
			}
		}
		return mInstance;
	}

	private InvokeHolder() {

	}

	/**
	 * buildOption is only read for its DEBUG_SERVER value and is not stored, which is why it has
	 * no getter.
	 */
	public void setMainParams(MainActivityProxy activityProxy,
			Object dataPref, Object dataPrefBranch, Object tipsManager,
			Object noContentImgManager, Object application, Object httpEngine,
			Class<?> buildOption, Class<?> webPageActivity,
			Class<?> javaScriptInterface, Class<?> downloadLisenter,
			Class<?> tmsProtocol,Class<?> pathAnalysis) {

		this.mActivityProxy = activityProxy;
		this.mDataPref = dataPref;
		this.mDataPrefBranch = dataPrefBranch;
		this.mTipsManager = tipsManager;
		this.mNoContentImgManager = noContentImgManager;
		this.mApplicaton = application;
		this.mHttpEngine = httpEngine;
		LogUtils.e("before serverModel is debug:" + DEBUG_MODEL);
		// 从宿主的构建配置类中读取 DEBUG_SERVER 开关
		DEBUG_MODEL = ReflectUtils.getValue(boolean.class, buildOption,
				"DEBUG_SERVER", null, false);
		LogUtils.e("after serverModel is debug:" + DEBUG_MODEL);
		// Both log utilities get the same flag, so host-side and plugin-side logging switch on or
		// off together.
		LogUtils.setDebugable(DEBUG_MODEL);
		LogPluginUtils.setDebugable(DEBUG_MODEL);
		this.mWebPageAcitivity = webPageActivity;
		this.mJavaScriptInterface = javaScriptInterface;
		this.mDownloadLisenter = downloadLisenter;
		this.mTmsProtocol = tmsProtocol;
		this.mPathAnalysis = pathAnalysis;
	}

	public MainActivityProxy getActivityProxy() {
		return mActivityProxy;
	}

	public Object getDataPref() {
		return mDataPref;
	}

	public Object getDataPrefBranch() {
		return mDataPrefBranch;
	}

	public Object getTipsManager() {
		return this.mTipsManager;
	}

	public Object getNoContentImgManager() {
		return this.mNoContentImgManager;
	}

	public Object getApplication() {
		return this.mApplicaton;
	}

	public Object getHttpEngine() {
		return this.mHttpEngine;
	}

	public Class<?> getJavaScriptInterfaceClass() {
		return this.mJavaScriptInterface;
	}

	public Class<?> getWebPageAcitivityClass() {
		return this.mWebPageAcitivity;
	}

	public Class<?> getDownloadLisenterClass() {
		return this.mDownloadLisenter;
	}

	public Class<?> getTmsProtocolClass() {
		return this.mTmsProtocol;
	}

	public Class<?> getPathAnalysisClass() {
		return this.mPathAnalysis;
	}

	/**
	 * Clears every stored reference but keeps the singleton instance and DEBUG_MODEL; a later
	 * setMainParams call fills it again.
	 */
	public void release() {
		this.mActivityProxy = null;
		this.mDataPref = null;
		this.mDataPrefBranch = null;
		this.mTipsManager = null;
		this.mNoContentImgManager = null;
		this.mApplicaton = null;
		this.mWebPageAcitivity = null;
		this.mJavaScriptInterface = null;
		this.mHttpEngine = null;
		this.mDownloadLisenter = null;
		this.mTmsProtocol = null;
		this.mPathAnalysis=null;
	}
}
