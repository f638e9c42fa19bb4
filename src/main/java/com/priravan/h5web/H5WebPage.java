/*
 * Shows an HTTP web page inside a plugin page, wrapped in a RelativeLayout with an optional custom
 * header and bottom view. The LoadingFrame first runs loadProtocolData and then asks the nested
 * WebViewLoadingFrameImpl to load the URL. That URL comes from an argument or from the activity
 * intent, and may be posted with a UserInfo body. WebView start, finish, title, progress and error
 * callbacks return to this page through listener objects, and from here to the host activity by
 * reflective calls. onPageCreate must build the layout before loadData runs, because the
 * LoadingFrame returns the root view that initView stored. After a failed load the impl can switch
 * once to a backup URL; the flag clears when a later load reaches half progress.
 */
package com.priravan.h5web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priravan.common.util.LogUtils;
import com.priravan.common.util.ReflectUtils;
import com.priravan.common.util.StringUtils;
import com.priravan.common.util.VersionUtils;
import com.priravan.h5web.widget.CommonTaskExecutor;
import com.priravan.h5web.widget.FastScrollWebView;
import com.priravan.h5web.widget.LoadingFrame;
import com.priravan.h5web.widget.MarketWebViewLoadingFrame;
import com.priravan.plugin.framework.BySDKLibInvoke;
import com.priravan.plugin.framework.PluginPage;
import com.priravan.plugin.h5web.R;
import com.priravan.plugin.util.LogPluginUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**该基类主要用于加载http协议相关的H5
 */
public class H5WebPage extends PluginPage implements
MarketWebViewLoadingFrame.OnReloadListener,
MarketWebViewLoadingFrame.OnLoadCompleteInterface,
MarketWebViewLoadingFrame.OnPageProgressInterface,
MarketWebViewLoadingFrame.OnReceicedTittleInterface {

    /**
     * bottom是普通的添加在底部
     */
    public static final int TYPE_BOTTOM_LINEAR = 0;
    /**
     * bottom是浮动添加在webview上面的
     */
    public static final int TYPE_BOTTOM_FLOAT = 1;
    /**
     * Fixed ids for the custom bottom and header views, so the loading frame's ABOVE and BELOW
     * rules can refer to them. initView treats an id of 0 as "no view", so both ids must stay
     * nonzero.
     */
    public static final int ID_CUSTOM_BOTTOM = 8754;
    public static final int ID_CUSTOM_HEADER = 8755;
    /**
     * webViewLoading的父布局
     */
    private View mWebViewLoadingFrameRoot;
    /**
     * 加载指示的根布局
     */
    LoadingFrame loading = null;
    /**
     * 包含webView以及加载的等状态的视图
     */
    private WebViewLoadingFrameImpl webLoadingImpl;
    /**
     * 是否使用的是默认的布局
     */
    private boolean isDefaultCustomBottom = false;
    /**
     * 底部加载的视图
     */
    private View mBottomCustomView;
    /**
     * 配置头部加载的视图
     */
    private View mHeaderCustomView;

    @Override
    public void onPageNewIntent(Intent intent) {
        // The super call runs first, then setIntent replaces the stored intent. A later
        // loadUrl(null, ...) then reads EXTRA_URL from this new intent rather than the old one.
        super.onPageNewIntent(intent);
        setIntent(intent);
        // 新的url与当前加载的不同时主动刷新
        if (this.webLoadingImpl != null
                && !StringUtils.isEmpty(webLoadingImpl.getMainUrl())
                && !webLoadingImpl.getMainUrl().equals(
                        intent.getStringExtra(ReflectUtils.getValue(
                                String.class, InvokeHolder.getInstance()
                                .getWebPageAcitivityClass(), "EXTRA_URL", null,
                                false)))) {
            // The EXTRA_URL key is read by name from a static field of the web page activity
            // class. If the new intent has no URL at all, equals gets null and returns false, so
            // the page still reloads.
            this.reload();
        }
    }

    /**
     * 加载url下的网页或者图片
     */
    protected void loadData() {
        // Error code 0 means "no error". Clearing it here lets onClickGoBack and the progress
        // handler treat the coming load as a fresh one.
        webLoadingImpl.setErrorCode(0);
        // Only one LoadingFrame is ever built and installed as page content. Later calls reset
        // that same instance instead of adding another.
        if (loading == null) {
            loading = new LoadingFrame(getMainPluginVirtualActivity()) {

                @Override
                public View createLoadedView() {
                    // 将主界面上的布局加载上来
                    webLoadingImpl.loadUrl(null, null);
                    // loadUrl(null, null) makes the impl take its URL from the current intent. The
                    // returned root is the layout initView built, so initView must have run before
                    // the frame shows.
                    return mWebViewLoadingFrameRoot;
                }

                // Whatever loadProtocolData returns is passed back to the frame unchanged. Its
                // default is true.
                @Override
                public boolean load(View loadingView) {
                    // 子类定义的处理逻辑，比如网络请求
                    return loadProtocolData();
                }

            };
            setPageContentView(loading);
        } else {
            loading.reset();
        }
        // Runs on both the first call and every later reload, after reset.
        loading.show();
    }

    /**
     * Sends the JSON as a string argument to the page's JavaScript function onSharedResult. The
     * object must not be null, because toString is called on it.
     */
    public void onSharedResult(JSONObject object) {
        if (webLoadingImpl != null) {
            webLoadingImpl.invokeJSMethod("onSharedResult", object.toString());
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }
    
    /**
     * Converts the integer close code from a result intent into a state. getWindowClosedState maps
     * 0 to 6 one to one. Any other value, for example 9, falls back to CLOSE_LOGIN_CANCEL, the
     * same state used when the extra is missing.
     */
    public static enum WindowClosedState {
        CLOSE_LOGIN_SUCESS(0),// 登录成功
        CLOSE_LOGIN_FAILD(1),// 登录失败
        CLOSE_LOGIN_CANCEL(2), // 取消登录
        CLOSE_LOGIN_PRESS_BACK(3),// onKeyBack返回
        CLOSE_LOGOUT_SUCESS(4), // 注销成功
        CLOSE_LOGOUT_CANCEL(5), // 取消注销
        CLOSE_REGISTER_SUCESS(6);// 注册成功
        private int closedState;

        private WindowClosedState(int arg) {
            this.closedState = arg;
        }

        public int getClosedState() {
            return closedState;
        }

        public static WindowClosedState getWindowClosedState(int arg) {
            switch (arg) {
            case 0:
                return CLOSE_LOGIN_SUCESS;
            case 1:
                return CLOSE_LOGIN_FAILD;
            case 2:
                return CLOSE_LOGIN_CANCEL;
            case 3:
                return CLOSE_LOGIN_PRESS_BACK;
            case 4:
                return CLOSE_LOGOUT_SUCESS;
            case 5:
                return CLOSE_LOGOUT_CANCEL;
            case 6:
                return CLOSE_REGISTER_SUCESS;
            default:
                return CLOSE_LOGIN_CANCEL;
            }
        }
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        // Only results whose request code equals REQUESTCODE_FROM_WEB, read by reflection from the
        // superclass of the web page activity class, are handled here, and only when data is
        // non-null.
        if (requestCode == ReflectUtils.getValue(
                int.class,
                InvokeHolder.getInstance().getWebPageAcitivityClass()
                        .getSuperclass(), "REQUESTCODE_FROM_WEB",
                InvokeHolder.getInstance().getWebPageAcitivityClass(), false)
                && data != null) {
            // A result with no WINDOW_CLOSE_STATE extra defaults to 2, which maps to
            // CLOSE_LOGIN_CANCEL.
            WindowClosedState stateOfWinClosing = WindowClosedState.getWindowClosedState(data.getIntExtra("WINDOW_CLOSE_STATE",
                    WindowClosedState.CLOSE_LOGIN_CANCEL.getClosedState()));
            // A tip text is chosen for every state, but further down only the login failure case
            // shows it.
            String txtTip = "";
            switch (stateOfWinClosing) {
            case CLOSE_LOGIN_CANCEL:
                txtTip = "取消登录";
                break;
            case CLOSE_LOGIN_FAILD:
                txtTip = "登录失败";
                break;
            case CLOSE_LOGIN_SUCESS:
                txtTip = "登录成功";
                break;
            case CLOSE_LOGIN_PRESS_BACK:
                txtTip = "返回键退出";
                break;
            case CLOSE_LOGOUT_CANCEL:
                txtTip = "取消注销";
                break;
            case CLOSE_LOGOUT_SUCESS:
                txtTip = "注销成功";
                break;
            case CLOSE_REGISTER_SUCESS:
                txtTip = "注册成功";
                break;
            default:
                break;
            }
            // sid and pid are read from the data preferences object through its getSID and getPID
            // methods. If either put throws a JSONException, the error is printed and the
            // JavaScript callback still gets whatever keys were already added.
            JSONObject json = new JSONObject();
            try {
                    json.put("sid", ReflectUtils.invoke(
                        String.class, InvokeHolder.getInstance().getDataPref()
                                .getClass(), "getSID", null,
                                InvokeHolder.getInstance().getDataPref(), null));
                    json.put("pid", ReflectUtils.invoke(
                        String.class, InvokeHolder.getInstance().getDataPref()
                            .getClass(), "getPID", null,
                            InvokeHolder.getInstance().getDataPref(), null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // loginComplete is called for every close state, not only success, so the page always
            // gets the current sid and pid.
            webLoadingImpl.invokeJSMethod("loginComplete",json.toString());
            if (stateOfWinClosing == WindowClosedState.CLOSE_LOGIN_FAILD) {
                showToastSafe(txtTip, Toast.LENGTH_SHORT);
            }
        }
        // super receives every result, whether or not it was handled above.
        super.onPageResult(requestCode, resultCode, data);
    }

    /**
     * Reached from MyWebViewClient.onPageStarted through the progress listener. The host
     * activity's refresh control is disabled while a page loads.
     */
    @Override
    public void onWebPageStart(WebView webView, String url) {
        setRefreshViewEnabled(false);
    }

    /**
     * Re-enables the host refresh control once MyWebViewClient sees the page finish.
     */
    @Override
    public void onWebPageFinished(WebView webView, String url) {
        setRefreshViewEnabled(true);
    }

    @Override
    public void onLoadComplete(final String url) {
            // onLoadCompleted calls this from a CommonTaskExecutor task, so the view visibility
            // changes are handed to the application object's post method instead of running on the
            // calling thread.
            ReflectUtils.invoke(Void.class, InvokeHolder.getInstance()
                    .getApplication().getClass(), "post",
                    new Class[] { Runnable.class },
                    InvokeHolder.getInstance().getApplication(),
                    new Object[] { new Runnable() {
                        @Override
                        public void run() {
                            // The bottom view stays hidden from initView until the first completed
                            // load. A bottom marked with isDefaultCustomBottom was never hidden,
                            // so it is left alone.
                            if (mBottomCustomView != null && !isDefaultCustomBottom) {
                                mBottomCustomView.setVisibility(View.VISIBLE);
                            }
                            // The subclass hook refreshes the header before it becomes visible.
                            if (mHeaderCustomView != null) {
                                refreshHeaderView(mHeaderCustomView);
                                mHeaderCustomView.setVisibility(View.VISIBLE);
                            }
                        }
                    } });
        // The host activity's onLoadComplete(String) is called by reflection directly on the
        // calling thread, not through the post above.
        if (getActivity() != null) {
            ReflectUtils.invoke(Void.class, getActivity().getClass(),
                    "onLoadComplete", new Class[] { String.class },
                    getActivity(), new Object[] { url });
        }
    }

    /**
     * Returns true when the back press was used for WebView history. When an error code is
     * recorded, it returns false so the caller handles back itself instead of stepping through the
     * failed page.
     */
    public boolean onClickGoBack() {
        if (webLoadingImpl != null && webLoadingImpl.getWebView().canGoBack() &&
                webLoadingImpl.getErrorCode() == 0) {
              webLoadingImpl.getWebView().goBack();
              return true;
        }
        return false;
    }

    public void onClickReload() {
        if (webLoadingImpl != null) {
            reload();
        }
    }

    /**
     * Passes the title and its source tag, such as FROM_WAB_RELOAD or FROM_WEB_ERROR, to the host
     * activity's refreshTitle(String, int). Nothing happens when there is no activity.
     */
    @Override
    public void onReceivedTittle(WebView view, String title, int tag) {
        if (getActivity() != null) {
            ReflectUtils.invoke(Void.class, getActivity().getClass(),
                    "refreshTitle", new Class[] { String.class, int.class },
                    getActivity(), new Object[] { title, tag });
        }
    }

    /**
     * Calls the host activity's setRefreshViewEnabled(boolean) by reflection. Nothing happens when
     * there is no activity.
     */
    private void setRefreshViewEnabled(boolean enabled) {
        if (getActivity() != null) {
            ReflectUtils.invoke(Void.class, getActivity().getClass(),
                    "setRefreshViewEnabled", new Class[] { boolean.class },
                    getActivity(), new Object[] { enabled });
        }
    }

    public void reload() {
        if (webLoadingImpl != null) {
            // isUiThread is a static method on the application class. When the caller is already
            // on that thread, the loading title is set at once; otherwise it is posted.
            if (ReflectUtils.invokeStatic(boolean.class, InvokeHolder
                    .getInstance().getApplication().getClass(), "isUiThread",
                    null, null)) {
                onReceivedTittle(
                        webLoadingImpl.getMarketWebViewLoadingFrame().getWebView(),
                        InvokeHolder
                                .getInstance()
                                .getActivityProxy()
                                .getString(
                                        R.string.inner_embed_browse_loading_title),
                        MarketWebViewLoadingFrame.FROM_WAB_RELOAD);
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        onReceivedTittle(
                                webLoadingImpl.getMarketWebViewLoadingFrame()
                                        .getWebView(),
                                InvokeHolder
                                        .getInstance()
                                        .getActivityProxy()
                                        .getString(
                                                R.string.inner_embed_browse_loading_title),
                                MarketWebViewLoadingFrame.FROM_WAB_RELOAD);
                    }
                });
            }
            LogPluginUtils.e("reload");
            // The frame reload runs right away on the calling thread, even when the title update
            // above was posted and has not run yet.
            webLoadingImpl.getMarketWebViewLoadingFrame().reload();
        }
    }

    /**
     * 刷新头布局的视图，需要子类回调的时候重写
     * @param headView
     */
    protected void refreshHeaderView(View headView) {
    }

    @Override
    public void onPageDestory() {
        super.onPageDestory();
        if (webLoadingImpl != null) {
            // The client, chrome client and download listener are detached before destroy, so late
            // WebView callbacks cannot reach this page. Nulling the field afterwards makes the
            // other methods' null checks skip their work.
            webLoadingImpl.getWebView().setWebViewClient(null);
            webLoadingImpl.getWebView().setWebChromeClient(null);
            webLoadingImpl.getWebView().setDownloadListener(null);
            webLoadingImpl.getWebView().removeAllViews();
            webLoadingImpl.getWebView().destroy();
            webLoadingImpl = null;
        }
    }

    @Override
    public void onPageCreate(Intent intent) {
        // 加载默认的布局
        initView();
        // 填充到子布局里边
        super.onPageCreate(intent);
        // initView runs before super.onPageCreate and loadData. This lets the base class fill in
        // the content and the LoadingFrame find mWebViewLoadingFrameRoot and webLoadingImpl ready.
        loadData();
    }

    /**
     * 获得该布局的类型 下列举例：
     * default：bottom是普通的添加在底部
     * other：bottom是浮动添加在webview上面的
     */
    protected int getLayoutType() {
        // Only TYPE_BOTTOM_LINEAR and TYPE_BOTTOM_FLOAT add the loading frame in initView. Any
        // other value leaves the frame out of the layout.
        return TYPE_BOTTOM_LINEAR;
    }

    /**
     * 头布局的高度
     */
    public int getHeaderViewHeight() {
        // Used as the header's layout height in initView.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 底部视图的高度
     */
    public int getBottomViewHeight() {
        // Used as the bottom view's layout height in initView.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 初始化布局
     */
    protected void initView() {
        // 初始化最根布局
        RelativeLayout mPageRoot = new RelativeLayout(getActivity());
        // The impl constructor reads EXTRA_TYPE from the activity's intent, so that intent must
        // already be in place.
        webLoadingImpl = new WebViewLoadingFrameImpl(getActivity());
        // This page registers itself as the reload, load complete, progress and title listener.
        // Each callback from the impl therefore lands in this class's own methods.
        webLoadingImpl.setOnReloadListener(this);
        webLoadingImpl.setOnLoadCompleteInterface(this);
        webLoadingImpl.setOnPageProgressInterface(this);
        webLoadingImpl.setOnReceicedTittleInterface(this);
        // 创建自定义底部视图
        mBottomCustomView = createCustomBottom();
        if (null != mBottomCustomView) {
            mBottomCustomView.setId(ID_CUSTOM_BOTTOM);
        }
        // 创建自定义的头部视图
        mHeaderCustomView = creatCustomHeader();
        // 0 stands for "no view" in the ABOVE and BELOW rules further down.
        int header_id = 0;
        int bottom_id = 0;
        if (mHeaderCustomView != null) {
            mHeaderCustomView.setId(ID_CUSTOM_HEADER);
            // 创建布局位置
            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getHeaderViewHeight());
            headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The header stays hidden until onLoadComplete refreshes it and makes it visible.
            mHeaderCustomView.setVisibility(View.GONE);
            mPageRoot.addView(mHeaderCustomView, headerParams);
            header_id = mHeaderCustomView.getId();
        }
        MarketWebViewLoadingFrame loadingFrame = webLoadingImpl.getMarketWebViewLoadingFrame();
        // bottom浮动在webview上面
        if (getLayoutType() == TYPE_BOTTOM_FLOAT) {
            RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (header_id != 0) {
                loadingParams.addRule(RelativeLayout.BELOW, header_id);
            }
            // In floating mode the frame fills everything below the header and is added before the
            // bottom view. RelativeLayout draws later children on top, so the bottom view lies
            // over the web content.
            mPageRoot.addView(loadingFrame, loadingParams);
        }
        // bottom置底
        if (mBottomCustomView != null) {
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getBottomViewHeight());
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Unless the bottom is marked default, it stays hidden until the first completed load.
            if (!isDefaultCustomBottom) {
                mBottomCustomView.setVisibility(View.GONE);
            }
            // 添加底部视图
            mPageRoot.addView(mBottomCustomView, bottomParams);
            bottom_id = mBottomCustomView.getId();
        }
        // 使用的默认的布局
        if (getLayoutType() == TYPE_BOTTOM_LINEAR) {
            // 出现在bottom上面
            RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // In linear mode the frame ends above the bottom view. Only the ABOVE rule is set
            // here, so the frame is not placed below the header.
            if (bottom_id != 0) {
                loadingParams.addRule(RelativeLayout.ABOVE, bottom_id);
            }
            mPageRoot.addView(loadingFrame, loadingParams);
        }
        // createLoadedView returns this root to the LoadingFrame.
        this.mWebViewLoadingFrameRoot = mPageRoot;
    }

    /**
     * 创建webview的头布局
     */
    protected View creatCustomHeader() {
        // Null means no header: initView skips it and the frame gets no BELOW rule.
        return null;
    }

    /**
     * 创建webView的底布局
     */
    protected View createCustomBottom() {
        // Null means no bottom view: initView skips it and the frame gets no ABOVE rule.
        return null;
    }

    @Override
    public void onReloadUrl() {
        LogPluginUtils.e("onReloadUrl");
        // Reload callback from the loading frame. It repeats loadData, which clears the error code
        // and resets and shows the same LoadingFrame.
        loadData();
    }

    /**
     * 子类加载协议数据
     * @return true如果请求成功，false如果请求失败
     */
    protected boolean loadProtocolData() {
        // Returning false reports that the protocol request failed.
        return true;
    }

    /**
     * Owns the WebView frame and its load state: main URL, backup URL mode, error code and image
     * blocking. It routes WebView callbacks to the listeners. The load complete and title
     * listeners are typed Object so either the framework interface or any object with matching
     * methods can be used; the second kind is called by reflection.
     */
    public static class WebViewLoadingFrameImpl {
        private Activity mActivity;
        protected MarketWebViewLoadingFrame mWebLoadingFrame; // webView的加载显示
        /**
         * 非0时以post方式提交UserInfo，默认为0
         **/
        private int mType;
        /**
         * 0 means no error. Otherwise it holds a negative WebView error code stored by
         * onReceivedError.
         */
        private int error_code = 0;
        private String mMainUrl;
        /**
         * When true, loadUrl uses mBakMainUrl instead of mMainUrl. onProgressChanged clears it
         * after a successful load.
         */
        private boolean mRequestBakUrlMode = false;// 是否使用备用域名
        private String mBakMainUrl;
        private Object mOnLoadCompleteInterface;
        private Object mOnReceicedTittleInterface;
        private MarketWebViewLoadingFrame.OnPageProgressInterface mOnPageProgressInterface;
        /**
         * 是否接收到错误
         */
        private boolean receivedError = false;
        /**
         * 解决加载图片没显示问题，再设置setBlockNetworkImage为false后去掉
         */
        private boolean blockLoadingNetworkImage;

        /**
         * This constructor takes the type and the three bottom paddings directly and uses the
         * observable frame, which supports touch interception. The JavaScript interface name comes
         * from the static INTERFACE_NAME field of the interface object's superclass.
         */
        public WebViewLoadingFrameImpl(Activity activity, Object jsInterface,
                int loadedViewPaddingBtm, int loadingViewPaddingBtm,
                int offineViewPaddingBtm, int type) {
            mActivity = activity;
            mType = type;
            mWebLoadingFrame = new MarketWebViewLoadingFrame.ObservableMarketWebViewLoadingFrame(
                    mActivity) {

                @Override
                public int getWebViewCacheMode() {
                    return WebSettings.LOAD_DEFAULT;
                }

                @Override
                public WebViewClient getWebViewClient() {
                    return new MyWebViewClient(WebViewLoadingFrameImpl.this.mActivity);
                }

                @Override
                public WebChromeClient getWebChromeClient() {
                    return new MyWebChromeClient(WebViewLoadingFrameImpl.this.mActivity);
                }

                @Override
                public int getLoadedViewBottomMargin() {
                    return loadedViewPaddingBtm;
                }

                @Override
                public int getLoadingViewPaddingBottom() {
                    return loadingViewPaddingBtm;
                }

                @Override
                public int getOfflineViewPaddingBottom() {
                    return offineViewPaddingBtm;
                }

                // Builds the host download listener through its (Context, WebView) constructor.
                // Any failure is logged and null is returned.
                @Override
                public DownloadListener getDownloadListener(WebView webView) {
                    DownloadListener listener = null;
                    try {
                        Constructor<DownloadListener> constructor = (Constructor<DownloadListener>) InvokeHolder
                                .getInstance().getDownloadLisenterClass()
                                .getConstructor(Context.class, WebView.class);
                        listener = constructor.newInstance(WebViewLoadingFrameImpl.this.mActivity, webView);
                    } catch (Exception e) {
                        LogPluginUtils.e(e);
                        e.printStackTrace();
                    }
                    return listener;
                }

            };
            // init must run before the JavaScript interface is added, because it configures the
            // same WebView's settings.
            init(activity);
            mWebLoadingFrame
                    .getWebView()
                    .addJavascriptInterface(
                            jsInterface,
                            ReflectUtils.getValue(String.class, jsInterface
                                    .getClass().getSuperclass(),
                                    "INTERFACE_NAME", null, false));
        }

        public String getMainUrl() {
            return mMainUrl;
        }

        public WebViewLoadingFrameImpl(Activity activity) {
            mActivity = activity;
            // The type is read from the intent under the EXTRA_TYPE key taken from the web page
            // activity class. It defaults to 0, which means a plain GET load.
            mType = mActivity
                    .getIntent()
                    .getIntExtra(
                            ReflectUtils.getValue(
                                    String.class,
                                    InvokeHolder.getInstance()
                                            .getWebPageAcitivityClass(),
                                    "EXTRA_TYPE", null, false), 0);

            mWebLoadingFrame = new MarketWebViewLoadingFrame(mActivity) {

                @Override
                public int getWebViewCacheMode() {
                    return WebSettings.LOAD_DEFAULT;
                }

                @Override
                public WebViewClient getWebViewClient() {
                    return new MyWebViewClient(WebViewLoadingFrameImpl.this.mActivity);
                }

                @Override
                public WebChromeClient getWebChromeClient() {
                    return new MyWebChromeClient(WebViewLoadingFrameImpl.this.mActivity);
                }

                @Override
                public DownloadListener getDownloadListener(WebView webView) {
                    DownloadListener listener = null;
                    try {
                        Constructor<DownloadListener> constructor = (Constructor<DownloadListener>) InvokeHolder
                                .getInstance().getDownloadLisenterClass()
                                .getConstructor(Context.class, WebView.class);
                        listener = constructor.newInstance(WebViewLoadingFrameImpl.this.mActivity, webView);
                    } catch (Exception e) {
                        LogPluginUtils.e(e);
                        e.printStackTrace();
                    }
                    return listener;
                }
            };
            // 先初始化
            init(activity);
            Object jsInterface = null;
            try {
                // The interface constructor is looked up by the activity's grandparent class as
                // its one parameter type. If the lookup or creation fails, the error is logged and
                // jsInterface stays null.
                Constructor<?> constructor = InvokeHolder.getInstance()
                        .getJavaScriptInterfaceClass()
                        .getConstructor(mActivity.getClass().getSuperclass().getSuperclass());
            jsInterface = constructor.newInstance(mActivity);
            } catch (Exception e) {
                LogPluginUtils.e(e);
                e.printStackTrace();
            }
            mWebLoadingFrame
                    .getWebView()
                    .addJavascriptInterface(
                            jsInterface,
                            ReflectUtils.getValue(String.class, InvokeHolder
                                    .getInstance().getJavaScriptInterfaceClass(),
                                    "INTERFACE_NAME", null, false));
        }

        private void init(Activity activity) {
            /**
             * 解决部分加载时图片加载不出来的问题，默认无图模式，在所有图片加载完毕后再加载图片
             */
            WebSettings webSetting = mWebLoadingFrame.getWebView().getSettings();
            // On KitKat and later, images load automatically. Older versions start with images
            // off, and onPageFinished turns them back on.
            if (VersionUtils.hasKitKat()) {
                webSetting.setLoadsImagesAutomatically(true);
            } else {
                webSetting.setLoadsImagesAutomatically(false);
            }
            // Network images are blocked whatever the version. onPageFinished clears the block
            // once and records that in blockLoadingNetworkImage.
            mWebLoadingFrame.getWebView().getSettings()
                    .setBlockNetworkImage(true);
            this.blockLoadingNetworkImage = true;
        }

        public void setOnReceicedTittleInterface(Object listener) {
            mOnReceicedTittleInterface = listener;
        }

        public void setOnLoadCompleteInterface(Object listener) {
            mOnLoadCompleteInterface = listener;
        }

        public void setOnPageProgressInterface(
                MarketWebViewLoadingFrame.OnPageProgressInterface listener) {
            mOnPageProgressInterface = listener;
        }

        /**
         * 获取要post的用户信息
         */
        protected byte[] getPostData() {
            // A type of 0 gives null, so loadUrl uses a plain GET load. Any other type gives a
            // POST body.
            byte[] postData = null;
            if (mType != 0) {
                StringBuilder postDataBuilder = new StringBuilder();
                JSONObject json = new JSONObject();
                try {
                    // The JSON gets version and channel codes from static application methods, a
                    // fixed type of 2, sid and pid from data preferences, device JSON built from
                    // the application context, and the analysis path.
                    json.put("version", ReflectUtils.invokeStatic(int.class,
                            InvokeHolder.getInstance().getApplication()
                                    .getClass(), "getVersionCode", null, null));
                    json.put("channel",
                            ReflectUtils.invokeStatic(String.class,
                                    InvokeHolder.getInstance().getApplication()
                                            .getClass(), "getChannelCode",
                                    null, null));
                    json.put("type", 2);
                    String sid = ReflectUtils.invoke(
                            String.class, InvokeHolder.getInstance()
                            .getDataPref().getClass(), "getSID", null,
                            InvokeHolder.getInstance().getDataPref(), null);
                    json.put("sid", sid);

                    String pid = ReflectUtils.invoke(
                            String.class, InvokeHolder.getInstance()
                                    .getDataPref().getClass(), "getPID", null,
                            InvokeHolder.getInstance().getDataPref(), null);
                    json.put("pid", pid);
                    LogPluginUtils.e("pid:" + pid);
                    LogPluginUtils.e("" + mActivity);
                    JSONObject deviceObj = ReflectUtils.invoke(
                            JSONObject.class, InvokeHolder.getInstance()
                            .getTmsProtocolClass(), "getDeviceJson",
                            new Class[] { Context.class }, null,
                            new Object[] { mActivity
                                    .getApplicationContext() });
                    json.put("device", deviceObj);
                    json.put("path", ReflectUtils.invoke(
                            String.class, InvokeHolder.getInstance()
                            .getPathAnalysisClass(), "getPath", null,
                            null, null));
                    if (deviceObj != null) {
                        LogPluginUtils.e("device:" + deviceObj.toString());
                    }
                } catch (JSONException e) {
                    LogPluginUtils.e(e);
                }
                // The body has the form "UserInfo=" + JSON + CRLF. For example, {"type":2,...}
                // becomes UserInfo={"type":2,...}\r\n. It is encoded with the platform default
                // charset.
                postDataBuilder.append("UserInfo=");
                postDataBuilder.append(json.toString());
                postDataBuilder.append("\r\n");
                postData = postDataBuilder.toString().getBytes();
            }
            return postData;
        }

        @BySDKLibInvoke
        public void loadUrl(String url, String title) {
            // An empty url means the URL is taken from the intent's EXTRA_URL. Any other url
            // replaces mMainUrl.
            if (StringUtils.isEmpty(url)) {
                mMainUrl = mActivity
                        .getIntent()
                        .getStringExtra(
                                ReflectUtils.getValue(
                                        String.class,
                                        InvokeHolder.getInstance()
                                                .getWebPageAcitivityClass(),
                                        "EXTRA_URL", null, false));
            } else {
                mMainUrl = url;
            }
            // The title is reported with FROM_DEFAULT before anything loads, even when it is null.
            onReceiveTittle(null, title, MarketWebViewLoadingFrame.FROM_DEFAULT);
            byte[] postData = getPostData();
            // With no usable URL the title callback has fired but nothing loads. Otherwise the
            // current load is stopped, the frame is marked unloaded, and the error flag is cleared
            // before the new request.
            if (mWebLoadingFrame != null && !TextUtils.isEmpty(mMainUrl)) {
                mWebLoadingFrame.getWebView().stopLoading();
                mWebLoadingFrame.setLoaded(false);
                receivedError = false;
                if (postData == null) {
                    // Backup mode switches the target to mBakMainUrl. The same choice is made for
                    // both GET and POST.
                    mWebLoadingFrame.loadUrl(mRequestBakUrlMode ? mBakMainUrl : mMainUrl);
                } else {
                    mWebLoadingFrame.postUrl(mRequestBakUrlMode ? mBakMainUrl : mMainUrl, postData);
                }
            }
        }

        @BySDKLibInvoke
        public MarketWebViewLoadingFrame getMarketWebViewLoadingFrame() {
            return mWebLoadingFrame;
        }

        @BySDKLibInvoke
        public void setOnReloadListener(Object listener) {
            mWebLoadingFrame.setOnReloadListener(listener);
        }

        @BySDKLibInvoke
        public void setLoaded(boolean isLoaded) {
            mWebLoadingFrame.setLoaded(isLoaded);
        }

        @BySDKLibInvoke
        public WebView getWebView() {
            return mWebLoadingFrame.getWebView();
        }

        @BySDKLibInvoke
        public FastScrollWebView getFastScrollWebView() {
            return mWebLoadingFrame.getFastScrollWebView();
        }

        @BySDKLibInvoke
        public void setTouchInterceptionViewGroup(ViewGroup view) {
            // Only the observable frame built by the first constructor can take an interception
            // view group. With the other frame this call does nothing.
            if (mWebLoadingFrame instanceof MarketWebViewLoadingFrame.ObservableMarketWebViewLoadingFrame) {
                ((MarketWebViewLoadingFrame.ObservableMarketWebViewLoadingFrame) mWebLoadingFrame)
                        .setTouchInterceptionViewGroup(view);
            }
        }

        @BySDKLibInvoke
        public void invokeJSMethod(String methodName, Object... objects) {
            mWebLoadingFrame.invokeJSMethod(methodName, objects);
        }

        public int getErrorCode() {
            return error_code;
        }

        public void setErrorCode(int error) {
            error_code = error;
        }

        /**
         * Returning true turns on the ot, title and sop query parameter handling in
         * shouldOverrideUrlLoading.
         */
        protected boolean customOpenMethod() {
            return false;
        }

        /**
         * A listener implementing the framework interface is called directly. Any other object has
         * its onLoadComplete(String) looked up on its own class and called by reflection.
         */
        protected void onLoadCompleted(String url) {
            if (mOnLoadCompleteInterface != null) {
                if (mOnLoadCompleteInterface instanceof MarketWebViewLoadingFrame.OnLoadCompleteInterface) {
                    ((MarketWebViewLoadingFrame.OnLoadCompleteInterface) mOnLoadCompleteInterface).onLoadComplete(url);
                } else {
                    ReflectUtils.invoke(Void.class, mOnLoadCompleteInterface
                            .getClass(), "onLoadComplete",
                            new Class[] { String.class }, mOnLoadCompleteInterface,
                            new Object[] { url });
                }
            }
        }

        /**
         * Unlike onLoadCompleted, the reflective path looks up onReceivedTittle on the superclass
         * of the listener's class, not on its own class.
         */
        private void onReceiveTittle(WebView webView, String title, int from) {
            if (mOnReceicedTittleInterface != null) {
                if (mOnReceicedTittleInterface instanceof MarketWebViewLoadingFrame.OnReceicedTittleInterface) {
                    ((MarketWebViewLoadingFrame.OnReceicedTittleInterface) mOnReceicedTittleInterface)
                            .onReceivedTittle(webView, title, from);
                } else {
                    ReflectUtils.invoke(Void.class, mOnReceicedTittleInterface
                            .getClass().getSuperclass(), "onReceivedTittle",
                            new Class[] { WebView.class, String.class,
                                    int.class }, mOnReceicedTittleInterface,
                            new Object[] { webView, title, from });
                }
            }
        }

        /**
         * An empty backup URL makes onReceivedError show the error at once, without a retry.
         */
        protected String getBakUrl() {
            return "";
        }

        protected String getDefaultUrl() {
            return "";
        }

        /**
         * Runs on a CommonTaskExecutor task. The failing URL must start with mMainUrl, for example
         * mMainUrl plus a query string, and mMainUrl must start with getDefaultUrl.
         */
        protected boolean retryUseBakUrl(String url) {
            LogPluginUtils.e("retryUseBakUrl: " + url + "," + mMainUrl);
            if (url.startsWith(mMainUrl)) {
                String defaultUrl = getDefaultUrl();
                String bakUrl = getBakUrl();
                if (mMainUrl.startsWith(defaultUrl)
                        && !StringUtils.isEmpty(bakUrl)) {
                    // The backup URL is resolved through the HTTP engine's getRedirectUrl. An
                    // empty result leaves backup mode off, and the method returns false.
                    mBakMainUrl = ReflectUtils.invoke(
                            String.class, InvokeHolder.getInstance()
                                    .getHttpEngine().getClass(),
                            "getRedirectUrl", new Class[] { String.class },
                            InvokeHolder.getInstance().getHttpEngine(),
                            new Object[] { bakUrl });
                    if (!StringUtils.isEmpty(mBakMainUrl)) {
                        // Setting the mode before the frame reloads makes any later loadUrl target
                        // mBakMainUrl. Returning true stops the caller from showing the error.
                        mRequestBakUrlMode = true;
                        mWebLoadingFrame.reload();
                        return true;
                    }
                }
            }
            return false;
        }

        class MyWebViewClient extends WebViewClient {
            /**
             * Holds a URL that failed with ERR_CACHE_MISS. doUpdateVisitedHistory reloads once
             * when that URL comes back, then clears it.
             */
            String reloadUrl = null;

            public MyWebViewClient(Context context) {
                super();
            }

            @Override
            public void onPageStarted(WebView webView, String url,
                    Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                LogPluginUtils.e(this + "onPageStarted() " + url);
                // error_code is reset only when no error page was shown since the last loadUrl.
                // The start of an error page therefore keeps the code that onClickGoBack and
                // onProgressChanged check.
                if (receivedError == false) {
                    error_code = 0;
                }
                if (mOnPageProgressInterface != null) {
                    mOnPageProgressInterface.onWebPageStart(webView, url);
                }
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                LogPluginUtils.e("onLoadResource " + url);
                super.onLoadResource(webView, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                /**
                 * 网页加载默认是无图的，当无图时所有资源加载完毕后加载图片。 修复部分加载时图片加载不出来的问题。
                 */
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    // Turns automatic image loading back on for versions where init left it off.
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                // 如果是阻断的网络图片的情况下进行处理
                if (blockLoadingNetworkImage) {
                    // Lifts the network image block only once per impl, on the first finished
                    // page.
                    webView.getSettings().setBlockNetworkImage(false);
                    blockLoadingNetworkImage = false;
                }
                super.onPageFinished(webView, url);
                LogPluginUtils.e(this + ",onPageFinished() title="
                        + webView.getTitle() + "," + url);
                // The document title is reported as FROM_WEB_RECEIVED, and only after the image
                // settings above are changed.
                onReceiveTittle(webView, webView.getTitle(), MarketWebViewLoadingFrame.FROM_WEB_RECEIVED);
                if (mOnPageProgressInterface != null) {
                    mOnPageProgressInterface.onWebPageFinished(webView, url);
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                    Message resend) {
                LogUtils.e("onFormResubmission() resend" + resend
                        + ", dontResend " + dontResend);
                // Always resends the form, so reloading a page loaded by postUrl repeats the POST.
                // The base WebViewClient would send dontResend instead.
                resend.sendToTarget();
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                    boolean isReload) {
                LogUtils.e("doUpdateVisitedHistory() url=" + url
                        + ", isReload " + isReload);
                // Called as the history entry for the cache-missed URL is recorded. Reloading the
                // WebView then retries that URL once.
                if (url.equals(reloadUrl)) {
                    LogUtils.e("onReceivedError reload  url " + view.getUrl());
                    mWebLoadingFrame.getWebView().reload(); // 此处触发刷新
                    reloadUrl = null;
                }
            }

            @Override
            public void onReceivedError(final WebView webView,
                    final int errorCode, final String description,
                    final String failingUrl) {
                // 对于这个错误忽略掉
                if (errorCode < 0) {
                    // Negative codes are WebView error constants. A cache miss is not treated as
                    // an error: the frame is marked unloaded and shows its loading view, and
                    // doUpdateVisitedHistory reloads the URL. Other negative codes are stored in
                    // error_code, while positive codes are not stored.
                    if ("net::ERR_CACHE_MISS".equals(description)) {
                        LogUtils.e("errorCode " + errorCode
                                + " onReceivedError ignore ERR_CACHE_MISS! "
                                + failingUrl);
                        reloadUrl = failingUrl;
                        if (mWebLoadingFrame != null) {
                            mWebLoadingFrame.setLoaded(false);
                        }
                        mWebLoadingFrame.onWebViewLoading(); // 切换到加载动画界面
                        return;
                    } else {
                        error_code = errorCode;
                    }
                }
                // The error is shown right away when the WebView has no URL, no backup URL is set,
                // or backup mode is already on. So each load gets at most one backup attempt.
                final String url = webView.getUrl();
                final String bakUrl = getBakUrl();
                // 无法使用备用域名重试时直接显示错误
                if (StringUtils.isEmpty(url) || StringUtils.isEmpty(bakUrl)
                        || mRequestBakUrlMode) {
                    // receivedError keeps error_code through the error page's own onPageStarted.
                    receivedError = true;
                    super.onReceivedError(webView, errorCode, description,
                            failingUrl);
                    LogPluginUtils.e("errorCode " + errorCode
                            + " onReceivedError " + description + ","
                            + failingUrl);
                    onReceiveTittle(webView, InvokeHolder.getInstance()
                            .getActivityProxy()
                            .getString(R.string.inner_embed_browse_error_title),
                            MarketWebViewLoadingFrame.FROM_WEB_ERROR);
                    if (mWebLoadingFrame != null) {
                        mWebLoadingFrame.onWebViewLoadFailed();
                    }
                } else { // 尝试使用备用域名
                        // 释放主线程
                    CommonTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // 请求备用域名失败的情况
                            if (!retryUseBakUrl(url)) {
                                // retryUseBakUrl runs on the executor. When it returns false, the
                                // error display is handed to the application's post method, just
                                // as in the direct branch.
                                ReflectUtils.invoke(
                                        Void.class,
                                        InvokeHolder.getInstance()
                                                .getApplication().getClass(),
                                        "post",
                                        new Class[] { Runnable.class },
                                        InvokeHolder.getInstance()
                                                .getApplication(),
                                        new Object[] { new Runnable() {
                                            @Override
                                            public void run() {
                                                receivedError = true;
                                                // MyWebViewClient.super is needed because this code
                                                // sits inside an anonymous Runnable, where a plain
                                                // super would refer to Runnable's parent.
                                                MyWebViewClient.super
                                                        .onReceivedError(
                                                                webView,
                                                                errorCode,
                                                                description,
                                                                failingUrl);
                                                LogPluginUtils
                                                        .e("errorCode "
                                                                + errorCode
                                                                + " onReceivedError "
                                                                + description
                                                                + ","
                                                                + failingUrl);
                                                onReceiveTittle(
                                                        webView,
                                                        InvokeHolder
                                                                .getInstance()
                                                                .getActivityProxy()
                                                                .getString(
                                                                        R.string.inner_embed_browse_error_title),
                                                        MarketWebViewLoadingFrame.FROM_WEB_ERROR);
                                                if (mWebLoadingFrame != null) {
                                                    mWebLoadingFrame
                                                            .onWebViewLoadFailed();
                                                }
                                            }
                                        } });
                            }
                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogPluginUtils.e(this + " shouldOverrideUrlLoading url " + url);
                // With customOpenMethod on, a URL whose ot parameter is "1" opens in a new web
                // page activity. The activity gets the URL, the bottom flag and the title, plus
                // portrait orientation when sop is "1". A parse failure is logged and falls
                // through to the normal handling.
                if (customOpenMethod()) {
                    try {
                        Uri uri = Uri.parse(url);
                        // Uri.getQueryParameter throws on opaque URIs such as a mailto form, so
                        // those skip the query checks.
                        if (uri != null && !uri.isOpaque()) {
                            String openType = uri.getQueryParameter("ot");
                            String title = uri.getQueryParameter("title");
                            String sop = uri.getQueryParameter("sop");
                            if (openType != null && "1".equals(openType)) {

                                Intent intent = new Intent(mActivity,
                                        InvokeHolder.getInstance()
                                                .getWebPageAcitivityClass());
                                intent.putExtra(ReflectUtils.getValue(
                                        String.class, InvokeHolder
                                                .getInstance()
                                                .getWebPageAcitivityClass(),
                                        "EXTRA_URL", null, false), url);
                                intent.putExtra(ReflectUtils.getValue(
                                        String.class, InvokeHolder
                                                .getInstance()
                                                .getWebPageAcitivityClass(),
                                        "EXTRA_NEED_LOAD_BOTTOM", null, false),
                                        true);
                                if (sop != null && "1".equals(sop)) {
                                    intent.putExtra(ReflectUtils.getValue(
                                            String.class, InvokeHolder
                                                    .getInstance()
                                                    .getWebPageAcitivityClass(),
                                            "EXTRA_SCREEN_ORIENTATION", null,
                                            false), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }
                                intent.putExtra(ReflectUtils.getValue(
                                        String.class, InvokeHolder
                                                .getInstance()
                                                .getWebPageAcitivityClass(),
                                        "EXTRA_TITLE", null, false), title);
                                mActivity.startActivity(intent);
                                return true;
                            }
                        }
                    } catch (Throwable tr) {
                        LogPluginUtils.e(tr);
                    }

                }
                // Non-HTTP schemes are handed to ACTION_VIEW. If the start fails, it is tried once
                // more with FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        mActivity.startActivity(intent);
                    } catch (final Throwable e) {
                        LogPluginUtils.e(e);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            mActivity.startActivity(intent);
                        } catch (final Throwable e1) {
                            LogPluginUtils.e(e);
                        }
                    }
                } else if(view!=null){
                    // HTTP and HTTPS URLs stay in this WebView. When the anZhiReferer query
                    // parameter is "1", a fixed Referer header is added. Any exception falls back
                    // to a plain load.
                    try{
                    String anZhiReferer = Uri.parse(url).getQueryParameter("anZhiReferer");
                    if("1".equals(anZhiReferer)){
                        Map<String,String> headers = new HashMap<String,String>();
                        headers.put("Referer", "http://www.appmarket.example");
                        view.loadUrl(url,headers);
                    }else {
                        view.loadUrl(url);
                    }
                   }catch(Exception e){
                     view.loadUrl(url);
                   }
                    
                }
                // Always returns true, so the WebView never loads the URL by itself; every case is
                // handled above or dropped.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                if (handler != null) {
                    // Cancelling the handler stops the load, so pages with certificate errors
                    // never display.
                    handler.cancel();
                }
            }
        }

        public class MyWebChromeClient extends MarketWebViewLoadingFrame.AnzhiWebChromeClient {

            public MyWebChromeClient(Activity act) {
                super(act);
            }

            /**
             * Runs once per load: the first progress of at least 50 marks the frame loaded, and
             * later values skip the block. For example, progress 30 does nothing, 55 completes the
             * load, and 80 is ignored.
             */
            @Override
            public void onProgressChanged(final WebView webView, int progress) {
                if (progress >= 50 && mWebLoadingFrame != null
                        && !mWebLoadingFrame.isLoaded()) {
                    mWebLoadingFrame.setLoaded(true);
                    // With a stored error code or the network disabled, the frame stays marked
                    // loaded but the completed view and listener are skipped.
                    if (error_code != 0
                            || ReflectUtils.invokeStatic(boolean.class,
                                    InvokeHolder.getInstance().getApplication()
                                            .getClass(), "isNetworkDisabled",
                                            null, null)) {
                        return;
                    }
                    mWebLoadingFrame.onWebViewLoadCompleted();
                    // After a backup URL succeeds, history is cleared so back does not return to
                    // the failed main URL. The flag then goes off for later loads.
                    if (mRequestBakUrlMode) { // 该状态下使用接收错误再次发起请求
                        mWebLoadingFrame.getWebView().clearHistory();
                        mRequestBakUrlMode = false;
                    }
                    final String url = webView.getUrl();
                    error_code = 0;
                    // The load complete listener runs on a CommonTaskExecutor task, which is why
                    // onLoadComplete in the page posts its view changes.
                    CommonTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            onLoadCompleted(url);
                        }
                    });
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                LogPluginUtils.e(this + ",onReceivedTitle() title=" + title);
                // Titles from the chrome client are reported with the same FROM_WEB_RECEIVED tag
                // that onPageFinished uses.
                onReceiveTittle(view, title, MarketWebViewLoadingFrame.FROM_WEB_RECEIVED);
            }
        }
    }
}
