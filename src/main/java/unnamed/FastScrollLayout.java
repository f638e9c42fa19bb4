/*
 * Hosts a WebView with a draggable thumb button along its right edge for fast vertical scrolling.
 * onInterceptTouchEvent claims touches that land on the thumb, and onTouchEvent then moves the
 * thumb and scrolls the page in proportion. While the page scrolls, the WebView's scroll callbacks
 * keep the thumb in step with the page. When a touch ends, scrollIdleChecker waits for the scroll
 * position to settle and then hides the thumb through the handler. The thumb is used only when the
 * scaled content is at least twice the view height.
 */
package unnamed;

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

import com.priravan.h5web.widget.CommonTaskExecutor;
import com.priravan.plugin.framework.BySDKLibInvoke;

import java.util.HashMap;
import java.util.Map;

public class FastScrollLayout extends AbsoluteLayout {
	private Button scrollBar;
	private WebView webView;
	private boolean dragging = false;
	/**
	 * Kept beside the button's background because onLayout sizes the thumb from this drawable's
	 * intrinsic width and height.
	 */
	private Drawable scrollBarDrawable;
	/**
	 * Starts at -1 so the first idle check sees a change and waits at least one second, unless the
	 * scroll position happens to be -1.
	 */
	private int lastScrollY = -1;
	/**
	 * Set by onInterceptTouchEvent on any finger movement and cleared on ACTION_UP;
	 * onScrollChanged shows the thumb only while it is true.
	 */
	private boolean scrolling = false;
	/**
	 * Either a ScrollCallback or any object whose no-argument onScrollFling and onScrollIdle
	 * methods are then called by reflection.
	 */
	private Object scrollListener;
	public FastScrollLayout(Context context) {
		super(context);
		initViews();
	}
	public WebView getWebView ()
	{
		return webView;
	}
	public void setFastScrollBarEnable (boolean enable)
	{
		scrollBar.setVisibility(enable ? View.VISIBLE : View.GONE);
	}
	public void setFastScrollBarResourceId (int id)
	{
		scrollBar.setBackgroundResource(id);
		// Also stored as a drawable so that the next onLayout can size the thumb to this resource.
		scrollBarDrawable = getContext().getResources().getDrawable(id);
	}
	public void setFastScrollBarBackground (Drawable drawable)
	{
		scrollBar.setBackgroundDrawable(drawable);
		scrollBarDrawable = drawable;
	}
	@BySDKLibInvoke
	public void setScrollFlingAndIdleListener (Object scrollCallback)
	{
		scrollListener = scrollCallback;
	}
	public boolean isFastScrollEnabled ()
	{
		return false;
	}
	@SuppressLint("NewApi")
	private void initViews ()
	{
		scrollBar = new Button (getContext());
		scrollBarDrawable = scrollBar.getBackground();
		scrollBar.setVisibility(View.GONE);
		webView = new WebView (getContext())
		{
			boolean scrolledDown = false;
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) 
			{
				super.onLayout(changed, l, t, r, b);
			}
			@Override
			protected void onOverScrolled(int scrollX, int scrollY,
					boolean clampedX, boolean clampedY) {
				super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
				int webviewHeight = getHeight();
				// Maps page scroll to thumb travel: the scrollable page height divided by the free
				// track height. With scaled content 3000, view 1000 and thumb 100, the ratio is
				// 2000 / 900 ≈ 2.22, so scrollY 2000 puts the thumb top at 900, with its bottom at
				// the view's bottom.
				float scaleRatio = (getContentHeight() * getScale() - webviewHeight) / (webviewHeight - scrollBar.getHeight()) * 1.0f;
				scrollBar.layout(scrollBar.getLeft(), (int)(scrollY / scaleRatio), scrollBar.getRight(), (int)(scrollY / scaleRatio) + scrollBar.getHeight());
			}
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) 
			{
				super.onScrollChanged(l, t, oldl, oldt);
				// The thumb is shown only when the scaled content is at least twice the view
				// height, the same test as isContentScrollable.
				if (getContentHeight() * getScale() < getHeight() * 2)
				{
				}
				else
				{
					if (scrolling)
						scrollBar.setVisibility(View.VISIBLE);
				}
				if (getScrollY () == 0)
				{
					scrolledDown = false;
				}
				else
				{
					scrolledDown = true;
				}
			}
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) 
			{
				if (isFastScrollEnabled ())
				{
					switch (ev.getAction())
					{
					case MotionEvent.ACTION_MOVE:
						if (scrolledDown == true)
						{
							requestDisallowInterceptTouchEvent(true);
						}
						else
						{
							requestDisallowInterceptTouchEvent(false);
						}
						if (scrollListener != null)
						{
							if (scrollListener instanceof ScrollCallback)
								((ScrollCallback)scrollListener).onScrollFling();
							else
								ReflectUtils.invokeMethod(void.class, scrollListener.getClass(), "onScrollFling", null, scrollListener, null);
						}
						break;
					default:
						requestDisallowInterceptTouchEvent(false);
						scrolledDown = getScrollY() != 0;
						if (scrollListener != null)
						{
							if (scrollListener instanceof ScrollCallback)
								((ScrollCallback)scrollListener).onScrollIdle();
							else
								ReflectUtils.invokeMethod(void.class, scrollListener.getClass(), "onScrollIdle", null, scrollListener, null);
						}
						break;
					}
				}
				return super.dispatchTouchEvent(ev);
			}
		};
		
		webView.setVerticalScrollBarEnabled(false);
		addView(webView, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
		
		addView(scrollBar, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));
	}
	public boolean isContentScrollable ()
	{
		if (webView == null)
			return false;
		if (webView.getContentHeight() * webView.getScale() < webView.getHeight() * 2)
			return false;
		else
			return true;
	}
	public void loadUrl (String url)
	{
		try
		{
			Uri uri = Uri.parse(url);
			// Only when the query parameter anZhiReferer equals "1" is a fixed Referer header sent
			// along with the load.
			if ("1".equals(uri.getQueryParameter("anZhiReferer")))
			{
				Map <String, String> headers = new HashMap<String, String>();
				headers.put("Referer", "http://www.appmarket.example");
				webView.loadUrl(url, headers);
			}
			else
				webView.loadUrl(url);
		}
		catch (Exception e)
		{
			// If parsing or the header load throws, a plain load is tried once, and if that also
			// fails the first exception is logged.
			try
			{
				webView.loadUrl(url);
			}
			catch (Exception ee)
			{
				Logger.logThrowable(e);
			}
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void postUrl (String url, byte [] data)
	{
		// onResume exists only from Honeycomb on, so it is called before posting only on those
		// versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webView.onResume();
		webView.postUrl(url, data);
	}
	/**
	 * No Looper is passed, so messages run on the thread that builds this layout. Message 0 posts
	 * message 1 with no delay, and message 1 hides the thumb.
	 */
	private Handler handler = new Handler ()
	{

		@Override
		public void handleMessage(Message msg) 
		{
			if (msg != null && msg.what == 0)
			{
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessageDelayed(message, 0);
			}
			else if (msg != null && msg.what == 1)
			{
				scrollBar.setVisibility(View.INVISIBLE);
			}
		}
		
	};
	// Waits until the web view stops scrolling, then hides the scroll bar via the handler
	private Runnable scrollIdleChecker = new Runnable ()
	{

		@Override
		public void run() 
		{
			// Compares the position once every second, so the thumb hides at least one second
			// after the page stops moving.
			while (lastScrollY != webView.getScrollY())
			{
				lastScrollY = webView.getScrollY();
				SystemClock.sleep(1000);
			}
 			Message msg = handler.obtainMessage();
 			msg.what = 0;
 			handler.sendMessage(msg);
		}
		
	};
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		webView.layout(0, 0, r - l, b - t);
		// The thumb keeps its current top and is pinned to the right edge at the drawable's
		// intrinsic size.
		scrollBar.layout(r - l - scrollBarDrawable.getIntrinsicWidth(), scrollBar.getTop(), r - l, scrollBar.getTop() + scrollBarDrawable.getIntrinsicHeight());
	}
	private float lastTouchY = 0, deltaY = 0;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction())
		{
		// Every event is tracked here first, even those that are not intercepted, so the scrolling
		// flag and the idle check work for ordinary page drags too.
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			deltaY = ev.getY() - lastTouchY;
			if (Math.abs(deltaY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
			{
			}
			lastTouchY = ev.getY();
			// Any nonzero movement counts as scrolling; the touch-slop test above has no effect.
			if (Math.abs(deltaY) > 0.0f)
			{
				scrolling = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			CommonTaskExecutor.execute(scrollIdleChecker);
			scrolling = false;
			break;
		}
		// Returns true, taking the gesture from the WebView, only when the content is scrollable
		// and the touch lies within the thumb's bounds.
		if (!isContentScrollable())
			return false;
		if (ev.getX() < scrollBar.getLeft())
			return false;
		else if (ev.getX() > scrollBar.getRight())
			return false;
		else
		{
			if (ev.getY() < scrollBar.getTop())
				return false;
			else if (ev.getY() > scrollBar.getBottom())
				return false;
		}
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// A drag starts only on a down event inside the thumb while the content is scrollable;
			// later moves are ignored unless dragging is set here.
			if (isContentScrollable())
			{
				if (ev.getX() < scrollBar.getLeft())
					dragging = false;
				else if (ev.getX() > scrollBar.getRight())
					dragging = false;
				else
				{
					if (ev.getY() < scrollBar.getTop())
						dragging = false;
					else if (ev.getY() > scrollBar.getBottom())
						dragging = false;
					else
					{
						dragging = true;
						scrollBar.setVisibility(View.VISIBLE);
					}
				}
			}
			else
			{
				dragging = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging)
			{
				if (ev.getX() < scrollBar.getLeft())
				{
				}
				else if (ev.getX() > scrollBar.getRight())
				{
				}
				else
				{
					if (ev.getY() < scrollBar.getTop())
					{
					}
					else if (ev.getY() > scrollBar.getBottom())
					{
					}
					else
						scrollBar.setVisibility(View.VISIBLE);
				}
				int webviewHeight = webView.getHeight();
				float scaleRatio = (webView.getContentHeight() * webView.getScale() - webviewHeight) / (webviewHeight - scrollBar.getHeight()) * 1.0f;
				int top = (int) ev.getY();
				// Centers the thumb on the finger, then clamps it to the layout's height. With
				// height 1000 and thumb 100, finger y 30 gives top -20, which is clamped to 0, so
				// the page scrolls to 0. Finger y 980 is clamped to top 900, so with ratio 2.22
				// the page scrolls to about 2000.
				scrollBar.layout(webView.getWidth() - scrollBar.getWidth(), top - scrollBar.getHeight() / 2, webView.getWidth(), top + scrollBar.getHeight() / 2);
				if (scrollBar.getTop() < 0)
				{
					scrollBar.layout(webView.getWidth() - scrollBar.getWidth(), 0, webView.getWidth(), scrollBar.getHeight());
					top = scrollBar.getHeight() / 2;
				}
				if (scrollBar.getBottom() > getHeight())
				{
						scrollBar.layout(webView.getWidth() - scrollBar.getWidth(), getHeight() - scrollBar.getHeight(), webView.getWidth(), getHeight());
						top = getHeight() - scrollBar.getHeight() / 2;
				}
				// top holds the thumb's center, so subtracting half the height gives the thumb
				// top, which is scaled back to a page offset.
				webView.scrollTo(0, (int)((top - scrollBar.getHeight() / 2) * scaleRatio));
			}
			break;
		case MotionEvent.ACTION_UP:
			CommonTaskExecutor.execute(scrollIdleChecker);
			break;
		}
		// Always consumes the event so that the rest of the drag keeps arriving here.
		return true;
	}

}
