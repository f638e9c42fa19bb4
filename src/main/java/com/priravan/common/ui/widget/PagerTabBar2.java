/*
 * Shows one tab view per adapter item in a horizontal strip, each tab a fixed fraction of the
 * content width, and draws a selector drawable at a pixel offset. That offset moves as the user
 * drags, flings, taps or presses D-pad keys, or as a linked ViewPager pages. All motion funnels
 * into mSelectorLocation: immediate changes go through onSelectorLocationChanged, and animated
 * ones go through mScroller, which snaps to the nearest tab slot when it finishes. That method
 * finds the tab under the selector, scrolls the strip so the selector stays near the middle, and
 * moves the selection unless a destination was set. Tab bar and pager drive each other, and the
 * mIsActionFromTab and mIsActionFromPager flags stop each side from echoing the other's updates;
 * children are rebuilt from the adapter in the first layout after resetLayout.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.priravan.common.util.LogUtils;

public class PagerTabBar2 extends ViewGroup implements ViewPager.OnPageScrollListener {

	public static interface OnCurrentTabClickListener {
		void onCurrentTabClicked(int position);
	}

	public static interface OnItemClickListener {
		void onItemClick(int pos, View child);
	}

	public static interface OnTabSelectListener {
		void onTabSelected(int position);
	}
	
	public static interface OnTabSelectListener2 {
		void onTabSelected(int position, boolean manualClick);
	}

	public static interface OnSelectorScrollListener {
		void onScrollUpdate(int scrollVal, int destination);

		void onScrollEnd();
	}

	/**
	 * Milliseconds a touch may last, from down to up, and still count as a tap in onTouchEvent.
	 */
	private static final int TAP_TIMEOUT = 600;

	/**
	 * Passed to setShowingTabCount to fit every tab into the content width; the scroll bounds then
	 * become Integer.MAX_VALUE, so the strip never scrolls.
	 */
	public static final int SHOWING_TAB_COUNT_ALL = -1;
	public static final int SHOWING_TAB_COUNT_DEFAULT = 3;

	public static final int POSITION_NONE = -1;

	/**
	 * Set by clickChild and reported as manualClick to OnTabSelectListener2, which is followed by
	 * clearing it.
	 */
	private boolean mIsManualClick;
	
	private ViewPager mViewPager;
	private Adapter mAdapter;
	private AdapterDataSetObserver mDataSetObserver;
	/**
	 * Selection held before the latest setSelection; clickChild compares against it to spot a
	 * click on the tab that was already selected.
	 */
	private int mOldSelectedPosition = POSITION_NONE;
	private int mSelectedPosition = POSITION_NONE;
	/**
	 * Tab whose slot the selector is nearest to. While a destination is being scrolled to, this
	 * can differ from mSelectedPosition; drawSelector uses this tab's size.
	 */
	private int mCurrentPosition = POSITION_NONE;
	private View mSelectedView;
	/**
	 * Number of tabs sharing the content width, or SHOWING_TAB_COUNT_ALL.
	 */
	private int mShowingTabCount;
	/**
	 * Selector's left offset in pixels within the tab strip; tab i sits at i times getTabWidth, so
	 * 0 is the first tab.
	 */
	private int mSelectorLocation = 0;
	/**
	 * Extra pixels above and below each tab, and the bar itself, that still count as a hit.
	 */
	private int mTouchExpansionTop = 0;
	private int mTouchExpansionBottom = 0;
	private Drawable mSelector;
	private boolean mScaleSelector = true;
	/**
	 * While true, selector movement does not change the selection; drags and pager scrolls clear
	 * it so that the selection follows the selector.
	 */
	private boolean mHasDestination = false;
	/**
	 * Set by resetLayout; the next onLayout discards all children and rebuilds them from the
	 * adapter.
	 */
	private boolean mLayoutNeedInit = true;
	private boolean mIsDragging = false;
	/**
	 * Private copies from MotionEvent.obtain. The last one feeds velocity and fling timing, and
	 * the down one feeds the tap slop and duration checks; right after a down both point to the
	 * same object.
	 */
	private MotionEvent mLastMotionEvent = null;
	private MotionEvent mCurrentDownEvent = null;
	private boolean mAlwaysInTapRegion;
	/**
	 * Touch slop squared, so the move check can compare squared distances without a square root.
	 */
	private int mTouchSlopSquare;
	/**
	 * Horizontal finger speed in pixels per millisecond between the last two touch events.
	 */
	private float mVelocityX = 0.0f;
	private OnCurrentTabClickListener mCurrentTabClickListener;
	private OnItemClickListener mOnItemClickListener;
	private OnTabSelectListener mOnTabSelectListener;
	private OnTabSelectListener2 mOnTabSelectListener2;
	private OnSelectorScrollListener mOnSelectorScrollListener;
	private boolean mScrollEnabled = true;
	/**
	 * Each of these two flags is raised while one side is pushing its position to the other, so
	 * the receiving callback does not push it back.
	 */
	private boolean mIsActionFromPager = false;
	private boolean mIsActionFromTab = false;
	private boolean mIsSelectorUnderItem = true;
	private boolean mSoundEnbaled = false;
	private View mFocusedView;
	private int mFocusedPosition;
	private View mDownTouchView;
	private int mDownTouchPosition;
	private boolean mSkipScrollingTab = false;
	
	/**
	 * Drives every animated selector move started by scrollUsingDistance.
	 */
	private ScrollRunnable mScroller = new ScrollRunnable(this) {

		// Each step applies the new location through onSelectorLocationChanged. On the last step
		// the selector is snapped to a tab slot before listeners and the pager hear that scrolling
		// ended.
		@Override
		public void onScrollUpdate(long timeElapsed, int deltaDistance, int newLocation, int startLocation, int endLocation, boolean end) {
			mSelectorLocation = newLocation;
			onSelectorLocationChanged();
			if (end) {
				scrollIntoSlots(true);
				notifySelectorScrollEnd();
			}
		}

	};

	public PagerTabBar2(Context context) {
		super(context);
		init();
	}

	public Adapter getAdapter() {
		return mAdapter;
	}

	public int getSelection() {
		return mSelectedPosition;
	}

	public View getSelectedView() {
		return mSelectedView;
	}

	public boolean isScrolling() {
		return mScroller.isScrolling();
	}

	public boolean isDragging() {
		return mIsDragging;
	}

	/**
	 * With SHOWING_TAB_COUNT_ALL this is the adapter count, so all tabs fit the width.
	 */
	public int getShowingTabCount() {
		return mShowingTabCount == SHOWING_TAB_COUNT_ALL ? getTotalTabCount() : mShowingTabCount;
	}

	public int getTotalTabCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	public boolean isScrollEnabled() {
		return mScrollEnabled;
	}
	
	public boolean isSelectorUnderItem() {
		return mIsSelectorUnderItem;
	}
	
	public boolean isSkipScrollingTab() {
		return mSkipScrollingTab;
	}

	/**
	 * Moves the data set observer to the new adapter and schedules a full rebuild; a null adapter
	 * leaves the bar empty after the next layout.
	 */
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}

		mAdapter = adapter;

		if (mAdapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}

		resetLayout();
	}

	/**
	 * Changes the tab width, so the tabs are rebuilt at the next layout.
	 */
	public void setShowingTabCount(int count) {
		mShowingTabCount = count;
		resetLayout();
	}

	public void setTouchExpansion(int top, int bottom) {
		mTouchExpansionTop = top;
		mTouchExpansionBottom = bottom;
	}

	public void setSelector(Drawable drawable) {
		mSelector = drawable;
		invalidate();
	}

	public void setScaleSelector(boolean b) {
		mScaleSelector = b;
	}

	public void setScrollEnabled(boolean enabled) {
		mScrollEnabled = enabled;
	}

	/**
	 * Detaches from the previous pager only if this bar is still its listener, so a listener that
	 * other code set on it is not cleared.
	 */
	public void setViewPager(ViewPager pager) {
		if (mViewPager != null && mViewPager.getOnPageScrollListener() == this) {
			mViewPager.setOnPageScrollListener(null);
		}

		mViewPager = pager;

		if (mViewPager != null) {
			mViewPager.setOnPageScrollListener(this);
		}
	}

	public void setCurrentTabClickListener(OnCurrentTabClickListener l) {
		mCurrentTabClickListener = l;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public void setOnTabSelectListener(OnTabSelectListener l) {
		mOnTabSelectListener = l;
	}
	
	public void setOnTabSelectListener2(OnTabSelectListener2 l) {
		mOnTabSelectListener2 = l;
	}

	public void setOnSelectorScrollListener(OnSelectorScrollListener l) {
		mOnSelectorScrollListener = l;
	}

	public void setSelectorUnderItem(boolean b) {
		mIsSelectorUnderItem = b;
	}
	
	public void setSoundEnbaled(boolean soundEnbaled) {
		mSoundEnbaled = soundEnbaled;
	}
	
	public void setSkipScrollingTab(boolean skipScrollingTab) {
		mSkipScrollingTab = skipScrollingTab;
	}

	/**
	 * Touch slop comes from the platform ViewConfiguration for this context.
	 */
	private void init() {
		mShowingTabCount = SHOWING_TAB_COUNT_DEFAULT;
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		int touchSlop = configuration.getScaledTouchSlop();
		mTouchSlopSquare = touchSlop * touchSlop;
	}

	/**
	 * Integer division: content width 720 with 3 showing tabs gives 240. Zero showing tabs yields
	 * 0 rather than dividing by zero.
	 */
	protected int getTabWidth() {
		return getShowingTabCount() == 0 ? 0 : getContentWidth() / getShowingTabCount();
	}

	protected int getContentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	protected int getContentHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	protected int getContentLeft() {
		return getPaddingLeft();
	}

	protected int getContentRight() {
		return getWidth() - getPaddingRight();
	}

	protected int getContentTop() {
		return getPaddingTop();
	}

	protected int getContentBottom() {
		return getHeight() - getPaddingBottom();
	}

	protected float getContentCenterX() {
		return getContentLeft() + getContentWidth() / 2.0f;
	}

	protected float getContentCenterY() {
		return getContentTop() + getContentHeight() / 2.0f;
	}

	/**
	 * Children come only from the adapter, added through addViewInLayout in onLayout; these public
	 * add and remove calls throw so the child list stays in step with the adapter.
	 */
	@Override
	public void addView(View child) {
		throw new UnsupportedOperationException("addView(View) is not supported in ViewPager");
	}

	@Override
	public void addView(View child, int index) {
		throw new UnsupportedOperationException("addView(View, int) is not supported in ViewPager");
	}

	@Override
	public void addView(View child, LayoutParams params) {
		throw new UnsupportedOperationException("addView(View, LayoutParams) is not supported in ViewPager");
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		throw new UnsupportedOperationException("addView(View, int, LayoutParams) is not supported in ViewPager");
	}

	@Override
	public void removeView(View child) {
		throw new UnsupportedOperationException("removeView(View) is not supported in ViewPager");
	}

	@Override
	public void removeViewAt(int index) {
		throw new UnsupportedOperationException("removeViewAt(int) is not supported in ViewPager");
	}

	@Override
	public void removeAllViews() {
		throw new UnsupportedOperationException("removeAllViews() is not supported in ViewPager");
	}

	/**
	 * Defers the rebuild to onLayout; until then selectTab only records the positions.
	 */
	public void resetLayout() {
		mLayoutNeedInit = true;
		requestLayout();
	}

	/**
	 * Used for keyboard focus moves. With no child it returns POSITION_NONE, with one child always
	 * 0, and otherwise the sum clamped at 0 below. Callers only step forward from below the last
	 * index, so the result stays a child index.
	 */
	protected int calculatePosition(int currentPosition, int offset) {
		int newPosition = POSITION_NONE;
		int childCount = getChildCount();
		if (childCount == 0) {
			newPosition = POSITION_NONE;
		} else if (childCount == 1) {
			newPosition = 0;
		} else {
			newPosition = currentPosition + offset;
			if (newPosition < 0) {
				newPosition = 0;
			} else if (newPosition > childCount) {
				newPosition = childCount;
			}
		}

		return newPosition;
	}

	/**
	 * Before the first layout the positions are only stored, and onLayout applies them. Afterwards
	 * the destination flag keeps tabs that the selector passes over from being selected on the
	 * way.
	 */
	public void selectTab(int position, boolean smoothScroll) {
		if (mLayoutNeedInit) {
			mCurrentPosition = position;
			mOldSelectedPosition = mSelectedPosition;
			mSelectedPosition = position;
		} else {
			mHasDestination = true;
			// Scrolls before setSelection, as clickChild does, so the skip check compares
			// against the previous selection.
			scrollToPosition(position, smoothScroll);
			setSelection(position);
		}
	}

	/**
	 * Order matters: setSelection moves mSelectedPosition into mOldSelectedPosition, so the
	 * equality check afterwards is true only when the clicked tab was already selected. Taps and
	 * D-pad center releases both use this.
	 */
	private void clickChild(int position, View child) {
		mIsManualClick = true;
		mHasDestination = true;
		scrollToChild(child, true);
		setSelection(position);
		if (position == mOldSelectedPosition) {
			notifyCurrentTabClicked(position);
		}
		notifyItemClick(position, child);
	}

	/**
	 * Selector location where the strip starts to scroll. With tab width 240 and 3 showing tabs it
	 * is 240 * 2 / 2 = 240, so the selector moves alone across the first tab and then stays in the
	 * middle slot.
	 */
	protected int getScrollStartLocation() {
		return mShowingTabCount == SHOWING_TAB_COUNT_ALL ? Integer.MAX_VALUE : getTabWidth() * (getShowingTabCount() - 1) / 2;
	}

	/**
	 * Selector location where scrolling stops. With 10 tabs, 3 showing and width 240 it is 240 *
	 * (10 - 2) = 1920; subtracting the start location gives the largest scroll, 1680, which shows
	 * tabs 7 to 9.
	 */
	protected int getScrollEndLocation() {
		return mShowingTabCount == SHOWING_TAB_COUNT_ALL ? Integer.MAX_VALUE : getTabWidth() * (getTotalTabCount() - (getShowingTabCount() + 1) / 2);
	}

	/**
	 * A smooth move animates from the current location. An immediate zero move only resets the
	 * vertical scroll and skips listener notifications, while any other immediate move is applied
	 * at once.
	 */
	protected void scrollUsingDistance(int scrollDistance, boolean smoothScroll) {
		if(smoothScroll) {
			mScroller.start(mSelectorLocation, mSelectorLocation + scrollDistance);
		} else {
			if (scrollDistance == 0) {
				scrollTo(getScrollX(), 0);
			} else {
				mSelectorLocation += scrollDistance;
				onSelectorLocationChanged();
			}
		}
	}

	/**
	 * Rounds the location to the nearest tab: with width 240, location 370 gives 370 / 240 = 1 and
	 * offset 130, at least half a tab, so tab 2 unless 1 is the last. The strip scroll is then
	 * clamped: with start 240 and end 1920, location 370 scrolls to 130, anything below 240
	 * scrolls to 0, and anything past 1920 holds at 1680.
	 */
	private void onSelectorLocationChanged() {
		int position;
		int tabW = getTabWidth();
		if (tabW == 0) {
			position = 0;
		} else {
			position = mSelectorLocation / tabW;
			int offset = mSelectorLocation % tabW;
			if (offset >= tabW >> 1 && position < getTotalTabCount() - 1) {
				position++;
			}
		}

		mCurrentPosition = position;

		int scrollStartLoc = getScrollStartLocation();
		int scrollEndLoc = getScrollEndLocation();
		if (mSelectorLocation < scrollStartLoc) {
			scrollTo(0, 0);
		} else if (mSelectorLocation > scrollEndLoc) {
			scrollTo(scrollEndLoc - scrollStartLoc, 0);
		} else {
			scrollTo(mSelectorLocation - scrollStartLoc, 0);
		}

		if (!mHasDestination) {
			setSelection(mCurrentPosition);
		}

		invalidate();

		notifySelectorScrollUpdate(mSelectorLocation, mCurrentPosition);
	}

	/**
	 * getChildAt returns null for an index outside the children, so an out-of-range position
	 * leaves no view selected while listeners still receive the position.
	 */
	private void setSelection(int position) {
		if (mSelectedView != null) {
			mSelectedView.setSelected(false);
			mSelectedView = null;
		}
		mOldSelectedPosition = mSelectedPosition;
		mSelectedPosition = position;
		mSelectedView = getChildAt(mSelectedPosition);
		if (mSelectedView != null) {
			mSelectedView.setSelected(true);
		}
		notifyTabSelected(mSelectedPosition);
	}
	
	/**
	 * True when the selector sits exactly on a tab slot.
	 */
	protected boolean isInSlots() {
		return mSelectorLocation % getTabWidth() == 0;
	}

	/**
	 * Positive velocity means the finger moved right, which lowers the location, so the selector
	 * settles on the slot at or left of it. Negative velocity settles on the next slot right, and
	 * zero on the nearer one. With width 240 at location 300 (offset 60) these give 240, 480 and
	 * 240, never below 0 or past the last tab.
	 */
	protected void scrollIntoSlots(float initialVelocity, boolean smoothScroll) {
		if (getChildCount() != 0) {
			int scrollDistance;
			int selectorStartLoc = 0;
			int selectorEndLoc = (getTotalTabCount() - 1) * getTabWidth();
			int offset;
			int tabW = getTabWidth();
			// Guards the modulo when there are no showing tabs.
			offset = tabW == 0 ? 0 : mSelectorLocation % tabW;
			
			if (initialVelocity > 0.0f) {
				scrollDistance = Math.max(-offset, selectorStartLoc - mSelectorLocation);
			} else if (initialVelocity < 0.0f) {
				scrollDistance = Math.min(tabW - offset, selectorEndLoc - mSelectorLocation);
			} else {
				int halfTabW = tabW >> 1;
				if (offset >= halfTabW) {
					scrollDistance = Math.min(tabW - offset, selectorEndLoc - mSelectorLocation);
				} else {
					scrollDistance = Math.max(-offset, selectorStartLoc - mSelectorLocation);
				}
			}

			scrollUsingDistance(scrollDistance, smoothScroll);
		}
	}

	/**
	 * Same as the zero-velocity case of the overload: snaps to the nearer slot, with an offset of
	 * exactly half a tab going right, limited to the first and last tab.
	 */
	protected void scrollIntoSlots(boolean smoothScroll) {
		if (getChildCount() != 0) {
			int scrollDistance;
			int selectorStartLoc = 0;
			int selectorEndLoc = (getTotalTabCount() - 1) * getTabWidth();
			int offset;
			int tabW = getTabWidth();

			if(tabW == 0) {
				offset = 0;
			} else {
				offset = mSelectorLocation % tabW;
			}
			
			int halfTabW = tabW >> 1;
			if (offset >= halfTabW) {
				scrollDistance = Math.min(tabW - offset, selectorEndLoc - mSelectorLocation);
			} else {
				scrollDistance = Math.max(-offset, selectorStartLoc - mSelectorLocation);
			}

			scrollUsingDistance(scrollDistance, smoothScroll);
		}
	}

	/**
	 * Takes a fractional position so pager offsets map between slots: 2.5 with width 240 targets
	 * 600. With skipping on, a smooth jump over more than one tab sets the selector and strip
	 * scroll at once to the tab next to the target and animates only the last tab width. From tab
	 * 0 to 5, the selector jumps to 4 * width and then glides to 5.
	 */
	protected void scrollToPosition(float position, boolean smoothScroll) {
		int tabW = getTabWidth();
		int totalTabCount = getTotalTabCount();
		if (position > totalTabCount) {
			position = totalTabCount;
		} else if (position < 0) {
			position = 0;
		}
		
		if(isSkipScrollingTab() && smoothScroll && Math.abs(position - mSelectedPosition) > 1) {
			int direction = position > mSelectedPosition ? 1 : -1;
			mSelectorLocation = (int) (position - direction) * tabW;
			int scrollStartLoc = getScrollStartLocation();
			int scrollEndLoc = getScrollEndLocation();
			if (mSelectorLocation < scrollStartLoc) {
				scrollTo(0, 0);
			} else if (mSelectorLocation > scrollEndLoc) {
				scrollTo(scrollEndLoc - scrollStartLoc, 0);
			} else {
				scrollTo(mSelectorLocation - scrollStartLoc, 0);
			}

			invalidate();
			
			scrollUsingDistance(direction * tabW, smoothScroll);
			return;
		}  
		
		scrollUsingDistance((int) (tabW * position) - mSelectorLocation, smoothScroll);
	}

	protected void scrollToChild(View child, boolean smoothScroll) {
		if (child != null) {
			int position = getPositionOfChild(child);
			scrollToPosition(position, smoothScroll);
		}
	}

	/**
	 * Child bounds are in strip coordinates; subtracting the scroll offset puts them in the bar's
	 * touch coordinates, widened by the touch expansion above and below.
	 */
	protected Rect getChildHitRect(int childIndex) {
		Rect rect = null;
		View child = getChildAt(childIndex);
		if (child != null) {
			rect = new Rect(child.getLeft() - getScrollX(), child.getTop() - mTouchExpansionTop, child.getRight() - getScrollX(), child.getBottom() + mTouchExpansionBottom);
		}
		return rect;
	}

	@Override
	public void getHitRect(Rect outRect) {
		super.getHitRect(outRect);
		outRect.top -= mTouchExpansionTop;
		outRect.bottom += mTouchExpansionBottom;
	}

	/**
	 * Walks children from the top of the drawing order, so when children overlap, the one drawn
	 * last wins; returns null when no child contains the point.
	 */
	protected View getTouchedView(int x, int y) {
		View result = null;
		int childCount = getChildCount();
		for (int i = childCount - 1; i >= 0; i--) {
			int childIndex = getChildDrawingOrder(childCount, i);
			View child = getChildAt(childIndex);
			Rect rect = getChildHitRect(childIndex);
			if (rect.contains(x, y)) {
				result = child;
				break;
			}
		}
		return result;
	}

	protected int getPositionOfChild(View child) {
		return indexOfChild(child);
	}

	/**
	 * Plays the click sound only when sound is enabled and a view exists; the listener still
	 * receives a null view.
	 */
	protected void notifyItemClick(int position, View view) {
		if(view != null && mSoundEnbaled) {
			view.playSoundEffect(SoundEffectConstants.CLICK);
		}
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(position, view);
		}
	}

	/**
	 * Unless the move came from the pager, the pager is scrolled in proportion: page width 1080,
	 * location 360 and tab width 240 give 1620, one and a half pages. The tab flag is raised
	 * around that scroll so onPageScrolled ignores the echo, and a zero tab width skips it.
	 */
	private void notifySelectorScrollUpdate(final int selectorLocation, final int currentPosition) {
		if (!mIsActionFromPager && mViewPager != null) {
			mViewPager.doAfterLayout(new Runnable() {

				@Override
				public void run() {
					int width = getTabWidth();
					if(width > 0) {
						mIsActionFromTab = true;
						int pagerScrollX = mViewPager.getPageWidth() * selectorLocation / width;
						mViewPager.scrollTo(pagerScrollX, 0);
						mIsActionFromTab = false;
					}
				}
			});
		}

		if (mOnSelectorScrollListener != null) {
			mOnSelectorScrollListener.onScrollUpdate(selectorLocation, currentPosition);
		}
	}

	/**
	 * Once the selector stops, this passes the current selection to the pager's selectPage with
	 * false, guarded by the same flags as the scroll updates.
	 */
	private void notifySelectorScrollEnd() {
		if (!mIsActionFromPager && mViewPager != null) {
			mIsActionFromTab = true;
			mViewPager.selectPage(getSelection(), false);
			mIsActionFromTab = false;
		}

		if (mOnSelectorScrollListener != null) {
			mOnSelectorScrollListener.onScrollEnd();
		}
	}

	private void notifyCurrentTabClicked(int position) {
		if (mCurrentTabClickListener != null) {
			mCurrentTabClickListener.onCurrentTabClicked(position);
		}
	}

	private void notifyTabSelected(int position) {
		if (mOnTabSelectListener != null) {
			mOnTabSelectListener.onTabSelected(position);
		}
		
		if (mOnTabSelectListener2 != null) {
			mOnTabSelectListener2.onTabSelected(position, mIsManualClick);
			mIsManualClick = false;
		}
	}

	/**
	 * Clears the pressed state set on touch down from every child and from the bar.
	 */
	private void dispatchUnpress() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			getChildAt(i).setPressed(false);
		}
		setPressed(false);
	}

	/**
	 * Only one child is focusable at a time: the previous one is made unfocusable before the new
	 * one gets focus. A null child clears focus tracking.
	 */
	protected void focusChild(View child, int direction) {
		if (mFocusedView != null) {
			mFocusedView.setFocusable(false);
		}

		if (child != null) {
			mFocusedView = child;
			mFocusedView.setFocusable(true);
			mFocusedPosition = getPositionOfChild(mFocusedView);
			mFocusedView.requestFocus(direction);
		} else {
			mFocusedView = null;
			mFocusedPosition = POSITION_NONE;
		}
		
		LogUtils.d("Focus "+mFocusedPosition);
	}

	/**
	 * Moves focus one tab right, and selects that tab when its right edge lies past the visible
	 * content, which scrolls it into view. At the last tab focus is dropped and false is returned,
	 * so dispatchKeyEvent reports the key as unhandled.
	 */
	protected boolean focusNextChild() {
		if (mFocusedView != null) {
			if (mFocusedPosition < getChildCount() - 1) {
				mFocusedPosition = calculatePosition(mFocusedPosition, 1);
				int currentFocusedChildIndex = indexOfChild(mFocusedView);
				if (currentFocusedChildIndex < getChildCount() - 1) {
					View oldFocusedView = mFocusedView;
					mFocusedView = getChildAt(currentFocusedChildIndex + 1);
					mFocusedView.setFocusable(true);
					oldFocusedView.setFocusable(false);
					mFocusedView.requestFocus(View.FOCUS_RIGHT);
					if (mFocusedView.getRight() - getScrollX() > getContentRight()) {
						selectTab(mFocusedPosition, true);
					}
				}
				return true;
			} else {
				mFocusedView.setFocusable(false);
				mFocusedView = null;
				return false;
			}
		}
		return false;
	}

	/**
	 * Mirror of focusNextChild: moves left, selects the tab when it starts before the visible
	 * content, and gives up focus at the first tab.
	 */
	protected boolean focusPreviousChild() {
		if (mFocusedView != null) {
			if (mFocusedPosition > 0) {
				mFocusedPosition = calculatePosition(mFocusedPosition, -1);
				int currentFocusedChildIndex = indexOfChild(mFocusedView);
				if (currentFocusedChildIndex > 0) {
					View oldFocusedView = mFocusedView;
					mFocusedView = getChildAt(currentFocusedChildIndex - 1);
					mFocusedView.setFocusable(true);
					oldFocusedView.setFocusable(false);
					mFocusedView.requestFocus(View.FOCUS_LEFT);
					if (mFocusedView.getLeft() - getScrollX() < getContentLeft()) {
						selectTab(mFocusedPosition, true);
					}
				}
				return true;
			} else {
				mFocusedView.setFocusable(false);
				mFocusedView = null;
				return false;
			}
		}
		return false;
	}

	/**
	 * Re-registers the observer that onDetachedFromWindow removed; a null observer marks that none
	 * is registered.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAdapter != null && mDataSetObserver == null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
			mDataSetObserver = null;
		}
	}

	/**
	 * On gaining focus, returns it to the last focused tab if any part of that tab is visible,
	 * otherwise to the selected tab.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			if (getChildCount() > 0) {
				if (mFocusedView != null && mFocusedView.getLeft() - getScrollX() < getContentRight() && mFocusedView.getRight() - getScrollX() > getContentLeft()) {
					focusChild(mFocusedView, direction);
				} else {
					focusChild(mSelectedView, direction);
				}
			}
		}
	}

	/**
	 * Left and right move focus between tabs. A center press stops any animation and marks the
	 * focused tab pressed, and a center release clicks it. A center key counts as handled even
	 * with no focused tab; other keys get the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
				if(mSoundEnbaled) {
					playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
				}
				handled = focusNextChild();
			} else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
				if(mSoundEnbaled) {
					playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
				}
				handled = focusPreviousChild();
			} else if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
				if (mFocusedView != null) {
					mScroller.stop();
					mDownTouchView = mFocusedView;
					mDownTouchPosition = getPositionOfChild(mDownTouchView);
					mDownTouchView.setPressed(true);
				}
			} else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
				handled = super.dispatchKeyEvent(event);
			} else if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
				handled = super.dispatchKeyEvent(event);
			} else {
				handled = super.dispatchKeyEvent(event);
			}
		} else if (KeyEvent.ACTION_UP == event.getAction()) {
			if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
				if (mDownTouchView != null) {
					mDownTouchView.setPressed(false);
					clickChild(mDownTouchPosition, mDownTouchView);
				}
			} else {
				handled = super.dispatchKeyEvent(event);
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	/**
	 * Takes the spec sizes whatever their mode, and measures every child exactly one tab wide and
	 * the content height tall.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(widthSize, heightSize);

		if (getChildCount() > 0) {
			int tabWidth = getShowingTabCount() == 0 ? 0 : (widthSize - getPaddingLeft() - getPaddingRight()) / getShowingTabCount();
			int childH = heightSize - getPaddingTop() - getPaddingBottom();
			for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
				View child = getChildAt(childIndex);
				int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY);
				int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY);
				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
			}
		}
	}

	/**
	 * A rebuild creates one view per adapter item with no recycled view, forces full-size layout
	 * params, and lays the tabs side by side from the left padding, so the strip can be wider than
	 * the bar. Unset positions default to 0. A null view from the adapter stops the loop, leaving
	 * later tabs out until the next resetLayout.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mLayoutNeedInit) {
			mLayoutNeedInit = false;

			mScroller.stop();

			removeAllViewsInLayout();
			if (mAdapter != null) {

				int count = mAdapter.getCount();
				if (count > 0) {
					if (mCurrentPosition == PagerTabBar2.POSITION_NONE) {
						mCurrentPosition = 0;
					}
					if (mOldSelectedPosition == PagerTabBar2.POSITION_NONE) {
						mOldSelectedPosition = 0;
					}

					if (mSelectedPosition == PagerTabBar2.POSITION_NONE) {
						mSelectedPosition = 0;
					}

					int childW = (getShowingTabCount() == 0 ? 0 : ((right - left - getPaddingLeft() - getPaddingRight()) / getShowingTabCount()));
					int childH = bottom - top - getPaddingTop() - getPaddingBottom();

					int childL = getPaddingLeft();
					int childT = getPaddingTop();

					int childR = childL + childW;
					int childB = childT + childH;

					for (int i = 0; i < count; i++) {
						View tab = mAdapter.getView(i, null, this);
						if (tab != null) {
							LayoutParams lp = tab.getLayoutParams();
							if (lp == null) {
								lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							} else {
								lp.width = LayoutParams.MATCH_PARENT;
								lp.height = LayoutParams.MATCH_PARENT;
							}
							addViewInLayout(tab, -1, lp);
							int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY);
							int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY);
							tab.measure(childWidthMeasureSpec, childHeightMeasureSpec);
							tab.layout(childL, childT, childR, childB);

							childL = childL + childW;
							childR = childL + childW;
						} else {
							LogUtils.e("getView should not return null!");
							return;
						}
					}

					// The selection is applied with the destination flag on, and then the selector
					// jumps to it without animation.
					mHasDestination = true;

					setSelection(mSelectedPosition);
					scrollToPosition(mSelectedPosition, false);
				}
			}

		} else {
			layoutChildren(changed, left, top, right, bottom);
		}
	}

	/**
	 * A size change re-measures every tab at the new width and re-aligns the selector with the
	 * selection; otherwise children keep their bounds.
	 */
	protected void layoutChildren(boolean changed, int left, int top, int right, int bottom) {
		if (changed) {
			int childW = (getShowingTabCount() == 0 ? 0 : (right - left - getPaddingLeft() - getPaddingRight()) / getShowingTabCount());
			int childH = bottom - top - getPaddingTop() - getPaddingBottom();
			int childL = getPaddingLeft();
			int childT = getPaddingTop();
			int childR = childL + childW;
			int childB = childT + childH;

			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);

				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				} else {
					lp.width = LayoutParams.MATCH_PARENT;
					lp.height = LayoutParams.MATCH_PARENT;
				}
				int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY);
				int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY);
				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
				child.layout(childL, childT, childR, childB);
				childL = childL + childW;
				childR = childL + childW;
			}
			mHasDestination = true;
			scrollToPosition(mSelectedPosition, false);
		} else {
			for(int i=0; i<getChildCount(); i++) {
				View child = getChildAt(i);
				child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			}
		}
	}
	

	/**
	 * The selector is drawn before the children when it sits under them, and after them when it
	 * sits above.
	 */
	@Override
	public void dispatchDraw(android.graphics.Canvas canvas) {
		if(mIsSelectorUnderItem) {
			drawSelector(canvas);
			super.dispatchDraw(canvas);
		} else {
			super.dispatchDraw(canvas);
			drawSelector(canvas);
		}
	}
	
	/**
	 * Drawn at the tab under the selector, which is not always the selected tab, and spans the
	 * full content height. Without scaling the drawable keeps its intrinsic width and is centered
	 * in the slot: with tab width 240 and drawable width 80 it starts 80 pixels right of the
	 * selector location.
	 */
	private void drawSelector(Canvas canvas) {
		View selectedView = getChildAt(mCurrentPosition);
		if (mSelector != null && mCurrentPosition != POSITION_NONE && selectedView != null) {
			int width = mScaleSelector ? selectedView.getWidth() : mSelector.getIntrinsicWidth();
			int h = getContentHeight();

			int l = mSelectorLocation + (int) (((float) selectedView.getWidth() - width) / 2.0f);
			int t = getContentTop();
			int r = l + width;
			int b = t + h;

			mSelector.setBounds(l, t, r, b);
			mSelector.draw(canvas);
		}
	}

	/**
	 * Consumes every event. A down records the touched tab and presses it; moves drag the selector
	 * against the finger, as if the strip itself were dragged; an up either clicks the touched tab
	 * or settles into a slot.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float currentX = event.getX();
		float currentY = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionEvent = MotionEvent.obtain(event);
			mCurrentDownEvent = mLastMotionEvent;
			mAlwaysInTapRegion = true;

			mIsDragging = true;
			mVelocityX = 0;

			mDownTouchView = getTouchedView((int) event.getX(), (int) event.getY());
			if (mDownTouchView != null) {
				mDownTouchPosition = getPositionOfChild(mDownTouchView);
				mDownTouchView.setPressed(true);
			} else {
				mDownTouchPosition = POSITION_NONE;
			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float deltaX = 0;
			if (mLastMotionEvent != null) {
				deltaX = currentX - mLastMotionEvent.getX();
				// Velocity is pixels per millisecond over the interval since the previous event.
				mVelocityX = deltaX / (event.getEventTime() - mLastMotionEvent.getEventTime());
			} else {
				mVelocityX = 0;
			}

			// The copy being replaced is recycled, unless it is also the down event.
			if (mLastMotionEvent != null && mLastMotionEvent != mCurrentDownEvent) {
				mLastMotionEvent.recycle();
			}
			mLastMotionEvent = MotionEvent.obtain(event);

			if (mAlwaysInTapRegion) {
				int movedX = (int) (currentX - mCurrentDownEvent.getX());
				int movedY = (int) (currentY - mCurrentDownEvent.getY());
				int movedSquare = (movedX * movedX) + (movedY * movedY);
				if (movedSquare > mTouchSlopSquare) {
					mAlwaysInTapRegion = false;
				}
			}

			// The clamp keeps the location between 0 and the last tab slot: at location 100 a
			// finger move of +150 is cut to 100, leaving the selector at 0.
			if (mScrollEnabled) {
				if (deltaX > 0) {
					deltaX = Math.min(deltaX, mSelectorLocation);
				} else if (deltaX < 0) {
					deltaX = Math.max(deltaX, mSelectorLocation - (getChildCount() - 1) * getTabWidth());
				}
				mSelectorLocation = (int) (mSelectorLocation - deltaX);
				// A drag has no destination, so the selection follows the selector.
				mHasDestination = false;
				onSelectorLocationChanged();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			long deltaTime;
			if (mLastMotionEvent != null) {
				deltaTime = event.getEventTime() - mLastMotionEvent.getEventTime();
				mLastMotionEvent = null;
			} else {
				deltaTime = Long.MAX_VALUE;
			}

			mIsDragging = false;

			// Uses the gesture's down time, so a press held still past TAP_TIMEOUT is treated as a
			// drag and settles into a slot.
			long downTime = event.getEventTime() - mCurrentDownEvent.getDownTime();
			// A tap is a touch that stayed within the touch slop and lasted under TAP_TIMEOUT ms.
			// A tap on the already selected tab, or where no tab lies, triggers no click here.
			if (mAlwaysInTapRegion && downTime < TAP_TIMEOUT) {
				if (mDownTouchPosition >= 0 && mSelectedPosition != mDownTouchPosition) {
					mScroller.stop();
					clickChild(mDownTouchPosition, mDownTouchView);
				}
			} else {
				// A fling counts only if the last move came under 500 ms before the up and was
				// faster than 0.2 pixels per millisecond; the selector then settles in the fling's
				// direction, and otherwise on the nearer slot.
				if (mScrollEnabled && deltaTime < 500 && Math.abs(mVelocityX) > 200f / 1000.0f) {
					scrollIntoSlots(mVelocityX, true);
				} else {
					scrollIntoSlots(true);
				}
			}

			mVelocityX = 0;
			dispatchUnpress();
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			mLastMotionEvent = null;
			mIsDragging = false;
			scrollIntoSlots(true);
			mVelocityX = 0;
			dispatchUnpress();
		}

		return true;
	}

	/**
	 * Maps the pager offset to a fractional tab: page 2 with 540 of 1080 pixels scrolled gives
	 * 2.5. Updates the tab bar caused are ignored, and the pager flag stops the selector move from
	 * scrolling the pager back. The destination is cleared so the selection follows.
	 */
	@Override
	public void onPageScrolled(int currentPosition, int offsetPixels, int pageWidth) {
		if (!mIsActionFromTab) {
			mIsActionFromPager = true;

			mHasDestination = false;
			scrollToPosition(currentPosition + (float) offsetPixels / pageWidth, false);

			mIsActionFromPager = false;
		}
	}

	/**
	 * Any change or invalidation of the adapter data rebuilds every tab at the next layout.
	 */
	class AdapterDataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			resetLayout();
		}

		@Override
		public void onInvalidated() {
			resetLayout();
		}

	}

}
