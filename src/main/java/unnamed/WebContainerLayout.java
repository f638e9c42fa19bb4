/*
 * Frame layout that stacks three full-size layers: an offline screen, the web view, and a loading
 * screen on top. It switches between them as a page loads, fails or reloads. The constructor
 * builds all three from resources supplied by the page UI manager and wires up the web view's
 * settings, clients and JavaScript bridge. showWebContent, showLoadingView, showOfflineView and
 * reload post runnables through the platform provider's post method, called by name, while callJs
 * uses the view's own post. The runnables and listeners share the loaded flag, errorCode and
 * callback, and public hook methods let subclasses adjust sizes, caching and clients.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.h5web.widget.MarketImageView;
import com.priravan.plugin.h5web.R;

import java.util.ArrayList;
import java.util.List;

public class WebContainerLayout extends FrameLayout {

    Activity activity;
    /**
     * Wrapper around the actual WebView; getWebView unwraps it, and loads and script calls go
     * through the wrapper.
     */
    ScrollHandleLayout webView;
    View loadingView;
    View offlineLayout;
    View webLayout;
    /**
     * Cleared by ReloadRunnable and before each script call; among the methods here, only
     * setLoaded can set it back to true.
     */
    boolean loaded = false;
    int errorCode = 0; //加载网页正常为0，出错时为 onReceivedError 的错误码
    /**
     * Notified on reload, directly if it is a ReloadListener and otherwise through an onReloadUrl
     * method looked up by name; null means no one is notified.
     */
    Object callback;

    //retry button.
    private TextView btn_no_content_refresh;
    private RelativeLayout web_container;

    /**
     * Shared layout params that place both error layouts centered and full-size inside the offline
     * layer.
     */
    private RelativeLayout.LayoutParams params = null;

    /**
     * The hook methods, such as getCacheMode and getTitleBarHeight, run during construction, so a
     * subclass override executes before that subclass's own fields are initialized.
     */
    public WebContainerLayout(Activity activity) {
        super(activity);
        this.activity = activity;

        // The tip comes from a getRandomTip method called by name on the tip provider; an empty
        // result hides the tip text.
        String randomTip = (String) ReflectUtil.invokeMethodOn(String.class,
                PageUiManager.getInstance().getTipProvider().getClass(), "getRandomTip", null,
                PageUiManager.getInstance().getTipProvider(), null);
        MarketImageView spinner = new MarketImageView(activity);
        spinner.setImageDrawable(PageUiManager.getInstance().getMainActivityProxy().getDrawable(R.drawable.new_spinner));

        TextView tips = new TextView(activity);
        int padding = PageUiManager.getInstance().getMainActivityProxy().getDimensionPixelSize(R.dimen.loading_frame_text_tip_padding);
        tips.setPadding(padding, 0, padding, 0);
        tips.setGravity(Gravity.CENTER_HORIZONTAL);
        tips.setTextColor(PageUiManager.getInstance().getMainActivityProxy().getColor(
                R.color.loading_tips_color));
        tips.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                PageUiManager.getInstance().getMainActivityProxy().getDimensionPixelSize(R.dimen.loading_tips_size));
        tips.setBackgroundDrawable(PageUiManager.getInstance().getMainActivityProxy().getDrawable(R.drawable.bg_loading));

        if (StringUtil.isEmpty(randomTip)) {
            tips.setVisibility(View.GONE);
        } else {
            tips.setVisibility(View.VISIBLE);
            tips.setText(randomTip);
        }

        LinearLayout loading_layout = new LinearLayout(activity);
        loading_layout.setOrientation(LinearLayout.VERTICAL);
        loading_layout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        spinnerParams.gravity = Gravity.CENTER_HORIZONTAL;
        loading_layout.addView(spinner, spinnerParams);

        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tipsParams.topMargin = PageUiManager.getInstance().getMainActivityProxy().getDimensionPixelSize(R.dimen.tip_top_bottom);
        tipsParams.gravity = Gravity.CENTER_HORIZONTAL;
        tipsParams.leftMargin = tipsParams.rightMargin = PageUiManager.getInstance().getMainActivityProxy().getDimensionPixelSize(
                R.dimen.loading_frame_text_tip_margin);

        loading_layout.addView(tips, tipsParams);

        loading_layout.setBackgroundColor(PageUiManager.getInstance().getMainActivityProxy().getColor(R.color.bg_page));

        // A nonzero title bar height adds an empty spacer of that height below the tip, which
        // shifts the centered spinner and tip upward by half that height.
        int titleBarHeight = getTitleBarHeight();
        if (titleBarHeight!=0){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight);
            View view = new View(activity);
            loading_layout.addView(view,layoutParams);
        }

        this.loadingView = loading_layout;
        web_container = new RelativeLayout(activity);

        webView = new InnerWebView(this,activity);
        webView.setHandleDrawable(PageUiManager.getInstance().getMainActivityProxy().getDrawable(R.drawable.inner_browse_thrumb));

        WebSettings webSettings = webView.getWebView().getSettings();
        // Together with setJavaScriptCanOpenWindowsAutomatically, multiple-window support sends
        // window.open requests to the chrome client's onCreateWindow.
        webSettings.setSupportMultipleWindows(true);
        // The cache mode defaults to LOAD_NO_CACHE unless a subclass overrides getCacheMode.
        webSettings.setCacheMode(getCacheMode());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }

        if (SdkCompat.isKitKatOrLater()) {
            webSettings.setDatabaseEnabled(true);
            webSettings.setDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(getContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        }

        //Enable the WebView debug method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WebView.setWebContentsDebuggingEnabled(Logger.isDebug());
        }
        webSettings.setDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setAppCachePath(getContext().getDir("cache", Context.MODE_PRIVATE).getPath());

        webView.getWebView().setWebChromeClient(createChromeClient());

        webView.getWebView().setWebViewClient(createWebViewClient());
        // Exposes a JsBridge bound to the activity to page scripts under a fixed global name.
        webView.getWebView().addJavascriptInterface(new JsBridge(activity), "AnzhiH5Activitys");

        //get focus for touch event
        webView.requestFocusFromTouch();

        //Enable the WebView debug method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This later call overrides the earlier one, so PageUiManager.debugMode decides
            // whether web contents debugging is on.
            WebView.setWebContentsDebuggingEnabled(PageUiManager.debugMode);
        }

        webView.setBackgroundColor(PageUiManager.getInstance().getMainActivityProxy().getColor(R.color.bg_page));
        // The base hook returns null, which leaves the WebView without a download listener.
        webView.getWebView().setDownloadListener(createDownloadListener(webView.getWebView()));

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // A nonzero bottom margin from the hook shrinks the web view from below.
        int bMargin = getBottomMargin();
        if (bMargin!=0){
            layoutParam.bottomMargin = bMargin;
        }

        web_container.addView(webView, layoutParam);

        webLayout = web_container;

        // 添加网络访问失败的界面
        pageList = new ArrayList();

        //加入网络不可用的图层
        RelativeLayout relativeLayout  = new RelativeLayout(this.activity);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View offlineView = PageUiManager.getInstance().getMainActivityProxy().inflateView(R.layout.offline_layout);
        // The fixed ids let ShowOfflineRunnable and the orientation check below find each error
        // layout inside the shared offline layer.
        offlineView.setId(OFFLINE_LAYOUT_ID);

        // The field first holds the offline layout's retry button, which gets styling and the
        // offline retry listener here.
        btn_no_content_refresh = (Button) offlineView.findViewById(R.id.btn_offline_retry);
        btn_no_content_refresh.setBackgroundDrawable(PageUiManager.getInstance().getMainActivityProxy().getDrawable(R.drawable.ic_btn_download));
        btn_no_content_refresh.setTextColor(PageUiManager.getInstance().getMainActivityProxy().getColor(R.color.btn_default));
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(PageUiManager.getInstance().getMainActivityProxy().getDimensionPixelSize(R.dimen.loading_frame_btn_width),PageUiManager.getInstance().getMainActivityProxy().getDimensionPixelSize(R.dimen.list_item_op_height));
        params2.addRule(RelativeLayout.BELOW, R.id.txt_offline);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params2.setMargins(  0,  PageUiManager.getInstance().getMainActivityProxy().getDimensionPixelSize(R.dimen.loading_frame_btn_margin_right),  0,  0);
        btn_no_content_refresh.setOnClickListener(new OfflineRetryClickListener(this));

        //加入重试的图层
        View noContentView = PageUiManager.getInstance().getMainActivityProxy().inflateView(R.layout.landscape_btn_no_content_layout);

        Drawable drawable = PageUiManager.getInstance().getMainActivityProxy().getDrawable(
                R.drawable.bg_no_comment);
        ((ImageView) noContentView.findViewById(R.id.img_icon)).setImageDrawable(drawable);
        ((ImageView) offlineView.findViewById(R.id.img_icon)).setImageDrawable(drawable);
        TextView noContentTipText = ((TextView)noContentView.findViewById(R.id.txt_no_content));
        // The landscape layout's tip text and its retry view get the same fixed label.
        noContentTipText.setText("\u91cd\u8bd5");
        noContentTipText.setTextColor(0xFF000000);
        noContentTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        noContentView.setId(LANDSCAPE_NOT_CONTENT_LAYOUT_ID);
        // From here on, the field refers to the landscape layout's retry view, which calls reload
        // through its own listener.
        btn_no_content_refresh = ((TextView) noContentView.findViewById(R.id.btn_no_content_refresh));
        btn_no_content_refresh.setBackgroundDrawable(PageUiManager.getInstance().getMainActivityProxy().getDrawable(R.drawable.ic_btn_download));
        btn_no_content_refresh.setTextColor(PageUiManager.getInstance().getMainActivityProxy().getColor(R.color.btn_default));
        btn_no_content_refresh.setText("\u91cd\u8bd5");
        params2.addRule(RelativeLayout.BELOW, R.id.txt_offline);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params2.setMargins(  0,  PageUiManager.getInstance().getMainActivityProxy().getDimensionPixelSize(R.dimen.loading_frame_btn_margin_right),  0,  0);
        // The params built earlier for the retry button, placed below txt_offline, centered
        // horizontally and with a top margin, end up on the landscape retry view.
        btn_no_content_refresh.setLayoutParams(params2);
        btn_no_content_refresh.setOnClickListener(new NoContentRetryClickListener(this));

        params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // A nonzero content padding adds bottom padding to the content areas of both error
        // layouts.
        int offsetPadding = getContentPadding();
        if (offsetPadding!=0) {
            offlineView.findViewById(R.id.offline_content).setPadding(0,0,0,offsetPadding);
            noContentView.findViewById(R.id.relative_content).setPadding(0,0,0,offsetPadding);
        }

        // Both layouts share one params object and fill the offline layer; the visibility settings
        // below pick which one shows.
        relativeLayout.addView(offlineView, params);
        relativeLayout.addView(noContentView,params);

        pageList.add(relativeLayout);

        // Orientation is read once here: landscape shows the no-content layout and portrait shows
        // the offline layout, and nothing in this class switches them later.
        int orientation = getResources().getConfiguration().orientation;
        boolean bLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (bLandscape) {
            ((RelativeLayout) pageList.get(0)).findViewById(OFFLINE_LAYOUT_ID).setVisibility(View.GONE);
            ((RelativeLayout) pageList.get(0)).findViewById(LANDSCAPE_NOT_CONTENT_LAYOUT_ID).setVisibility(View.VISIBLE);
        } else {
            ((RelativeLayout) pageList.get(0)).findViewById(OFFLINE_LAYOUT_ID).setVisibility(View.VISIBLE);
            ((RelativeLayout) pageList.get(0)).findViewById(LANDSCAPE_NOT_CONTENT_LAYOUT_ID).setVisibility(View.GONE);
        }

        //尝试初始化
        offlineLayout = relativeLayout;

        // Child order sets drawing order: the loading screen, added last, covers the web layer,
        // which covers the offline layer, until the runnables hide layers.
        addView(offlineLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(webLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    }

    public final WebView getWebView() {
        return webView.getWebView();
    }

    public final ScrollHandleLayout getWebViewWrapper() {
        return webView;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final void setCallback(Object callback) {
        this.callback = callback;
    }

    /**
     * Applies any mobile proxy before each load, then hands the URL to the wrapper.
     */
    public final void loadUrl(String url) {
        applyProxy();
        webView.loadUrl(url);
        Logger2.logInfo("WebView loadUrl = " + url);
    }

    public final void postUrl(String url, byte[] postBody) {
        // The same proxy step as loadUrl runs before the body is posted.
        applyProxy();
        webView.postUrl(url, postBody);
        Logger2.logInfo("WebView postUrl = " + url);
    }


    /**
     * Only proxy types other than WIFI and NONE, with a non-empty host, change anything. The host
     * and port are passed, together with the inner WebView, to setProxy(WebView, String, int),
     * which is called by name with no target object on the page UI manager's extra-key class.
     */
    private void applyProxy() {
        NetworkProxyHelper proxyHelper = NetworkProxyHelper.getInstance(getContext());
        ProxyInfo proxyInfo = proxyHelper.detectProxy();
        if (proxyInfo.type != ProxyType.WIFI && proxyInfo.type != ProxyType.NONE) {
            String proxyHost = proxyInfo.proxyHost;
            int proxyPort = proxyInfo.proxyPort;
            if (!StringUtil.isEmpty(proxyHost)) {
                Class proxyChange = PageUiManager.getInstance().getExtraKeyClass();

                Class[] paramTypes = {WebView.class, String.class,
                        int.class};
                Object[] values = {webView.getWebView(), proxyHost,
                        proxyPort};

                ReflectUtil.invokeMethod(Void.class,
                        proxyChange, "setProxy", paramTypes, values);

            }
        }
    }

    /**
     * It always returns false, so InnerWebView.shouldShowHandle always returns false; because the
     * method is static, a subclass's own isFlagEnabled does not change what InnerWebView reads.
     */
    protected static boolean isFlagEnabled() {
        return false;
    }


    /**
     * Holds only the offline layer, at index 0, for the orientation lookups in the constructor.
     */
    private List pageList;

    /**
     * Distinct ids given to the two inflated error layouts, so each one can be found inside the
     * offline layer.
     */
    static final int OFFLINE_LAYOUT_ID = 2303046;
    static final int LANDSCAPE_NOT_CONTENT_LAYOUT_ID = 2303047;


    /**
     * Hands a ReloadRunnable to the platform provider's post(Runnable) method, invoked by name;
     * the retry listeners reach here on a tap.
     */
    public final void reload() {
        Class androidTask = PageUiManager.getInstance().getPlatformProvider().getClass();

        Class[] paramTypes = {Runnable.class};
        Object[] values = {new ReloadRunnable(this)};

        ReflectUtil.invokeMethodOn(Void.class,
                androidTask, "post", paramTypes, PageUiManager.getInstance().getPlatformProvider(), values);

    }

    public WebChromeClient createChromeClient(){
        // Called from the constructor, before any subclass fields are set.
        return new WebContainerChromeClient(this,activity);
    }



    /**
     * Height of the spacer added below the loading content; 0 adds none.
     */
    public int getTitleBarHeight(){
        return 0;
    }

    /**
     * Bottom margin for the web view in pixels; 0 leaves it unset.
     */
    public int getBottomMargin(){
        return 0;
    }

    /**
     * Bottom padding for the content of both error layouts; 0 keeps the padding as inflated.
     */
    public int getContentPadding(){
        return 0;
    }

    public DownloadListener createDownloadListener(WebView webView){
        return null ;
    }

    public WebViewClient createWebViewClient(){
        // The default client sends load errors to the offline screen and records their code.
        return new ErrorWebViewClient(this);
    }

    public int getCacheMode(){
        // The cache mode is applied once, in the constructor.
        return WebSettings.LOAD_NO_CACHE;
    }

    /**
     * 显示web服务器返回内容的界面.
     */
    public final void showWebContent() {

        // Posted the same way as reload, so the layer switch goes through the platform provider
        // instead of being applied directly.
        Class androidTask = PageUiManager.getInstance().getPlatformProvider().getClass();

        Class[] paramTypes = {Runnable.class};
        Object[] values = {new ShowWebContentRunnable(this)};

        ReflectUtil.invokeMethodOn(Void.class,
                androidTask, "post", paramTypes, PageUiManager.getInstance().getPlatformProvider(), values);

    }

    /**
     * 显示加载画面
     */
    public final void showLoadingView() {
        Class androidTask = PageUiManager.getInstance().getPlatformProvider().getClass();

        Class[] paramTypes = {Runnable.class};
        Object[] values = {new ShowLoadingRunnable(this)};

        ReflectUtil.invokeMethodOn(Void.class,
                androidTask, "post", paramTypes, PageUiManager.getInstance().getPlatformProvider(), values);

    }

    /**
     * 显示网页加载失败的画面
     */
    public final void showOfflineView() {

        Class androidTask = PageUiManager.getInstance().getPlatformProvider().getClass();

        Class[] paramTypes = {Runnable.class};
        Object[] values = {new ShowOfflineRunnable(this)};

        ReflectUtil.invokeMethodOn(Void.class,
                androidTask, "post", paramTypes, PageUiManager.getInstance().getPlatformProvider(), values);

    }


    public final void callJs(final String funcStr, final Object... params) {
        // Does nothing when webView is null; otherwise it queues a ScriptCallRunnable on this
        // view's own queue, so the script runs on the UI thread.
        if (webView != null) {
            post(new ScriptCallRunnable(this, params, funcStr));
        }
    }
}
