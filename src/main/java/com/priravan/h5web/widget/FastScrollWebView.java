/*
 * Wraps a WebView in an absolute layout with a button that serves as a draggable fast-scroll
 * thumb. The WebView's scroll callbacks move the thumb in proportion to the page position, and
 * show it during a user-driven move when the scaled content is at least twice the view height.
 * Dragging the thumb in this container's onTouchEvent scrolls the WebView by the inverse ratio.
 * Each finger lift starts a background poll that, once the scroll position stops changing, posts
 * messages to the handler, which hides the thumb; an optional listener receives fling and idle
 * callbacks, either through its interface or by reflection.
 */
package com.priravan.h5web.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.priravan.common.ui.widget.IScrollFlingAndIdleListener;
import com.priravan.common.util.ReflectUtils;
import com.priravan.plugin.framework.BySDKLibInvoke;
import com.priravan.plugin.util.LogPluginUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 对android内置浏览器进行了用于快速滚动的封装
 */
public class FastScrollWebView extends AbsoluteLayout {
    /**
     * 滑动容器
     */
    private WebView mWebView;
    /**
     * 显示可滑动的指示控件
     */
    private Button mBtnFastScroll;
    /**
     * True only when the current gesture began with a down inside the thumb while the bar is
     * eligible; move events drag the page only while it is set.
     */
    private boolean isMoved = false;
    /**
     * onLayout sizes the thumb from this drawable's intrinsic size, so both background setters
     * keep it in step with the button's background.
     */
    private Drawable mFastScrollBarDrawable;
    
    /**
     * Held as Object so that a listener which does not implement IScrollFlingAndIdleListener can
     * still be called by method name through reflection.
     */
    private Object scrollFlingAndIdleListener;
    
    /**
     * 获取滑动容器
     * 
     * @return 滑动容器
     */
    public WebView getWebView() {
        return mWebView;
    }
    
    /**
     * 设置快速滚动条的是否可见
     * 
     * @param visible
     */
    public void setFastScrollBarEnable(boolean visible) {
        mBtnFastScroll.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    /**
     * 设置快速滚动条背景
     * 
     * @param resId
     */
    public void setFastScrollBarResourceId(int resId) {
        mBtnFastScroll.setBackgroundResource(resId);
        
        // Kept so that onLayout sizes the thumb from the same resource that the button draws.
        mFastScrollBarDrawable = getContext().getResources().getDrawable(resId);
    }
    
    /**
     * 设置快速滚动条背景
     * 
     * @param d
     */
    public void setFastScrollBarBackground(Drawable d) {
        mBtnFastScroll.setBackgroundDrawable(d);
        mFastScrollBarDrawable = d;
    }
    
    @BySDKLibInvoke
    public void setScrollFlingAndIdleListener(Object scrollFlingAndIdleListener) {
      this.scrollFlingAndIdleListener = scrollFlingAndIdleListener;
    }
    
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view. Message 0 means scrolling has stopped and message 1 hides the thumb.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            
            switch (msg.what) {
                case 0:// 已经停下来
                    // Stop is relayed as a separate hide message with zero delay, so the hiding
                    // runs on a later pass through the queue rather than inline.
                    Message hideMsg = handler.obtainMessage();
                    hideMsg.what = 1;
                    handler.sendMessageDelayed(hideMsg, 0);
                    break;
                case 1:// 准备隐藏掉
                    mBtnFastScroll.setVisibility(View.INVISIBLE);
                    break;
            
                default:
                    break;
            }
        }
    };
    
    /**
     * Starts at -1 so the first poll records the position instead of reporting a stop. The value
     * persists across runs: if the page rests at 800 and is lifted again without moving, the next
     * run matches 800 at once and reports a stop.
     */
    private int prePosition = -1;
    
    /**
     * Set by any nonzero vertical step in onInterceptTouchEvent and cleared on lift;
     * onScrollChanged reveals the thumb only while it is set, so scrolls after the lift, such as
     * flings, do not show it.
     */
    private boolean manual = false;
    
    private Runnable detectPositionTask = new Runnable() {
        
        @Override
        public synchronized void run() {
            // Blocking loop with a one second sleep, so it must not run on the UI thread. Runs
            // started by quick lifts take turns, so they do not race on prePosition.
            while (true) {
                // Trace: the first poll reads 300 and records it, one second later reads 500 and
                // records it, a second after that reads 500 again and reports a stop. The thumb
                // therefore hides at least one second after motion ends.
                if (prePosition == mWebView.getScrollY()) {// 现位置没有变化
                    Message stoppedMsg = handler.obtainMessage();
                    stoppedMsg.what = 0;
                    handler.sendMessage(stoppedMsg);
                    break;
                } else {
                    prePosition = mWebView.getScrollY();
                }
                SystemClock.sleep(1000);
            }
        }
    };
    
    public FastScrollWebView(Context context) {
        super(context);
        
        // Both children are created here, before any layout or touch method can use them.
        initView();
    }
    
    private float startY = 0;
    private float dy = 0.0f;
    
    /**
     * Hook for subclasses: returning true turns on the parent-intercept control and the listener
     * callbacks in the inner WebView's dispatchTouchEvent; the default false leaves them off.
     */
    protected boolean isInterceptEventAtferScroll() {
        return false;
    }
    
    @SuppressLint("NewApi")
    private void initView() {
        mBtnFastScroll = new Button(getContext());
        // Captures the default background so that onLayout has a drawable to size the thumb from
        // before either setter is called.
        mFastScrollBarDrawable = mBtnFastScroll.getBackground();
        mBtnFastScroll.setVisibility(View.GONE);
        
        mWebView = new ScrollWebView(getContext()) {
            // Mirrors whether the page was last seen scrolled away from the top (scrollY not 0).
            boolean hasScrolledInTouch = false;
            
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
            }
            
            protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
                
                int height = this.getHeight();
                int contentHeight = this.getContentHeight();
                float scale = this.getScale();
                // Ratio of scrollable distance to thumb travel. Example: height 1000, content 3000
                // at scale 1, thumb 100 gives (3000-1000)/(1000-100) ≈ 2.22, so scrollY 900 places
                // the thumb top at 405.
                float s = (contentHeight * scale - height) / (height - mBtnFastScroll.getHeight()) * 1.0f;
                
                // Moves the thumb only vertically and keeps its left and right; onLayout later
                // reuses this top through getTop().
                mBtnFastScroll.layout(mBtnFastScroll.getLeft(), (int) (scrollY / s), mBtnFastScroll.getRight(), (int) (scrollY / s) + mBtnFastScroll.getHeight());
            }
            
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                
                // Example: content 1500 at scale 1.5 is 2250, which is at least 2 × 1000, so the
                // thumb becomes visible if the move is manual.
                if ((this.getContentHeight() * this.getScale() >= this.getHeight() * 2) && manual) {// 该区域超过视图区域两倍以上才触发可见
                    mBtnFastScroll.setVisibility(View.VISIBLE);
                }
                if (getScrollY() == 0) {
                    hasScrolledInTouch = false;
                } else {
                    hasScrolledInTouch = true;
                }
            }
            
            // WebView 拦截事件
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (isInterceptEventAtferScroll()) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // While the page is scrolled down, the WebView asks its ancestors not
                            // to intercept moves, so it keeps the gesture; at the top it lets them
                            // take the gesture.
                            if (hasScrolledInTouch) {
                                requestDisallowInterceptTouchEvent(true);
                            } else {
                                requestDisallowInterceptTouchEvent(false);
                            }
                            if (scrollFlingAndIdleListener != null) {
                              // Calls the listener directly when it implements the interface;
                              // otherwise reflection looks up a no-argument method of the same
                              // name on its class.
                              if (scrollFlingAndIdleListener instanceof IScrollFlingAndIdleListener) {
                                IScrollFlingAndIdleListener listener = (IScrollFlingAndIdleListener)scrollFlingAndIdleListener;
                                listener.onScrollFling();
                              } else {
                                //方法名称要与接口一致
                                ReflectUtils.invoke(void.class, scrollFlingAndIdleListener.getClass(),"onScrollFling", null,scrollFlingAndIdleListener,null);
                              }
                            }
                            break;
                        default:
                            // Every action other than move, including down, up and cancel, sets
                            // the flag from the current scroll position and reports idle.
                            requestDisallowInterceptTouchEvent(false);
                            hasScrolledInTouch = getScrollY() != 0;
                            if (scrollFlingAndIdleListener != null) {
                              if (scrollFlingAndIdleListener instanceof IScrollFlingAndIdleListener) {
                                IScrollFlingAndIdleListener listener = (IScrollFlingAndIdleListener)scrollFlingAndIdleListener;
                                listener.onScrollIdle();
                              } else {
                                //方法名称要与接口一致
                                ReflectUtils.invoke(void.class, scrollFlingAndIdleListener.getClass(),"onScrollIdle", null,scrollFlingAndIdleListener,null);
                              }
                            }
                            break;
                    }
                }
                // Every event still goes through the WebView's normal dispatch, whatever the hook
                // returns.
                return super.dispatchTouchEvent(ev);
            }
            
        };
        
        // The WebView's own scrollbar is off, so the thumb is the only position indicator.
        mWebView.setVerticalScrollBarEnabled(false);
        
        AbsoluteLayout.LayoutParams webViewLp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
        addView(mWebView, webViewLp);
        
        LayoutParams btnLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
        // Added after the WebView, so the thumb draws on top of it.
        addView(mBtnFastScroll, btnLp);
        
    }
    
    /**
     * Same twice-height test as onScrollChanged but without the manual flag; it gates the thumb
     * hit tests in the touch methods.
     */
    public boolean shouldFastScrollBarVisible() {
        if (mWebView != null) {
            return (mWebView.getContentHeight() * mWebView.getScale() >= mWebView.getHeight() * 2);
        }
        
        return false;
    }
    
    /**
     * 加载URL
     * 
     * @param url
     */
    public void loadUrl(String url) {
        try {
            String anZhiReferer = Uri.parse(url).getQueryParameter("anZhiReferer");
            // Only the query value "1" selects the load that sends an extra Referer header; any
            // other value, or none, does a plain load.
            if ("1".equals(anZhiReferer)) {
                Map<String, String> header = new HashMap<String, String>();
                header.put("Referer", "http://www.appmarket.example");
                mWebView.loadUrl(url, header);
            } else {
                mWebView.loadUrl(url);
            }
        } catch (Exception e1) {
            // Any exception from parsing or from the header load falls back to a plain load; if
            // that also throws, the first exception is logged.
            try {
                mWebView.loadUrl(url);
            } catch (Exception e) {
                LogPluginUtils.e(e1);
            }
        }
    }
    
    /**
     * Post URL
     * 
     * @param url
     * @param postData
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void postUrl(String url, byte[] postData) {
        // onResume 是 API 11 之后才有的方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Resumes the WebView before posting the data.
            mWebView.onResume();
        }
        mWebView.postUrl(url, postData);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The WebView fills the container. The thumb is pinned to the right edge at the background
        // drawable's intrinsic size and keeps its current top. Children take the container's own
        // coordinates, so its position in the parent does not shift them.
        mWebView.layout(0, 0, r - l, b - t);// 布局容器子视图
        
        mBtnFastScroll.layout(r - l - mFastScrollBarDrawable.getIntrinsicWidth(), mBtnFastScroll.getTop(), r - l, mBtnFastScroll.getTop() + mFastScrollBarDrawable.getIntrinsicHeight());
        
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                CommonTaskExecutor.execute(detectPositionTask);
                manual = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // startY is reset on every move, so dy is the step since the previous event, not
                // the distance from the down.
                dy = event.getY() - startY;
                if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    
                }
                startY = event.getY();
                // Any nonzero step marks the gesture as user-driven.
                if (Math.abs(dy) > 0)// 准确判断是用户手动触发
                    manual = true;
                break;
            default:
                break;
        }
        
        // Takes the gesture from the WebView only when the bar is eligible and the point lies
        // within the thumb's bounds; this container's onTouchEvent then receives the rest of that
        // gesture.
        if (shouldFastScrollBarVisible() && event.getX() >= mBtnFastScroll.getLeft() && event.getX() <= mBtnFastScroll.getRight() && event.getY() >= mBtnFastScroll.getTop() && event.getY() <= mBtnFastScroll.getBottom()) {
            return true;
        }
        
        return false;
        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (shouldFastScrollBarVisible() && event.getX() >= mBtnFastScroll.getLeft() && event.getX() <= mBtnFastScroll.getRight() && event.getY() >= mBtnFastScroll.getTop() && event.getY() <= mBtnFastScroll.getBottom()) {
                    isMoved = true;
                    mBtnFastScroll.setVisibility(View.VISIBLE);
                } else {
                    isMoved = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting after a thumb drag starts the same stop-detection poll that hides the
                // thumb.
                CommonTaskExecutor.execute(detectPositionTask);
                
                break;
            
            case MotionEvent.ACTION_MOVE:
                if (isMoved) {
                    if (event.getX() >= mBtnFastScroll.getLeft() && event.getX() <= mBtnFastScroll.getRight() && event.getY() >= mBtnFastScroll.getTop() && event.getY() <= mBtnFastScroll.getBottom()) {
                        mBtnFastScroll.setVisibility(View.VISIBLE);
                    }  
                    int height = mWebView.getHeight();
                    int contentHeight = mWebView.getContentHeight();
                    float scale = mWebView.getScale();
                    // Same ratio as in onOverScrolled, used here in reverse to turn the thumb
                    // position into a scroll offset.
                    float s = (contentHeight * scale - height) / (height - mBtnFastScroll.getHeight()) * 1.0f;// 移动距离与实际移动距离之间的倍率
                    
                    int toY = (int) event.getY();
                    
                    // Centers the thumb vertically on the finger, against the WebView's right
                    // edge.
                    mBtnFastScroll.layout(mWebView.getWidth() - mBtnFastScroll.getWidth(), toY - mBtnFastScroll.getHeight() / 2, mWebView.getWidth(), (mBtnFastScroll.getHeight() / 2 + toY));
                    
                    // After clamping, toY is reset to the clamped thumb's center, so the scroll
                    // below follows the clamped position.
                    if (mBtnFastScroll.getTop() < 0) {// 当超出顶端
                        mBtnFastScroll.layout(mWebView.getWidth() - mBtnFastScroll.getWidth(), 0, mWebView.getWidth(), mBtnFastScroll.getHeight());
                        toY = mBtnFastScroll.getHeight() / 2;
                    }
                    if (mBtnFastScroll.getBottom() > getHeight()) {// 当超出底端
                        mBtnFastScroll.layout(mWebView.getWidth() - mBtnFastScroll.getWidth(), getHeight() - mBtnFastScroll.getHeight(), mWebView.getWidth(), getHeight());
                        toY = getHeight() - mBtnFastScroll.getHeight() / 2;
                    }
                    
                    // Thumb top × ratio. Example: height 1000, thumb 100, ratio ≈ 2.22; a finger
                    // at 550 gives top 500 and a scroll to 1111. A finger at 990 clamps the top to
                    // 900 and scrolls to 2000, the maximum.
                    mWebView.scrollTo(0, (int) ((toY - mBtnFastScroll.getHeight() / 2) * s));
                }
                break;
            
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this container.
        return true;
        
    };
    
}
