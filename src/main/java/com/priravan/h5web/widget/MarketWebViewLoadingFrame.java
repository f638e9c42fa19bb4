/*
 * Hosts a web view inside a frame that switches among three full-size screens: a spinner with an
 * optional tip, the loaded page (with an optional view pinned under it), and an offline screen
 * with portrait and landscape variants. A load starts by applying any mobile proxy and then
 * loading the URL. The chrome client shows the page once progress reaches 50 and no error has been
 * recorded. The web view client records the error code and shows the offline screen, and its retry
 * controls call reload, which shows the spinner again, clears isLoaded and mErrorCode, and asks
 * the reload listener to load again. Subclasses adjust layout, cache mode, clients and touch
 * handling through the overridable hook methods.
 */
package com.priravan.h5web.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.common.net.ApnInfo;
import com.priravan.common.net.Connectivity;
import com.priravan.common.ui.widget.ImageListAdapter;
import com.priravan.common.util.LogUtils;
import com.priravan.common.util.ReflectUtils;
import com.priravan.common.util.StringUtils;
import com.priravan.common.util.VersionUtils;
import com.priravan.h5web.InvokeHolder;
import com.priravan.plugin.h5web.R;
import com.priravan.plugin.util.LogPluginUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the scroll callback of ScrollWebView so onSChanged can watch the page's vertical
 * offset; the frame registers itself on the inner web view in createLoadedView.
 */
public class MarketWebViewLoadingFrame extends FrameLayout 
	implements ScrollWebView.OnScrollChangedListerner {
	
	/**
	 * Fixed view ids set in code so findViewById can reach the bottom view below the web view, the
	 * portrait offline layout and the landscape offline layout.
	 */
	private static final int ID_WEBVIEW_LOADING_BOTTOM = 2303045;
	
	/**
	 * Id of the portrait offline layout, used to toggle it against the landscape one.
	 */
	private static final int ID_LAYOUT_INNER_CONTAINNER = 2303046;
	
	/**
	 * Id of the landscape offline layout, used to toggle it against the portrait one.
	 */
	private static final int ID_LAYOUT_LANDSCAPE = 2303047;
    /**
     * Spinner-and-tip screen. It is added last in init, so it draws over the other two screens
     * while it is visible.
     */
    private View mLoadingView;
    
    /**
     * Offline screen holding both orientation layouts; onWebViewLoadFailed replaces its icons and
     * shows it.
     */
    private View mOfflineView;
    
    /**
     * The RelativeLayout returned by createLoadedView, which is the same object as container.
     */
    private View mLoadedView;
    private RelativeLayout container;
    
    /**
     * Returns the wrapper built in createLoadedView. It is still null while createLoadingView runs
     * during init, because the loading view is built first.
     */
    public FastScrollWebView getFastScrollWebView(){
    	return mWebView;
    }
    /**
     * Wrapper around the ScrollWebView; its getWebView() is the view that gets settings, clients
     * and loads.
     */
    private FastScrollWebView mWebView;
    
    
    /**
     * 
     * 默认加载H5网页
     */
    public static final int FROM_DEFAULT = 1;
    /**
     * 网页加载完毕
     */
    public static final int FROM_WEB_RECEIVED = 2;
    /**
     * 页面加载完成
     */
    public static final int FROM_WEB_LOADCOMPLETE = 3;
    /**
     * 网页加载错误
     */
    public static final int FROM_WEB_ERROR = 4;
    /**
     * 重新加载页面
     */
    public static final int FROM_WAB_RELOAD = 5;
    
    /**
     * Called by onSChanged once the page scrolls past one frame height; the return value is stored
     * back into ImageListAdapter.mNeedMonitorScrollOneScreen, so returning false stops further
     * calls.
     */
    public interface OnWebViewScrollListener{
    	/**
    	 * 
    	 * 返回是否监听下一屏
    	 * @return
    	 */
    	public boolean onScrollScreen();
    	
    }
    
    /**
     * Pair of callbacks reporting the start and end of a page load with the web view and URL.
     */
    public interface OnPageProgressInterface{
    	public void onWebPageStart(WebView webview, String url);
    	public void onWebPageFinished(WebView webview, String url);
    }
    
    /**
     * Set true by MarketWebChromeClient on the first progress report of 50 or more without an
     * error. It is cleared by reload and by every invokeJSMethod call, which lets a later progress
     * report switch to the loaded screen again.
     */
    private boolean isLoaded = false;
    
    public boolean isLoaded() {
		return isLoaded;
	}
    
    public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
    
    /**
     * Pads the whole frame, so all three screens lose the same height at the bottom.
     */
    public void setBottomPadding(int padding) {
        setPadding(0, 0, 0, padding);
    }
    
    /**
     * Context used to build every child view and handed to the chrome client and the JavaScript
     * interface.
     */
    private Activity mActivity;
    
    /**
     * Kept as Object: reload calls onReloadUrl directly when it implements OnReloadListener and
     * otherwise calls a no-argument onReloadUrl by reflection.
     */
    private Object mReloadListener;
    
    /**
     * Gets the tip text by calling getRandomTip on the tips manager through reflection, then
     * builds the screens with it; an empty tip hides the tip label.
     */
    public MarketWebViewLoadingFrame(Activity activity){
    	super(activity);
    	String tips = ReflectUtils.invoke(String.class, InvokeHolder.getInstance()
				.getTipsManager().getClass(), "getRandomTip", 
				null, InvokeHolder.getInstance().getTipsManager(), null);
    	// Must be set before init, because every create method builds its views with mActivity.
    	mActivity = activity;
    	init(tips);	
    }
    
    /**
     * Same as the other constructor, but with a tip supplied by the caller instead of a random
     * one.
     */
    public MarketWebViewLoadingFrame(Activity activity, String tips) {
        super(activity);
        mActivity = activity;
	    init(tips);
	}
    
    /**
     * Builds the three screens and stacks them at full size in the order offline, loaded, loading.
     * Later children draw on top, so the loading screen covers the others until a state method
     * changes visibility.
     */
    private void init(String tips){
    	mLoadingView = createLoadingView(tips);
	    mLoadedView = createLoadedView();
        // Created before createOfflineView, because that method appends the container it builds to
        // this list.
        offlineLayout = new ArrayList<RelativeLayout>();
	    mOfflineView = createOfflineView();
	    addView(mOfflineView, new LayoutParams(
	                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	    addView(mLoadedView, new LayoutParams(
	    				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	    addView(mLoadingView, new LayoutParams(
	    				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    
    /**
     * Returns the inner web view, not the wrapper; loadUrl and postUrl cast it to ScrollWebView.
     */
    public WebView getWebView(){
    	return mWebView.getWebView();
    }

    /**
     * Applies any APN proxy first, then marks the URL as trusted on the inner ScrollWebView, then
     * loads it through the wrapper.
     */
    public void loadUrl(String url) {
    	checkNetWork();
        ((ScrollWebView) mWebView.getWebView()).setTrustedUrl(url);
        mWebView.loadUrl(url);
        LogPluginUtils.i("WebView loadUrl = " + url);
    }
    
    /**
     * POST counterpart of loadUrl, with the same proxy and trusted-URL steps before the request is
     * sent.
     */
    public void postUrl(String url, byte[] postData) {
		checkNetWork();
		((ScrollWebView) mWebView.getWebView()).setTrustedUrl(url);
		mWebView.postUrl(url, postData);
		LogPluginUtils.i("WebView postUrl = " + url);
	}
    
    /**
     * Acts only when the connection is neither WiFi nor none and the APN has a non-empty proxy
     * host. In that case it calls the web page activity class's static setProxy by reflection with
     * the inner web view, the host and the port. In every other case it changes nothing.
     */
    private void checkNetWork(){
    	Connectivity conn = Connectivity.getInstance(getContext());
        ApnInfo apn = conn.getCurrentApnInfo();
        if (apn.getNetType() != Connectivity.NetType.WIFI
                && apn.getNetType() != Connectivity.NetType.NONE) {
            String proxyStr = apn.getProxy();
            int port = apn.getPort();
            if (!StringUtils.isEmpty(proxyStr)) {
                ReflectUtils.invokeStatic(Void.class, 
                        InvokeHolder.getInstance()
                        .getWebPageAcitivityClass(), "setProxy", 
                        new Class[]{WebView.class, String.class, int.class},
                        new Object[]{mWebView.getWebView(), proxyStr, port});

            }
        }
    }

    private TextView retryBtn;
	

    /**
     * Builds a centered vertical column with the spinner, then the styled tip label, then an
     * optional blank spacer at the bottom.
     */
    @SuppressLint("NewApi")
    private View createLoadingView(String tip) {
        MarketImageView progress = new MarketImageView(mActivity);
        progress.setImageDrawable(InvokeHolder.getInstance().getActivityProxy().
        		getDrawable(R.drawable.new_spinner));
        TextView mTextTips = new TextView(mActivity);
        int padding = InvokeHolder.getInstance().getActivityProxy()
				.getDimensionPixel(R.dimen.loading_frame_text_tip_padding);
        mTextTips.setPadding(padding, 0, padding, 0);
        mTextTips.setGravity(Gravity.CENTER_HORIZONTAL);
        
    	mTextTips.setTextColor(InvokeHolder.getInstance().getActivityProxy()
    			.getColor(R.color.loading_tips_color));
		// The dimension is already resolved to pixels, so the size is set in raw pixels rather
		// than scaled again.
		mTextTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				InvokeHolder.getInstance().getActivityProxy()
				.getDimensionPixel(R.dimen.loading_tips_size));
		mTextTips.setBackgroundDrawable(
				InvokeHolder.getInstance().getActivityProxy().getDrawable(
						R.drawable.bg_loading));
		// An empty or missing tip hides the label with GONE, so it takes no space and the spinner
		// alone is centered.
		if(StringUtils.isEmpty(tip)){
			mTextTips.setVisibility(View.GONE);
		} else {
			mTextTips.setVisibility(View.VISIBLE);
			mTextTips.setText(tip);
		}
		
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(progress, lp);
		// A new LayoutParams is needed because the first one is already attached to the spinner.
		lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = InvokeHolder.getInstance().getActivityProxy()
				.getDimensionPixel(R.dimen.tip_top_bottom);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		int margin = InvokeHolder.getInstance().getActivityProxy()
				.getDimensionPixel(R.dimen.loading_frame_text_tip_margin);
		lp.leftMargin = margin;
		lp.rightMargin = margin;
		layout.addView(mTextTips, lp);
		layout.setBackgroundColor(InvokeHolder.getInstance().getActivityProxy()
				.getColor(R.color.bg_page));
		// The spacer makes the centered block taller, which shifts the spinner and tip up by half
		// its height; for example, a hook value of 100px raises them by 50px. A value of 0 adds no
		// spacer.
		padding = getLoadingViewPaddingBottom();
    	if(padding != 0){
    		lp = new LinearLayout.LayoutParams(
    				LayoutParams.MATCH_PARENT, padding);
    		View paddingView = new View(mActivity);
    		layout.addView(paddingView, lp);
    	}
		return layout;

    }
    
    /**
     * Hook: a non-null view is pinned to the bottom of the loaded container and the web view is
     * laid out above it.
     */
    protected View getViewUnderWebView(){
    	return null;
    }
    
    /**
     * Hook forwarded to FastScrollWebView through the anonymous subclass in createLoadedView.
     */
    protected boolean isInterceptEventAtferScroll(){
    	return false;
    }

    /**
     * Builds the container holding the optional bottom view and the configured web view, wires in
     * the clients, the JavaScript interface and the download listener, and applies the
     * bottom-margin hook.
     */
    @SuppressLint("SetJavaScriptEnabled") @TargetApi(Build.VERSION_CODES.HONEYCOMB) 
    protected View createLoadedView() {
    	
    	container = new RelativeLayout(mActivity);
    	View btmView = getViewUnderWebView();
    	if(btmView != null){
    		// The id lets the web view's ABOVE rule refer to this view.
    		btmView.setId(ID_WEBVIEW_LOADING_BOTTOM);
    		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
    				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    		rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    		container.addView(btmView, rp);
    	}
        // Anonymous subclass so the wrapper's intercept decision follows this frame's overridable
        // hook.
        mWebView = new FastScrollWebView(mActivity){
        	@Override
        	protected boolean isInterceptEventAtferScroll() {
        		return MarketWebViewLoadingFrame.this.isInterceptEventAtferScroll();
        	}
        };
        ((ScrollWebView) mWebView.getWebView()).setOnScrollChangedListerner(this);
        mWebView.setFastScrollBarBackground(InvokeHolder.getInstance().
        		getActivityProxy().getDrawable(R.drawable.inner_browse_thrumb));
        // Multiple-window support together with script-opened windows is what allows the chrome
        // client's onCreateWindow to run.
        WebSettings webSetting = mWebView.getWebView().getSettings();
        webSetting.setSupportMultipleWindows(true);
        // Taken from a hook, which returns LOAD_NO_CACHE unless a subclass overrides it.
        webSetting.setCacheMode(getWebViewCacheMode());
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSavePassword(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Wide viewport plus overview mode makes pages built for a wider layout start zoomed out
        // to the screen width.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        
        // Pinch zoom stays on; from Honeycomb onward the on-screen zoom buttons are hidden.
        webSetting.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	webSetting.setDisplayZoomControls(false);
        }
        
        // Database and app cache storage are enabled only from KitKat, with paths in the
        // app-private "database" and "cache" directories that getDir creates when missing.
        if(VersionUtils.hasKitKat()){
        	webSetting.setDatabaseEnabled(true);
        	String databasePath = getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        	webSetting.setDatabasePath(databasePath);
        	webSetting.setAppCacheEnabled(true);
        	String appCaceDir = getContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        	webSetting.setAppCachePath(appCaceDir);
        }
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WebView.setWebContentsDebuggingEnabled(LogUtils.isDebugable());
        }
        
        // The storage paths are set on every API level, while the storage itself is enabled only
        // in the KitKat branch above.
        String databasePath = getContext().getDir("database", Context.MODE_PRIVATE).getPath();
    	webSetting.setDatabasePath(databasePath);
    	String appCaceDir = getContext().getDir("cache", Context.MODE_PRIVATE).getPath();
    	webSetting.setAppCachePath(appCaceDir);

        // Both clients come from overridable factories; the default ones drive the switching among
        // the loading, loaded and offline screens.
        mWebView.getWebView().setWebChromeClient(getWebChromeClient());
        mWebView.getWebView().setWebViewClient(getWebViewClient());
        // Exposes the JavaScript interface object to page scripts as a global under its
        // INTERFACE_NAME.
        mWebView.getWebView().addJavascriptInterface(new 
        		AnzhiH5JavaScriptInterface(mActivity), AnzhiH5JavaScriptInterface.INTERFACE_NAME);
        
        mWebView.requestFocusFromTouch();
        // setWebContentsDebuggingEnabled is a static, process-wide switch, so the value set here
        // from InvokeHolder.DEBUG_MODEL is the one in effect when this method returns.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WebView.setWebContentsDebuggingEnabled(InvokeHolder.DEBUG_MODEL);
        }
        mWebView.setBackgroundColor(InvokeHolder.getInstance().getActivityProxy()
				.getColor(R.color.bg_page));
        // The hook returns null by default, which leaves the web view with no download listener.
        mWebView.getWebView().setDownloadListener(getDownloadListener(mWebView.getWebView()));
        // The web view fills the container, sits above the bottom view when there is one, and
        // keeps a bottom margin when the hook returns a nonzero value.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
        				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if(btmView != null){
        	rp.addRule(RelativeLayout.ABOVE, ID_WEBVIEW_LOADING_BOTTOM);
        }
        
        int margin = getLoadedViewBottomMargin();
        if(margin != 0){
        	rp.bottomMargin = margin;
        }
        container.addView(mWebView, rp);
        return container;
    }
    /**
     * Shared by the portrait and landscape layouts; both fill the offline container and are
     * centered in it.
     */
    private RelativeLayout.LayoutParams layout_lp = null;
    /**
     * Inflates the portrait and landscape offline layouts into one RelativeLayout. Both get the
     * same no-content icon and a retry control that calls reload. Only the layout matching the
     * current orientation is shown, and the container is recorded in offlineLayout so
     * changeOfflineView can switch it later.
     */
    public View createOfflineView() {
        RelativeLayout offline = new RelativeLayout(mActivity);
        offline.setLayoutParams(new RelativeLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View portrait = InvokeHolder.getInstance().getActivityProxy().inflate(
        		R.layout.offline_layout);
        portrait.setId(ID_LAYOUT_INNER_CONTAINNER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        		InvokeHolder.getInstance().getActivityProxy().getDimensionPixel(
        				R.dimen.loading_frame_btn_width),
                                InvokeHolder.getInstance().getActivityProxy().
                                getDimensionPixel(R.dimen.list_item_op_height));
        View retryButton = portrait.findViewById(R.id.btn_offline_refresh);
        ImageView retryIv = (ImageView) portrait.findViewById(R.id.bg_offline_refresh);
        
        retryIv.setImageDrawable(InvokeHolder.getInstance().getActivityProxy().
        		getDrawable(R.drawable.bg_offline_refresh));
        retryButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        // The landscape layout gets its icon, retry image, text and click handler set in code, as
        // the portrait one does above.
        View landScape = InvokeHolder.getInstance().getActivityProxy().inflate(R.layout.landscape_btn_no_content_layout);
        landScape.setId(ID_LAYOUT_LANDSCAPE) ;
        Drawable noContentDrawable = InvokeHolder.getInstance().getActivityProxy().
        		getDrawable(R.drawable.bg_no_comment);
        ImageView img = (ImageView) landScape.findViewById(R.id.img_icon);
        img.setImageDrawable(noContentDrawable);
        ImageView portraitImg = (ImageView)portrait.findViewById(R.id.img_icon);
        portraitImg.setImageDrawable(noContentDrawable);
        TextView text = (TextView) landScape.findViewById(R.id.txt_no_content) ;
        View retryLButton = landScape.findViewById(R.id.btn_offline_refresh);
        ImageView retryLIv = (ImageView) landScape.findViewById(R.id.bg_offline_refresh);
        retryLIv.setImageDrawable(InvokeHolder.getInstance().getActivityProxy().
            getDrawable(R.drawable.bg_offline_refresh));
        // Only the landscape text is set in code; the portrait layout keeps the text from its own
        // resource.
        text.setText("网络不给力，请点击刷新重试");
        retryLButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        layout_lp  = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) ;
        layout_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The hook's padding goes on the inner content views, so the centered content moves up
        // without shrinking the outer container.
        int padding = getOfflineViewPaddingBottom();
        if(padding != 0){
        	portrait.findViewById(R.id.offline_content).setPadding(0, 0, 0, padding);
        	landScape.findViewById(R.id.relative_content).setPadding(0, 0, 0, padding);
        }
        offline.addView(portrait, layout_lp);
        offline.addView(landScape, layout_lp) ;
        offlineLayout.add(offline);
        // The layout that does not match the orientation is set to GONE rather than INVISIBLE, so
        // it takes no space.
        if(isLandscape()){
            offline.findViewById(ID_LAYOUT_INNER_CONTAINNER).setVisibility(View.GONE) ;
            offline.findViewById(ID_LAYOUT_LANDSCAPE).setVisibility(View.VISIBLE) ;
        } else{
            offline.findViewById(ID_LAYOUT_INNER_CONTAINNER).setVisibility(View.VISIBLE) ;
            offline.findViewById(ID_LAYOUT_LANDSCAPE).setVisibility(View.GONE) ;
        }
        return offline;
    }
    /**
     * Every offline container built by createOfflineView, so changeOfflineView can update all of
     * them.
     */
    private List<RelativeLayout> offlineLayout;
    private boolean isLandscape(){
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ;
    }
    /**
     * Re-applies the orientation rule to every recorded offline container. This class does not
     * call it itself, so a caller must invoke it after the configuration changes.
     */
    public void changeOfflineView(){
        for(int i = 0 ; i < offlineLayout.size(); i++){
           if(offlineLayout != null){
               if(isLandscape()){
                   offlineLayout.get(i).findViewById(ID_LAYOUT_INNER_CONTAINNER).setVisibility(View.GONE) ;
                   offlineLayout.get(i).findViewById(ID_LAYOUT_LANDSCAPE).setVisibility(View.VISIBLE) ;
               } else{
                   offlineLayout.get(i).findViewById(ID_LAYOUT_INNER_CONTAINNER).setVisibility(View.VISIBLE) ;
                   offlineLayout.get(i).findViewById(ID_LAYOUT_LANDSCAPE).setVisibility(View.GONE) ;
               }
           }
        }
    }
    
    /**
     * Posts a runnable through a reflective call to the application's post method. The runnable
     * shows the loading screen and clears isLoaded and mErrorCode, so the next progress report of
     * 50 or more can show the page. It then asks the reload listener to load again; with no
     * listener, the loading screen stays up.
     */
    public void reload(){
    	ReflectUtils.invoke(Void.class, InvokeHolder.getInstance().getApplication()
    			.getClass(), "post", new Class[]{Runnable.class},
    			InvokeHolder.getInstance().getApplication(), new Object[]{
    		new Runnable() {
                
                @Override
                public void run() {
                	MarketWebViewLoadingFrame.this.mOfflineView.setVisibility(View.GONE);
                    mLoadedView.setVisibility(View.GONE);
                    mLoadingView.setVisibility(View.VISIBLE);
                    isLoaded = false;
                    mErrorCode = 0;
                    if(mReloadListener != null){
                    	if(mReloadListener instanceof OnReloadListener){
                    		((OnReloadListener) mReloadListener).onReloadUrl();
                    	} else{	
                    		ReflectUtils.invoke(Void.class, mReloadListener.getClass(), 
                    				"onReloadUrl", null, mReloadListener, null);
                    	}
                    }
                }
            }
    	});
    	
    }

    /**
     * Factory for the chrome client; the default one switches to the loaded screen based on
     * progress.
     */
    public WebChromeClient getWebChromeClient() {
        return new MarketWebChromeClient(mActivity);
    }
    
    /**
     * Layout hooks for subclasses; a return of 0 means no spacer, margin or padding is added.
     */
    public int getLoadingViewPaddingBottom(){
    	return 0;
    }
    
    public int getLoadedViewBottomMargin(){
    	return 0;
    }
    
    public int getOfflineViewPaddingBottom(){
    	return 0;
    }

    /**
     * Hook whose default of null installs no download handling on the web view.
     */
    public DownloadListener getDownloadListener(WebView wv) {
        return null;

    }
    
    /**
     * Last code passed to onReceivedError. While it is nonzero, MarketWebChromeClient will not
     * show the loaded screen; reload sets it back to 0.
     */
    private int mErrorCode = 0;
    
    /**
     * Factory for the web view client; the default one reports load errors to the offline screen.
     */
    public WebViewClient getWebViewClient() {
		return new MarketWebViewClient();
	}
    
    /**
     * Default cache mode skips the cache, so every load goes to the network.
     */
    public int getWebViewCacheMode(){
    	return WebSettings.LOAD_NO_CACHE;
    }
    
    /**
     * Typed form of the reload callback, which reload calls without reflection.
     */
    public static interface OnReloadListener{
    	public void onReloadUrl();
    }
    
    /**
     * Takes any object; see mReloadListener for how the call is dispatched.
     */
    public void setOnReloadListener(Object listener){
    	mReloadListener = listener;
    }
    
    /**
     * Inserts the view as the wrapper's first child at the top-left with the given pixel height,
     * then sends that height in density-independent units to the page's setHeaderHeight. For
     * example, 150px at density 1.5 sends 100.
     */
    public void setHeaderView(View view, int height){
    	if(mWebView != null){
    		mWebView.addView(view, 0, new AbsoluteLayout.LayoutParams(
    				LayoutParams.MATCH_PARENT, height, 0, 0));
    		invokeJSMethod("setHeaderHeight", (int) (height / 
    				getResources().getDisplayMetrics().density));
    	}
    }
    
    /**
     * Sends load errors to the offline screen.
     */
    class MarketWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			LogPluginUtils.e("errorCode " + errorCode);
			// Stored before the failure screen is posted, so any later progress report sees the
			// error and keeps the loaded screen hidden.
			mErrorCode = errorCode;
			onWebViewLoadFailed();
		}
    	
    }
    
    /**
     * Posts, through the application's post method, a switch that shows only the loaded screen.
     */
    public void onWebViewLoadCompleted(){
    	ReflectUtils.invoke(Void.class, InvokeHolder.getInstance().getApplication()
    			.getClass(), "post", new Class[]{Runnable.class},
    			InvokeHolder.getInstance().getApplication(), 
    			new Object[]{
    		new Runnable() {
                
                @Override
                public void run() {
                    mOfflineView.setVisibility(View.GONE);
                    mLoadingView.setVisibility(View.GONE);
                    mLoadedView.setVisibility(View.VISIBLE);
                }
            }
    	});
    }
    
    /**
     * Posts, through the application's post method, a switch that shows only the loading screen.
     */
    public void onWebViewLoading(){
    	ReflectUtils.invoke(Void.class, InvokeHolder.getInstance().getApplication()
    			.getClass(), "post", new Class[]{Runnable.class},
    			InvokeHolder.getInstance().getApplication(), new Object[]{
    		new Runnable() {
                
                @Override
                public void run() {
               	 mOfflineView.setVisibility(View.GONE);
               	 mLoadingView.setVisibility(View.VISIBLE);
                 mLoadedView.setVisibility(View.GONE);
                }
            }
    	});
   }
    
    /**
     * Posts a runnable that gets the offline drawable from the no-content image manager by
     * reflection, passing the manager's DEFAULT_OFFLINE value and true. The runnable puts that
     * drawable on both orientation layouts and then shows only the offline screen.
     */
    public void onWebViewLoadFailed() {
    	
    	ReflectUtils.invoke(Void.class, InvokeHolder.getInstance().getApplication()
    			.getClass(), "post", new Class[]{Runnable.class},
    			InvokeHolder.getInstance().getApplication(), new Object[]{
    		new Runnable() {
                
                @Override
                public void run() {
                	Drawable drawable = 
                			ReflectUtils.invoke(Drawable.class,
                					InvokeHolder.getInstance().
                					getNoContentImgManager().getClass(),
                					"getNoContentImgDrawable", 
                					new Class[]{int.class, boolean.class},
                					InvokeHolder.getInstance().getNoContentImgManager(),
                					new Object[]{
                					ReflectUtils.getValue(int.class, 
                							InvokeHolder.getInstance()
                							.getNoContentImgManager().getClass(), 
                							"DEFAULT_OFFLINE", null, false), true
                					});
                	if(drawable != null){
                		ImageView img1 = (ImageView) mOfflineView.
                        		findViewById(ID_LAYOUT_LANDSCAPE).findViewById(R.id.img_icon);
                        ImageView img2 = 
                        		(ImageView)mOfflineView.findViewById(ID_LAYOUT_INNER_CONTAINNER).
                        		findViewById(R.id.img_icon);
                        // Both icons are replaced together, and only when both layouts contain
                        // one.
                        if(img1 != null && img2 != null){
                        	if(drawable instanceof BitmapDrawable){
				                // The icon size is the bitmap size times the screen density
				                // divided by the manager's IMG_NO_CONTENT_SCALE. For example, a
				                // 300x240 bitmap at density 2 with a scale of 3 becomes 200x160
				                // px.
				                float scale = mActivity.getResources().getDisplayMetrics().density;
				                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) img1.getLayoutParams() ;
				                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) img2.getLayoutParams() ;
				                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
				                if(bitmap != null){
				                	float bScale = ReflectUtils.getValue(float.class, 
				                			InvokeHolder.getInstance().getNoContentImgManager()
				                			.getClass(), "IMG_NO_CONTENT_SCALE", null, false);
				                	int height = (int)(bitmap.getHeight() * scale / bScale);
				                	int width = (int)(bitmap.getWidth() * scale / bScale);
				                	lp1.height = height;
				                	lp2.height = height;
				                	lp1.width = width;
				                	lp2.width = width;
				                	img1.setLayoutParams(lp1);
				                	img2.setLayoutParams(lp2);
				                }
                        	}
			                img1.setImageDrawable(drawable) ;
			                img2.setImageDrawable(drawable);
                        }
                	}
                
                    // The offline screen is shown even when no drawable came back; in that case
                    // the icons set in createOfflineView stay.
                    mOfflineView.setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.GONE);
                    mLoadedView.setVisibility(View.GONE);
                }
            }
    	});

    }
    
    /**
     * Shows the loaded screen once enough of the page has arrived, instead of waiting for the load
     * to finish.
     */
    class MarketWebChromeClient extends AnzhiWebChromeClient{

    	MarketWebChromeClient(Activity act) {
    		super(act);
		}

		@Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogPluginUtils.e("onProgressChanged " + newProgress + ", isLoaded " + MarketWebViewLoadingFrame.this.isLoaded);
            // Switches at most once per load. isLoaded blocks repeat posts, and a nonzero
            // mErrorCode keeps the error screen up. For example, with progress reports of 30, 60
            // and 100 and no error, only 60 triggers the switch.
            if(newProgress >= 50 && !MarketWebViewLoadingFrame.this.isLoaded && mErrorCode == 0){
            	MarketWebViewLoadingFrame.this.isLoaded = true;
            	onWebViewLoadCompleted();
            }
            
        }
        
    }
	
	/**
	 * Chrome client that routes JavaScript alerts to an activity dialog and opens pop-up windows
	 * in a separate activity.
	 */
	public static class AnzhiWebChromeClient extends WebChromeClient{
		Activity act;
		
		public AnzhiWebChromeClient(Activity act){
			this.act = act;
		}
		
		/**
		 * For a non-empty message and a running activity, it calls the activity's showDialogSafe
		 * by reflection with the web page activity's DIALOG_JS_ALERT value and a Bundle holding
		 * the message under "MSG". The result is cancelled in every case and true is returned, so
		 * the page's alert returns at once and the web view shows no dialog of its own.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			LogPluginUtils.e(this + " onJsAlert() message=" + message);
			if (!StringUtils.isEmpty(message)){
				if (act != null && !act.isFinishing()){
					Bundle bundle = new Bundle();
					bundle.putString("MSG", message);
					ReflectUtils.invoke(Void.class, act.getClass(), "showDialogSafe",
							new Class[]{int.class, Bundle.class}, act, 
							new Object[]{ReflectUtils.getValue(int.class, 
									InvokeHolder.getInstance()
									.getWebPageAcitivityClass(), 
									"DIALOG_JS_ALERT", 
									null, false), bundle});
				}
			}
			
			result.cancel();
			return true;
		}
		
		/**
		 * Logs the message and otherwise keeps the default confirm handling.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			LogPluginUtils.e(this + ",onJsConfirm() message=" + message);
			return super.onJsConfirm(view, url, message, result);
		}

		/**
		 * Logs the message and otherwise keeps the default prompt handling.
		 */
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			LogPluginUtils.e(this + ",onJsPrompt() message=" + message);
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		
		/**
		 * Gives the page a fresh, unattached WebView for the new window. The first navigation in
		 * that window is caught and opened in WebPageActivity, with the URL passed as EXTRA_URL,
		 * instead of being loaded there.
		 */
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			LogPluginUtils.e(this + ",onCreateWindow() isDialog " + isDialog + ", isUserGesture " +
					isUserGesture + ", resultMsg " + resultMsg);
			WebView newWebView = new WebView(view.getContext());
			newWebView.setWebViewClient(new WebViewClient(){

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					LogUtils.e(this + ",onCreateWindow() inner shouldOverrideUrlLoading url " + url);
					Intent intent = new Intent();
					intent.setClassName(act, "com.priravan.market.ui.WebPageActivity");
					intent.putExtra("EXTRA_URL", url);
					act.startActivity(intent);
					// The popup has handed its page on, so it is released once this callback returns.
					final WebView popup = view;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							popup.destroy();
						}
					});
					// Returning true stops the popup from loading the URL itself.
					return true;
				}
				
			});
		    // The new window only receives the web view once it is set on the transport in
		    // resultMsg and the message is sent.
		    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		    transport.setWebView(newWebView);
		    resultMsg.sendToTarget();
		    return true;
		}
	}
	
	/**
	 * Variant that can pass a drag at the top of its content to an outer ViewGroup, so that group
	 * can take over scrolling.
	 */
	public static class ObservableMarketWebViewLoadingFrame extends MarketWebViewLoadingFrame {

		public ObservableMarketWebViewLoadingFrame(Activity activity) {
			super(activity);
		}

		@Override
		public DownloadListener getDownloadListener(WebView wv) {
			return null;
		}
		
		/**
		 * The last move event copy, whether the outer group has already taken the current gesture,
		 * and the group to offer moves to.
		 */
		private MotionEvent mPrevMoveEvent;
		private boolean mIntercepted;
		private ViewGroup mTouchInterceptionViewGroup;
		
		public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
			mTouchInterceptionViewGroup = viewGroup;
		}

		/**
		 * Without an interception group set, it behaves like FrameLayout. Otherwise, from
		 * Honeycomb onward, each move made while the frame is scrolled to the top is offered to
		 * the group's onInterceptTouchEvent.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (mTouchInterceptionViewGroup == null) {
				return super.onTouchEvent(ev);
			}

			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (mPrevMoveEvent == null) {
					mPrevMoveEvent = ev;
				}
				mPrevMoveEvent = MotionEvent.obtainNoHistory(ev);
				if (VersionUtils.hasHoneycomb()) {
				    if (getScrollY() == 0) {
				        // Once the group has taken the gesture, later moves at the top return
				        // false until a DOWN, UP or CANCEL clears the flag.
				        if (!mIntercepted) {
				            ViewGroup parent;
				            if (mTouchInterceptionViewGroup == null) {
				                parent = (ViewGroup) getParent();
				            } else {
				                parent = mTouchInterceptionViewGroup;
				            }
				            MotionEvent event = MotionEvent.obtainNoHistory(ev);
				            // When the group accepts, a copy of the move is replayed to it as
				            // ACTION_DOWN on a later frame, after its mNeedIntecept field is set
				            // true by reflection. This frame gets the original event as CANCEL so
				            // its own gesture ends.
				            if (parent.onInterceptTouchEvent(event)) {
				                mIntercepted = true;
				                // Send the copied event to the parent as an ACTION_DOWN event
				                event.setAction(MotionEvent.ACTION_DOWN);
				                final ViewGroup group = parent;
				                post(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        ReflectUtils.setValue(boolean.class, group.getClass(), 
                                                "mNeedIntecept", group, true, true);
                                        group.dispatchTouchEvent(event);
                                        
                                    }
                                });
				                // Convert ev to CANCEL event and pass it to super
				                ev.setAction(MotionEvent.ACTION_CANCEL);
				                super.onTouchEvent(ev);
				                return false;
				            }
				            return super.onTouchEvent(ev);
				        }
				        return false;
				    }
				}
				break;
			// Each new or ended gesture allows the group to be asked again.
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mIntercepted = false;
				break;
			}
			return super.onTouchEvent(ev);
		}

		
	}

	/**
	 * Acts only when a scroll listener is set and ImageListAdapter.mNeedMonitorScrollOneScreen is
	 * true. Once the vertical offset t exceeds the frame's positive height, the listener's answer
	 * becomes the new flag. For example, with an 800px frame, scrolling to t=801 asks the
	 * listener; if it returns false, later scrolls skip it.
	 */
	@Override
	public void onSChanged(int l, int t, int oldl, int oldt) {
		if(scrollListener != null){
			if(ImageListAdapter.mNeedMonitorScrollOneScreen){
				if(t > this.getHeight()){
					if(getHeight() > 0){
						ImageListAdapter.mNeedMonitorScrollOneScreen  = scrollListener.onScrollScreen();
					}
				}
			}
		}
	}


	/**
	 * Receives the one-screen scroll notice from onSChanged; null turns that check off.
	 */
	private OnWebViewScrollListener scrollListener;

	public void setScrollListener(OnWebViewScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	/**
	 * 发送JS数据
	 * @param methodName 
	 */
	public void invokeJSMethod(final String methodName,final Object... args) {

        // Builds and loads a javascript: URL from a runnable posted to this view. Strings are
        // wrapped in single quotes with backslashes and quotes escaped, Integer and Long values
        // are inserted as they are, and other types are logged and skipped. For example, ("f",
        // "it's", 3) loads javascript:f('it\'s',3).
        if (mWebView != null) {
            post(new Runnable() {

                @Override
                public void run() {
                    String params = "";
                    if (args != null && args.length > 0) {
                        for (int i = 0; i < args.length; i++) {
                        	Object o = args[i];
                        	if (o instanceof CharSequence) {
                        		// escape so the value stays inside the JS string literal
                        		String escaped = o.toString().replace("\\", "\\\\").replace("'", "\\'");
                        		params += "'" + escaped + "'";
                        	} else if (o instanceof Integer ||
                        			o instanceof Long) {
                        		params += o;
                        	} else {
                        		LogPluginUtils.e("Unsupport datatype " + o);
                        		continue;
                        	}
                            if (i != args.length - 1)
                                params += ",";
                        }

                    }
                    // With no usable arguments, the call uses empty parentheses. Both branches
                    // clear isLoaded, so the next progress report of 50 or more calls
                    // onWebViewLoadCompleted again.
                    if (params.equals("") || params.equals(",")){
                        isLoaded = false;
                        LogPluginUtils.e( "loadUrl " + String.format("javascript:%s()", methodName));
                        mWebView.loadUrl(
                                String.format("javascript:%s()", methodName));
                    }else{
                        isLoaded = false;
                        LogPluginUtils.e("loadUrl " + String.format("javascript:%s(%s)", methodName, params));
                        mWebView.loadUrl(
                                String.format("javascript:%s(%s)", methodName, params));
                    }
                }
            });
            
        }
    }
	
	/**
	 * Callback carrying the URL of a page that finished loading.
	 */
	public static interface OnLoadCompleteInterface{
		void onLoadComplete(String url);
	}
	
	/**
	 * Callback carrying a received page title together with one of the FROM_ constants.
	 */
	public interface OnReceicedTittleInterface {    
       public void onReceivedTittle(WebView webView, String title, int currentFrom) ;
	}
	

    
}
