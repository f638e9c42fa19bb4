/*
 * Holds, as a process-wide singleton, the provider objects and helper classes that the browser
 * code reaches through Reflect. init stores them all and sets the Logger and DebugLog debug flag
 * from a reflected DEBUG_SERVER field. release nulls the references again. Getters return null
 * before init and after release, so callers such as InnerWebBrowser depend on init having run.
 */
package unnamed;

import com.priravan.h5web.MainActivityProxy;

public class PluginRegistry {

	private static PluginRegistry instance;

	/**
	 * Starts as true and is replaced in init by the reflected DEBUG_SERVER value.
	 */
	public static boolean debugMode = true;

	/**
	 * 主界面相关操作接口
	 */
	private MainActivityProxy mainActivityProxy;

	/**
	 * 用户信息及操作接口
	 */
	private Object userInfoProvider;

	private Object platformProvider;

	private Object redirectProvider;

	private Object eventProvider;

	private Object cacheProvider;

	/**
	 * 重定向地址生成接口
	 */
	private Object redirectProviderSource;

	private Class extraKeyClass;
	private Class webViewClass;
	private Class downloadListenerClass;
	private Class deviceInfoClass;
	private Class pathProviderClass;

	private PluginRegistry() {

	}

	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static PluginRegistry getInstance() {
		if (instance == null) {
			synchronized (PluginRegistry.class) {
				instance = new PluginRegistry();
			}

		}
		return instance;
	}

	/**
	 * 初始化插件系统
	 * 
	 * @param mainActivityProxy
	 *            主界面相关操作接口
	 * @param userInfoProvider
	 *            用户信息及操作接口
	 */
	public final void init(MainActivityProxy mainActivityProxy,
			Object userInfoProvider, Object platformProvider,
			Object redirectProvider, Object eventProvider,
			Object cacheProvider, Object redirectProviderSource,
			Class serverModelClass, Class extraKeyClass, Class webViewClass,
			Class downloadListenerClass, Class deviceInfoClass,
			Class pathProviderClass) {
		this.mainActivityProxy = mainActivityProxy;
		this.userInfoProvider = userInfoProvider;
		this.platformProvider = platformProvider;
		this.redirectProvider = redirectProvider;
		this.eventProvider = eventProvider;
		this.cacheProvider = cacheProvider;
		this.redirectProviderSource = redirectProviderSource;

		Logger.logError("before serverModel is debug:" + debugMode);

		// serverModelClass is used only here, for its DEBUG_SERVER field, and is not kept.
		debugMode = (Boolean) Reflect.getField(serverModelClass,
				"DEBUG_SERVER", null, false);
		Logger.logError("after serverModel is debug:" + debugMode);
		Logger.setDebug(debugMode);
		DebugLog.setDebug(debugMode);

		this.extraKeyClass = extraKeyClass;
		this.webViewClass = webViewClass;
		this.downloadListenerClass = downloadListenerClass;
		this.deviceInfoClass = deviceInfoClass;
		this.pathProviderClass = pathProviderClass;

	}

	/**
	 * 获取主界面相关操作接口
	 * 
	 * @return 主界面相关操作接口
	 */
	public final MainActivityProxy getMainActivityProxy() {
		return mainActivityProxy;
	}

	/**
	 * 获取用户登录接口
	 * 
	 * @return 用户登录接口
	 */
	public final Object getUserInfoProvider() {
		return userInfoProvider;
	}

	public final Object getCacheProvider() {
		return cacheProvider;
	}

	public final Object getEventProvider() {
		return eventProvider;
	}

	public final Object getPlatformProvider() {
		return platformProvider;
	}

	/**
	 * 获取重定向地址生成接口
	 * 
	 * @return 重定向地址生成接口
	 */
	public final Object getRedirectProvider() {
		// Returns the redirectProviderSource argument of init. InnerWebBrowser.retryWithBackupUrl
		// calls getRedirectUrl on this object.
		return redirectProviderSource;
	}

	public final Class getWebViewClass() {
		return webViewClass;
	}

	public final Class getExtraKeyClass() {
		return extraKeyClass;
	}

	public final Class getDownloadListenerClass() {
		return downloadListenerClass;
	}

	public final Class getDeviceInfoClass() {
		return deviceInfoClass;
	}

	public final Class getPathProviderClass() {
		return pathProviderClass;
	}

	/**
	 * 释放插件内部资源
	 */
	public final void release() {
		// Clears all twelve provider and class references but keeps the instance and debugMode, so
		// getters return null until init runs again.
		mainActivityProxy = null;
		userInfoProvider = null;
		platformProvider = null;
		redirectProvider = null;
		eventProvider = null;
		cacheProvider = null;
		extraKeyClass = null;
		webViewClass = null;
		redirectProviderSource = null;
		downloadListenerClass = null;
		deviceInfoClass = null;
		pathProviderClass = null;
	}
}
