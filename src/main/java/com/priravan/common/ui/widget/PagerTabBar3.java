/*
 * Shows a row of tabs built from an Adapter and keeps a selector drawable and the horizontal
 * scroll in step with a paired ViewPager. onLayout rebuilds every tab view after resetLayout has
 * set a flag. After that, selection, scrolling and drawing all work from shared state:
 * mSelectorLocation, mCurrentPosition and mSelectedPosition. The class has two modes. Without
 * fling, the selector's pixel location drives scrollTo and the current tab is rounded from it.
 * With fling, the bar scrolls freely through scrollIfNeeded and the selector sits on the current
 * child's left edge. Taps, D-pad keys and pager callbacks end in clickChild or scrollToPosition,
 * while mIsActionFromTab and mIsActionFromPager stop the bar and the pager from echoing each
 * other's moves.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;
import android.widget.TextView;

import com.priravan.common.util.LogUtils;

/**
 * Tab标签栏,配合ViewPager使用,是ViewPager的标题.
 */
public class PagerTabBar3 extends ViewGroup implements ViewPager.OnPageScrollListener {
    /** 位置无效 */
    public static final int POSITION_NONE = -1;
    /** 点击Child的位置来源于Touch事件 */
    private static final int CLICK_CHILD_FROM_TOUCH = 1;
    /** 点击Child的位置来源于ViewPager滑动 */
    private static final int CLICK_CHILD_FROM_PAGE_SCROLLED = 2;
    /** 点击如果小于这个值,就视为点击事件,防止拖动 */
    private static final int TAP_TIMEOUT = 600;
    /** 展示的Tab数量, <code>SHOWING_TAB_COUNT_ALL</code>展示所有, <code>SHOWING_TAB_COUNT_WRAP</code>
     * 宽度自适应,默认展示3个 */
    private int mShowingTabCount;
    /** 展示所有Tab */
    public static final int SHOWING_TAB_COUNT_ALL = -1;
    /** View的宽度自适应 */
    public static final int SHOWING_TAB_COUNT_WRAP = -2;
    /** 默认展示3个Tab */
    public static final int SHOWING_TAB_COUNT_DEFAULT = 3;
    /** 非法指针 */
    private static final int INVALID_POINTER = -1;
    /** 滚动监听器 */
    private OnSelectorScrollListener mOnSelectorScrollListener;
    /** Tab切换监听器 */
    private OnTabSelectListener mOnTabSelectListener;
    /** Item点击监听器 */
    private OnItemClickListener mOnItemClickListener;
    /** 点击当前Item的监听器 */
    private OnCurrentTabClickListener mCurrentTabClickListener;
    /** 当前选中的Position */
    private int mSelectedPosition = POSITION_NONE;
    /** 上一个选中的Position */
    private int mOldSelectedPosition = POSITION_NONE;
    /** 选中的View */
    private View mSelectedView;
    /** 适配器 */
    private Adapter mAdapter;
    /** 数据观察者 */
    private AdapterDataSetObserver mDataSetObserver;
    /** 选择器位置 */
    private int mSelectorLocation = 0;
    /** 选择器 */
    private Drawable mSelector;
    /** 选择器位置是否在TabBar下面,默认是true,否则选中器置于所有Tab之上,也就是不会被盖住 */
    private boolean mIsSelectorUnderItem = true;
    /** 是否可触摸控制滚动 */
    private boolean mScrollEnabled = true;
    /** 当前Position */
    private int mCurrentPosition = POSITION_NONE;
    /** 放大选中器hittest */
    private int mTouchExpansionTop = 0;
    /** 放大选中器hittest */
    private int mTouchExpansionBottom = 0;
    /** 选中器是否跟随Tab的宽度缩放 */
    private boolean mScaleSelector = true;
    /**
     * 是否正在滚向某个位置
     */
    private boolean mHasDestination = false;
    /** 关联的ViewPager */
    private ViewPager mViewPager;
    /** ViewPager控制的滚动器 */
    private ViewPagerSmoothScrollScroller mViewPagerSmoothScrollScroller;
    /** 布局模块需要重新初始化 */
    private boolean mLayoutNeedInit = true;
    /** 拖动时开启 */
    private boolean mIsDragging = false;
    /** 上一次触摸事件 */
    private MotionEvent mLastMotionEvent = null;
    /** 当前开始触摸事件 */
    private MotionEvent mCurrentDownEvent = null;
    /** X轴速度 */
    private float mVelocityX = 0;
    /** 是否来自ViewPager的滚动 */
    private boolean mIsActionFromPager = false;
    /** 是否来自Tab的操作 */
    private boolean mIsActionFromTab = false;
    /** 最小速度 */
    private int mMinimumVelocity;
    /** 最大速度 */
    private int mMaximumVelocity;
    /** 速度追踪器 */
    private VelocityTracker mVelocityTracker;
    /** Fling滚动器 */
    private FlingRunnable mFlingRunnable;
    /** 滚动开关 */
    private boolean mFlingEnbaled;
    /** 速度缩放,用来调节速度 */
    private float mVelocityScale = 1.0f;
    /** 滚到左侧和滚动到右侧的回调 */
    private OnScrollToLeftOrRightListener mOnScrollToLeftOrRightListener;
    /** 聚焦到的View */
    private View mFocusedView;
    /** 焦点位置 */
    private int mFocusedPosition;
    /** 点击位置 */
    private int mDownTouchPosition;
    /** 点击View */
    private View mDownTouchView;
    /** 触摸阈值的平方 */
    private int mTouchSlopSquare;
    /** 是否允许滚动,也就是是否超过了全部可见的Tab */
    private boolean mScrollRequired;
    /** 是否允许声音 */
    private boolean mSoundEnbaled = false;
    /** 是否跳过滚动Tab */
    private boolean mSkipScrollingTab = false;
    /** 移动距离是否一直在点击范围内 */
    private boolean mAlwaysInTapRegion;
    /** 点击是来源于哪里 */
    private int mClickChildFrom;

    /**
     * Inflation constructor; the attributes go only to ViewGroup, and init then sets the touch
     * thresholds and the default of three visible tabs.
     */
    public PagerTabBar3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Programmatic constructor, with the same defaults as the inflation one through init.
     */
    public PagerTabBar3(Context context) {
        super(context);
        init();
    }

    /**
     * 获取适配器
     *
     * @return
     */
    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * 获得当前位置
     *
     * @return
     */
    public int getSelection() {
        return mSelectedPosition;
    }

    /**
     * 获取选中的View
     *
     * @return
     */
    public View getSelectedView() {
        return mSelectedView;
    }

    /**
     * 是否正在滚动
     *
     * @return
     */
    public boolean isScrolling() {
        // Reports only the selector animator that scrollUsingDistance starts; a fling run by
        // FlingRunnable or the pager animation does not show up here.
        return mScroller.isScrolling();
    }

    /**
     * 是否拖动
     * @return
     */
    public boolean isDragging() {
        return mIsDragging;
    }

    /**
     * 返回可见的Tab数量
     *
     * @return 可见的Tab数量,<code>SHOWING_TAB_COUNT_ALL</code>时返回总Tab数量
     */
    public int getShowingTabCount() {
        // Resolves SHOWING_TAB_COUNT_ALL to the adapter count, so with 5 items it returns 5;
        // SHOWING_TAB_COUNT_WRAP comes back unchanged as -2.
        return mShowingTabCount == SHOWING_TAB_COUNT_ALL ? getTotalTabCount() : mShowingTabCount;
    }

    /**
     * 返回总Tab数量
     *
     * @return 总Tab数量
     */
    public int getTotalTabCount() {
        // Counts adapter items rather than child views, so it can differ from getChildCount until
        // the next layout rebuild.
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * 获得当前Tab总宽度
     * @return
     */
    public int getTotalTabWidth() {
        int totalScrollWidth = 0;
        if (getChildCount() > 0) {
            // Tabs are placed edge to edge from the left, so the last child's right edge is the
            // row's extent; a row shorter than the view gives the view width, e.g. last right 450
            // in a 600 view gives 600.
            totalScrollWidth = getChildAt(getChildCount() - 1).getRight();
        }
        return Math.max(getWidth(), totalScrollWidth);
    }

    /**
     * 是否可滚动
     * @return
     */
    public boolean isScrollEnabled() {
        return mScrollEnabled;
    }

    /**
     * 选中者是否在Item后面
     *
     * @return
     */
    public boolean isSelectorUnderItem() {
        return mIsSelectorUnderItem;
    }

    /**
     * 是否跳过滚动Tab
     *
     * @return 是否跳过滚动
     */
    public boolean isSkipScrollingTab() {
        return mSkipScrollingTab;
    }

    /**
     * 设置Adapter,适配器
     *
     * @param adapter
     */
    public void setAdapter(Adapter adapter) {
        // 使数据观察者失效
        if (mAdapter != null && mDataSetObserver != null) {
            // The observer is removed from the old adapter first, so that adapter's later changes
            // no longer trigger resetLayout here.
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }

        mAdapter = adapter;

        if (mAdapter != null) {
            // A fresh observer is made for each adapter; onAttachedToWindow and
            // onDetachedFromWindow also register and clear it through this field.
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }

        // Children are rebuilt on the next layout pass, not immediately.
        resetLayout();
    }

    /**
     * 设置可见Tab的个数
     *
     * @param count 可见Tab数
     */
    public void setShowingTabCount(int count) {
        mShowingTabCount = count;
        // The visible count changes tab widths and scroll bounds, so the whole row is rebuilt.
        resetLayout();
    }

    /**
     * 增加点击范围,点击上方top像素和下方bottom像素都属于点击范围,内部消耗
     *
     * @param top
     * @param bottom
     */
    public void setTouchExpansion(int top, int bottom) {
        // Only vertical expansion is supported; getHitRect and getChildHitRect grow hit boxes
        // upward by top and downward by bottom pixels.
        mTouchExpansionTop = top;
        mTouchExpansionBottom = bottom;
    }

    /**
     * 设置选择器Drawable
     *
     * @param d
     */
    public void setSelector(Drawable d) {
        mSelector = d;
        // The selector is painted in dispatchDraw, so a redraw is needed to show the new drawable.
        invalidate();
    }

    /**
     * 是否towBar随tab缩放
     *
     * @param b
     */
    public void setScaleSelector(boolean b) {
        // Read by drawSelector on the next draw; no invalidate is issued here.
        mScaleSelector = b;
    }

    /**
     * 可滚动,触屏
     *
     * @param scrollEnabled
     *            是否可手动滚动控制
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        // When false, non-fling dragging and fling starts on release are skipped; in fling mode
        // ACTION_MOVE still scrolls through scrollIfNeeded without checking this flag.
        mScrollEnabled = scrollEnabled;
    }

    /**
     * 加入ViewPager
     *
     * @param pager
     */
    public void setViewPager(ViewPager pager) {
        // The old pager's listener is cleared only if it still points here, so a listener that
        // another component installed is left alone.
        if (mViewPager != null && mViewPager.getOnPageScrollListener() == this) {
            mViewPager.setOnPageScrollListener(null);
        }
        mViewPager = pager;
        if (mViewPager != null) {
            // From here on, the pager's onPageScrolled calls move the selector.
            mViewPager.setOnPageScrollListener(this);
        }
    }

    /**
     * <p>
     * 设置点击当前项的监听器：在当前页面项,再次点击后触发
     * </p>
     *
     * @param l
     */
    public void setCurrentTabClickListener(OnCurrentTabClickListener l) {
        mCurrentTabClickListener = l;
    }

    /**
     * 设置点击Item的监听器
     *
     * @param l
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * 设置Tab选中的监听器
     *
     * @param l
     */
    public void setOnTabSelectListener(OnTabSelectListener l) {
        mOnTabSelectListener = l;
    }

    /**
     * 设置选择器位置变化的监听器
     *
     * @param l
     */
    public void setOnSelectorScrollListener(OnSelectorScrollListener l) {
        mOnSelectorScrollListener = l;
    }

    /**
     * 设置是否选中者在Item后面
     *
     * @param b
     */
    public void setSelectorUnderItem(boolean b) {
        mIsSelectorUnderItem = b;
    }

    /**
     * 设置是否支持声音
     *
     * @param soundEnbaled
     */
    public void setSoundEnbaled(boolean soundEnbaled) {
        mSoundEnbaled = soundEnbaled;
    }

    /**
     * 设是否要跳过滚动Tab<br>
     * <br>
     * 默认为false;为true时,平滑滚动跨越多个Tab时,先直接跳到目标的相邻Tab,再滚动一个Tab到目标
     *
     * @param skipScrollingTab
     */
    public void setSkipScrollingTab(boolean skipScrollingTab) {
        mSkipScrollingTab = skipScrollingTab;
    }

    private void init() {
        // The touch slop is stored squared so onTouchEvent can compare squared distances without a
        // square root, e.g. a slop of 8 gives 64.
        mShowingTabCount = SHOWING_TAB_COUNT_DEFAULT;
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        int touchSlop = configuration.getScaledTouchSlop();
        mTouchSlopSquare = touchSlop * touchSlop;
        // Both velocities are density-scaled; the maximum caps computeCurrentVelocity and the
        // minimum filters out weak releases in onTouchEvent.
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    protected int getTabWidth() {
        // The content width is split evenly among visible tabs, e.g. width 640 with 20 padding on
        // each side and 3 tabs gives 600 / 3 = 200; integer division drops the remainder and a
        // count of 0 yields 0.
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
     * Animator for the selector. Each frame stores the new location; in fling mode the bar scrolls
     * by the frame's delta, otherwise onSelectorLocationChanged recomputes the current tab, scroll
     * and selection from the location.
     */
    private ScrollRunnable mScroller = new ScrollRunnable(this) {
        @Override
        public void onScrollUpdate(long timeElapsed, int deltaDistance, int newLocation,
                int startLocation, int endLocation, boolean end) {
            mSelectorLocation = newLocation;
            if (mFlingEnbaled) {
                scrollIfNeeded(deltaDistance);
            } else {
                onSelectorLocationChanged();
            }
            if (end && !mFlingEnbaled) {
                scrollIntoSlots(true);
            }
        }
    };

    /**
     * Moves the selection to the specified position optionally scrolling the
     * selected element
     *
     * @param position
     *            The position to select
     * @param smoothScroll
     *            Whether to tween the selection to the item
     */
    public void selectTab(int position, boolean smoothScroll) {
        // Before the first layout, or after resetLayout, there are no children yet, so positions
        // are only recorded and the pager jumps without animation; onLayout later clamps them and
        // moves the selector to mSelectedPosition.
        if (mLayoutNeedInit) {
            mCurrentPosition = position;
            mOldSelectedPosition = mSelectedPosition;
            mSelectedPosition = position;
            if (mViewPager != null) {
                mViewPager.selectPage(position, false);
            }
        } else {
            // In fling mode drawSelector uses the child at mCurrentPosition, so setting it first
            // makes the selector jump at once.
            if (mFlingEnbaled) {
                mCurrentPosition = position;
                invalidate();
            }
            // Marks the move as targeted so onSelectorLocationChanged does not overwrite the
            // selection with rounded intermediate positions while the selector animates.
            mHasDestination = true;
            // Scrolls before setSelection so the skip check compares against the previous
            // selection.
            scrollToPosition(position, smoothScroll);
            setSelection(position);

            // The pager follows through its own animation, and does nothing if it already shows
            // this position.
            smoothViewPager(position);

        }
    }

    private void clickChild(int position, View child) {
        // Plays the click sound when sound is enabled; page-scroll clicks call the three-argument
        // form with false instead.
        clickChild(position, child, true);
    }

    /**
     * 点击Tab的代码
     *
     * @param position
     * @param child
     */
    private void clickChild(int position, View child, boolean clickSound) {

        // Set before any scrolling so selector updates during the move leave the selection to this
        // method.
        mHasDestination = true;
        if (child != null) {
            if (mFlingEnbaled) {
                // In fling mode the selection is set first and the selector snaps to the child's
                // left edge, because drawing uses the child rather than mSelectorLocation.
                setSelection(position);
                // 取消滚动,直接截断目标位置
                mSelectorLocation = child.getLeft();
                mCurrentPosition = position;
                invalidate();
                scrollToChild(child, true);
            } else {
                // Scrolling first keeps mSelectedPosition at its old value for the skip-scrolling
                // distance check in scrollToPosition.
                scrollToChild(child, true);
                setSelection(position);
            }

            smoothViewPager(position);

            // After setSelection, mOldSelectedPosition holds the selection before this click, so
            // equality means the selected tab was clicked again; the touch path never reaches this
            // case, but D-pad center and page-scroll clicks can.
            if (position == mOldSelectedPosition) {
                notifyCurrentTabClicked(position);
            }

            // The item listener runs only after selection, scrolling and the pager animation have
            // been started.
            notifyItemClick(position, child, clickSound);
        }
    }

    private void smoothViewPager(int position) {
        // 联动ViewPager滑动
        if (mViewPager != null) {
            // Created on first use and reused afterwards; its start stores the new from and to
            // pages before starting the base animation.
            if (mViewPagerSmoothScrollScroller == null) {
                mViewPagerSmoothScrollScroller = new ViewPagerSmoothScrollScroller(this);
            }
            // The animation runs over a fixed 0..1000 range that ViewPagerSmoothScrollScroller
            // turns into a fraction, so the range sets resolution, not pixels.
            int viewpagerSelection = mViewPager.getSelection();
            if (position != viewpagerSelection) {
                mViewPagerSmoothScrollScroller
                        .start(0, 1000, viewpagerSelection,
                                position);
            }
        }
    }

    protected int getScrollStartLocation() {
        // Selector location where the bar starts scrolling, the left edge of the middle visible
        // slot: with tabW 200 and 3 visible, 200 * (3 - 1) / 2 = 200. With SHOWING_TAB_COUNT_ALL
        // it is Integer.MAX_VALUE, so the bar stays at scroll 0.
        return mShowingTabCount == SHOWING_TAB_COUNT_ALL ? Integer.MAX_VALUE : getTabWidth()
                * (getShowingTabCount() - 1) / 2;
    }

    protected int getScrollEndLocation() {
        // Selector location where scrolling stops: with tabW 200, 6 tabs and 3 visible, 200 * (6 -
        // (3 + 1) / 2) = 800, so scrollX spans 0..600, matching a 1200-pixel row in a 600-pixel
        // view.
        return mShowingTabCount == SHOWING_TAB_COUNT_ALL ? Integer.MAX_VALUE : getTabWidth()
                * (getTotalTabCount() - (getShowingTabCount() + 1) / 2);
    }

    protected void scrollUsingDistance(int scrollDistance, boolean smoothScroll) {
        // Smooth moves hand the distance to mScroller, whose frames update mSelectorLocation;
        // immediate moves change it right here.
        if (smoothScroll) {
            mScroller.start(mSelectorLocation, mSelectorLocation + scrollDistance);
        } else {
            // A zero distance keeps the horizontal scroll and only resets the vertical scroll to
            // 0.
            if (scrollDistance == 0) {
                scrollTo(getScrollX(), 0);
            } else {
                mSelectorLocation += scrollDistance;
                // In fling mode the bar scrolls by the same distance and redraws itself, since
                // onSelectorLocationChanged is not involved.
                if (mFlingEnbaled) {
                    scrollIfNeeded(scrollDistance);
                    invalidate();
                } else {
                    onSelectorLocationChanged();
                }
            }
        }
    }

    private void onSelectorLocationChanged() {
        // Rounds the selector to the nearest tab: with tabW 200, location 450 gives 2 (offset 50 <
        // 100) and 520 gives 3 (offset 120 >= 100), unless 2 is already the last tab.
        int tabW = getTabWidth();
        if (tabW == 0) {
            mCurrentPosition = 0;
        } else {
            // In fling mode mCurrentPosition comes from clicks and is not derived from the
            // location here.
            if (!mFlingEnbaled) {
                mCurrentPosition = mSelectorLocation / tabW;
                int offset = mSelectorLocation % tabW;
                if (offset >= tabW >> 1 && mCurrentPosition < getTotalTabCount() - 1) {
                    mCurrentPosition += 1;
                }
            }
        }

        int scrollStartLoc = getScrollStartLocation();
        int scrollEndLoc = getScrollEndLocation();

        // Keeps the selector in the middle visible slot: with start 200 and end 800, location 500
        // scrolls to 300, while locations below 200 or above 800 pin the scroll at 0 or 600.
        if (mSelectorLocation < scrollStartLoc) {
            scrollTo(0, 0);
        } else if (mSelectorLocation > scrollEndLoc) {
            scrollTo(scrollEndLoc - scrollStartLoc, 0);
        } else {
            scrollTo(mSelectorLocation - scrollStartLoc, 0);
        }
        // Only moves without a destination, such as drags and pager scrolls, let the rounded
        // position become the selection; tab selections set it themselves.
        if (!mHasDestination) {
            setSelection(mCurrentPosition);
        }

        invalidate();
    }

    private void setSelection(int position) {
        // The previously selected child loses its selected state first, so only one child carries
        // it at a time.
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
            mSelectedView = null;
        }

        // clickChild compares against this value to detect a click on the already selected tab.
        mOldSelectedPosition = mSelectedPosition;
        mSelectedPosition = position;
        // getChildAt returns null for POSITION_NONE or an out-of-range index, so a selection made
        // before children exist updates the state but marks no view.
        mSelectedView = getChildAt(mSelectedPosition);
        if (mSelectedView != null) {
            mSelectedView.setSelected(true);
        }

        // The listener is notified even when the position did not change.
        notifyTabSelected(mSelectedPosition);
    }

    protected boolean isInSlots() {
        // True when the selector sits exactly on a tab boundary, e.g. 400 with tabW 200; the
        // remainder needs a non-zero tab width.
        return mSelectorLocation % getTabWidth() == 0;
    }

    /**
     * scroll to a appropriate slot
     *
     * @deprecated does nothing
     */
    private void scrollIntoSlots(float initialVelocity, boolean smoothScroll) {

    }

    /**
     * scroll to a appropriate slot
     * @deprecated does nothing
     */
    private void scrollIntoSlots(boolean smoothScroll) {
    }

    protected void scrollToPosition(float position, boolean smoothScroll) {
        // The position may be fractional when the pager drives it; it is clamped to 0..total tab
        // count before use.
        int tabW = this.getTabWidth();
        int totalTabCount = getTotalTabCount();
        if (position > totalTabCount) {
            position = totalTabCount;
        } else if (position < 0) {
            position = 0;
        }

        // 跳过滚动Tab时,跨越多个Tab的平滑滚动先跳到目标的相邻位置,再滚动一个Tab
        if (isSkipScrollingTab() && smoothScroll && Math.abs(position - mSelectedPosition) > 1) {
            int direction;
            if (position > mSelectedPosition) {
                direction = 1; // 向右移动
            } else {
                direction = -1; // 向左移动
            }
            // 先移动到相邻位置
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

            // Redraws at the jump location before the animation's first frame.
            invalidate();
            // 再滚动到目标位置
            scrollUsingDistance(direction * tabW, smoothScroll);
        } else {
            int scrollDistance;
            // In fling mode the distance comes from child geometry through getFlingDelta,
            // truncated to a whole tab index. Otherwise it is the pixel gap from the current
            // selector, e.g. position 2.25, tabW 200 and location 300 give 450 - 300 = 150.
            if (mFlingEnbaled) {
                scrollDistance = getFlingDelta((int) position);
            } else {
                scrollDistance = (int) (tabW * position) - mSelectorLocation;
            }
            scrollUsingDistance(scrollDistance, smoothScroll);
        }

    }

    protected void scrollToChild(View child, boolean smoothScroll) {
        if (child != null) {
            // Children are added in adapter order, so the child index doubles as the adapter
            // position.
            int position = getPositionOfChild(child);
            scrollToPosition(position, smoothScroll);
        }
    }

    protected Rect getChildHitRect(int childIndex) {
        Rect touchFrame = null;
        View child = getChildAt(childIndex);
        if (child != null) {
            // Shifts child bounds into visible coordinates by subtracting scrollX and stretches
            // them vertically by the touch expansion, so onTouchEvent coordinates can be tested
            // directly; a missing child gives null.
            touchFrame = new Rect(child.getLeft() - getScrollX(), child.getTop()
                    - mTouchExpansionTop, child.getRight() - getScrollX(), child.getBottom()
                    + mTouchExpansionBottom);
        }
        return touchFrame;
    }

    @Override
    public void getHitRect(Rect outRect) {
        // Enlarges this view's own hit box vertically so a parent can route touches slightly above
        // or below it here.
        super.getHitRect(outRect);
        outRect.top -= mTouchExpansionTop;
        outRect.bottom += mTouchExpansionBottom;
    }

    protected View getTouchedView(int x, int y) {
        View viewHit = null;
        int childCount = getChildCount();
        // Walks children from the topmost drawn one down, so the child drawn last wins when boxes
        // overlap; returns null when nothing is hit.
        for (int i = childCount - 1; i >= 0; i--) {
            int childIndex = getChildDrawingOrder(childCount, i);
            View view = getChildAt(childIndex);
            Rect rect = getChildHitRect(childIndex);
            if (rect.contains(x, y)) {
                viewHit = view;
                break;
            }
        }
        return viewHit;
    }

    protected int getPositionOfChild(View child) {
        return indexOfChild(child);
    }

    protected void notifyItemClick(int position, View view, boolean clickSound) {
        // The sound needs both the global switch and the caller's flag; the listener is called
        // either way.
        if (view != null && mSoundEnbaled && clickSound) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, view);
        }
    }

    private void notifySelectorScrollUpdate(final float percentThisScroll,
            final int scrollTabCount, final int fromPosition) {
        // The pager is driven only when this update did not come from the pager itself, otherwise
        // the two would keep feeding each other.
        if (!mIsActionFromPager && mViewPager != null) {
            mViewPager.doAfterLayout(new Runnable() {
                @Override
                public void run() {
                    // The flag wraps the pager scroll so onPageScrolled ignores the callbacks that
                    // this scroll triggers.
                    mIsActionFromTab = true;
                    // Only the last page step before the target is animated. From 1 to 4 (count 3,
                    // i 1) the pager x is pageWidth * (3 + percent); from 4 to 1 (count -3, i -1)
                    // it is pageWidth * (2 - percent).
                    int i = scrollTabCount > 0 ? 1 : - 1;
                    int pagerScrollX = (int) (mViewPager.getPageWidth() * (fromPosition
                            + scrollTabCount - i + percentThisScroll * i));
                    mViewPager.scrollTo(pagerScrollX, 0);
                    mIsActionFromTab = false;
                }
            });
        }

        if (mOnSelectorScrollListener != null) {
            // The listener receives the raw pixel location and the rounded current tab.
            mOnSelectorScrollListener.onScrollUpdate(mSelectorLocation, mCurrentPosition);
        }
    }

    private void notifySelectorScrollEnd() {
        // When a tab-driven animation ends, the pager snaps to the final selection without
        // animation, guarded like the update path.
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
    }

    private void dispatchUnpress() {
        // Clears the pressed state from every child and from this view after a release or cancel.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).setPressed(false);
        }
        setPressed(false);
    }

    /**
     * Any data change or invalidation rebuilds every tab view on the next layout.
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

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface OnScrollToLeftOrRightListener {
        void onScrollToLeft();

        void onScrollToRight();

        void onScrollIng();
    }

    /**
     * 点击当前Tab的监听器，ViewPager相关
     *
     */
    public interface OnCurrentTabClickListener {
        /**
         * 当前Tab被点击
         *
         * @param currentPosition
         */
        void onCurrentTabClicked(int currentPosition);
    }

    public interface OnTabSelectListener {
        void onTabSelected(int position);
    }

    /**
     * 选择器滚动监听器
     *
     */
    public interface OnSelectorScrollListener {

        /**
         * 选择器滚动更新时,会回调
         *
         * @param location
         *            位置信息,单位像素
         * @param position
         *            当前页面位置
         * @deprecated
         */
        @Deprecated
        void onScrollUpdate(int location, int position);

        /**
         * 选择器滚动结束后调用
         */
        void onScrollEnd();

    }

    @Override
    public void addView(View child) {
        // Children come only from the adapter, through addViewInLayout in onLayout, so outside
        // changes to the child list are refused.
        throw new UnsupportedOperationException("addView(View) is not supported in ViewPager");
    }

    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException(
                "addView(View, int) is not supported in ViewPager");
    }

    @Override
    public void addView(View child, LayoutParams params) {
        throw new UnsupportedOperationException(
                "addView(View, LayoutParams) is not supported in ViewPager");
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        throw new UnsupportedOperationException(
                "addView(View, int, LayoutParams) is not supported in ViewPager");
    }

    @Override
    public void removeView(View view) {
        throw new UnsupportedOperationException(
                "removeView(View) is not supported in ViewPager");
    }

    @Override
    public void removeViewAt(int index) {
        throw new UnsupportedOperationException(
                "removeViewAt(int) is not supported in ViewPager");
    }

    @Override
    public void removeAllViews() {
        throw new UnsupportedOperationException("removeAllViews() is not supported in ViewPager");
    }

    /**
     * reset the layout
     */
    public void resetLayout() {
        // The flag makes the next onLayout discard and recreate all children instead of
        // repositioning them.
        mLayoutNeedInit = true;
        requestLayout();
    }

    protected int calculatePosition(int currentPosition, int offset) {
        // Clamps currentPosition + offset to 0..childCount; with no children the result is
        // POSITION_NONE, and with one child it is 0 for any offset.
        int childCount = getChildCount();
        if (childCount == 0) {
            return POSITION_NONE;
        } else if (childCount == 1) {
            return 0;
        } else {
            int newPosition = currentPosition + offset;
            if (newPosition < 0) {
                newPosition = 0;
            } else if (newPosition > childCount) {
                newPosition = childCount;
            }
            return newPosition;
        }
    }

    protected boolean focusNextChild() {
        boolean ret = false;
        // Nothing happens until a child holds focus through focusChild; returning false leaves the
        // key unhandled.
        if (mFocusedView != null) {
            // At the last tab focus is dropped and false is returned instead of wrapping around.
            if (mFocusedPosition < getChildCount() - 1) {
                mFocusedPosition = calculatePosition(mFocusedPosition, 1);
                int currentFocusedChildIndex = indexOfChild(mFocusedView);
                if (currentFocusedChildIndex < getChildCount() - 1) {
                    View oldFocusedView = mFocusedView;
                    mFocusedView = getChildAt(currentFocusedChildIndex + 1);
                    mFocusedView.setFocusable(true);
                    oldFocusedView.setFocusable(false);
                    mFocusedView.requestFocus(FOCUS_RIGHT);
                    // The tab is selected, which scrolls it into view, only when it extends past
                    // the right visible edge; tabs already visible just take focus.
                    if (mFocusedView.getRight() - getScrollX() > getContentRight()) {
                        selectTab(mFocusedPosition, true);
                    }
                }
                ret = true;
            } else {
                mFocusedView.setFocusable(false);
                mFocusedView = null;
            }
        }
        return ret;
    }

    protected boolean focusPreviousChild() {
        boolean ret = false;
        if (mFocusedView != null) {
            // At the first tab focus is dropped and false is returned instead of wrapping around.
            if (mFocusedPosition > 0) {
                mFocusedPosition = calculatePosition(mFocusedPosition, -1);
                int currentFocusedChildIndex = indexOfChild(mFocusedView);
                if (currentFocusedChildIndex > 0) {
                    View oldFocusedView = mFocusedView;
                    mFocusedView = getChildAt(currentFocusedChildIndex - 1);
                    mFocusedView.setFocusable(true);
                    oldFocusedView.setFocusable(false);
                    mFocusedView.requestFocus(FOCUS_LEFT);
                    // Mirrors the right-hand case: the tab is selected only when its left edge
                    // lies before the visible content start.
                    if (mFocusedView.getLeft() - getScrollX() < getContentLeft()) {
                        selectTab(mFocusedPosition, true);
                    }
                }
                ret = true;
            } else {
                mFocusedView.setFocusable(false);
                mFocusedView = null;
            }
        }
        return ret;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers an observer cleared by onDetachedFromWindow, so a detach and reattach keep
        // adapter updates coming.
        if (mAdapter != null && mDataSetObserver == null) {
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the field here is what lets onAttachedToWindow tell that it must register
        // again.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mDataSetObserver = null;
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            if (getChildCount() > 0) {
                // On gaining focus, the last focused child is kept if any part of it still lies
                // inside the visible content; otherwise focus goes to the selected tab.
                if (mFocusedView != null && mFocusedView.getLeft() - getScrollX() < getContentRight()
                        && mFocusedView.getRight() - getScrollX() > getContentLeft()) {
                    focusChild(mFocusedView, direction);
                } else {
                    focusChild(mSelectedView, direction);
                }
            }
        }
    }

    protected void focusChild(View child, int direction) {
        // The previous child is made unfocusable before the new one is made focusable and given
        // focus.
        if (mFocusedView != null) {
            mFocusedView.setFocusable(false);
        }
        if (child != null) {
            mFocusedView = child;
            mFocusedView.setFocusable(true);
            // The child index serves as the tab position for later D-pad moves.
            mFocusedPosition = getPositionOfChild(mFocusedView);
            mFocusedView.requestFocus(direction);
        } else {
            mFocusedView = null;
            mFocusedPosition = POSITION_NONE;
        }
        LogUtils.d("Focus " + mFocusedPosition);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        // D-pad left and right move focus among tabs, a center press and release act as a tap, and
        // other keys go to ViewGroup.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                if (mSoundEnbaled) {
                    playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
                }
                ret = focusNextChild();
            } else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
                if (mSoundEnbaled) {
                    playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
                }
                ret = focusPreviousChild();
            } else if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
                // A center press does what ACTION_DOWN does for touch: it stops the selector
                // animation and marks the focused tab as pressed.
                if (mFocusedView != null) {
                    mScroller.stop();
                    mDownTouchView = mFocusedView;
                    mDownTouchPosition = getPositionOfChild(mDownTouchView);
                    mDownTouchView.setPressed(true);
                }
            } else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
                ret = super.dispatchKeyEvent(event);
            } else if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
                ret = super.dispatchKeyEvent(event);
            } else {
                ret = super.dispatchKeyEvent(event);
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            // A release clicks the tab recorded at press time; mDownTouchView may also still hold
            // a tab from an earlier touch.
            if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
                if (mDownTouchView != null) {
                    mDownTouchView.setPressed(false);
                    mClickChildFrom = CLICK_CHILD_FROM_TOUCH;
                    clickChild(mDownTouchPosition, mDownTouchView);
                }
            } else {
                ret = super.dispatchKeyEvent(event);
            }
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are just made to fill our space.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Sizes are taken from the specs as they are in every mode, so the bar relies on its
        // parent for a bounded size.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);

        // Children share the content width equally, e.g. 600 content and 3 visible give 200 each;
        // WRAP skips this because onLayout measures each tab at its own width.
        if (getChildCount() > 0 && mShowingTabCount != SHOWING_TAB_COUNT_WRAP) {
            int childW = Math.max(
                    0,
                    getShowingTabCount() == 0 ? 0 : (widthSize - getPaddingLeft() - getPaddingRight())
                            / getShowingTabCount());

            int childH = heightSize - getPaddingTop() - getPaddingBottom();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childW,
                        MeasureSpec.EXACTLY);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childH,
                        MeasureSpec.EXACTLY);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayoutNeedInit) {
            mLayoutNeedInit = false;

            // Stored positions are about to be reset, so any selector animation is stopped first.
            mScroller.stop();

            // All previous views are discarded; new ones come from getView with a null
            // convertView.
            removeAllViewsInLayout();
            if (mAdapter != null) {
                int childW;
                int childH;
                int childL;
                int childT;
                int childR;
                int childB;
                int count = mAdapter.getCount();
                if (count > 0) {

                    // Stored positions are clamped to the new count: with 4 items a saved 6
                    // becomes 3, and POSITION_NONE becomes 0.
                    if (mCurrentPosition >= mAdapter.getCount()) {
                        mCurrentPosition = mAdapter.getCount() - 1;
                    }
                    if (mCurrentPosition == POSITION_NONE) {
                        mCurrentPosition = 0;
                    }
                    if (mOldSelectedPosition == POSITION_NONE) {
                        mOldSelectedPosition = 0;
                    }
                    if (mSelectedPosition >= mAdapter.getCount()) {
                        mSelectedPosition = mAdapter.getCount() - 1;
                    }
                    if (mSelectedPosition == POSITION_NONE) {
                        mSelectedPosition = 0;
                    }

                    // Uses the same equal split as onMeasure, taken from r - l, and clamped at 0
                    // for negative results.
                    childW = getShowingTabCount() == 0 ? 0 : (r - l - getPaddingLeft()
                            - getPaddingRight())
                            / getShowingTabCount();

                    childW = Math.max(0, childW);
                    childH = b - t - getPaddingTop() - getPaddingBottom();
                    childL = getPaddingLeft();
                    childT = getPaddingTop();
                    childR = childL + childW;
                    childB = childT + childH;

                    for (int i = 0; i < count; i++) {
                        View tab = mAdapter.getView(i, null, this);
                        // A null view stops the rebuild here; earlier tabs stay added, but the
                        // selection and scroll setup below is skipped.
                        if (tab == null) {
                            LogUtils.e("getView should not return null!");
                            return;
                        }

                        LayoutParams lp = tab.getLayoutParams();
                        // Layout params are forced to MATCH_PARENT; the real sizes come from the
                        // measure specs below.
                        if (lp == null) {
                            lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT);
                        } else {
                            lp.width = LayoutParams.MATCH_PARENT;
                            lp.height = LayoutParams.MATCH_PARENT;
                        }

                        addViewInLayout(tab, -1, lp);

                        // 宽度自适应

                        int childWidthMeasureSpec;
                        // WRAP lets each tab take its natural width up to the bar width; other
                        // modes force the shared width.
                        if (mShowingTabCount == SHOWING_TAB_COUNT_WRAP) {
                            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                                    MeasureSpec.AT_MOST);
                        } else {
                            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY);
                        }
                        int childHeightMeasureSpec = MeasureSpec
                                .makeMeasureSpec(childH, MeasureSpec.EXACTLY);
                        tab.measure(childWidthMeasureSpec, childHeightMeasureSpec);

                        // 重新定位右侧L位置
                        if (mShowingTabCount == SHOWING_TAB_COUNT_WRAP) {
                            childR = childL+ tab.getMeasuredWidth();
                        } else {
                            childR = childL+ childW;
                        }

                        tab.layout(childL, childT, childR, childB);
                        // The next tab starts where this one ends, so the row has no gaps.
                        childL = childR;
                    }

                    // 判断是否可以滚动,默认不进行滚动
                    if (getMeasuredWidth() > getPaddingRight() + childL) {
                        mScrollRequired = false;
                    } else {
                        mScrollRequired = true;
                    }

                    // Marking a destination stops onSelectorLocationChanged from replacing the
                    // clamped selection while the selector moves there without animation.
                    mHasDestination = true;
                    setSelection(mSelectedPosition);
                    scrollToPosition(mSelectedPosition, false);

                }
            }
        } else {
            layoutChildren(changed, l, t, r, b);
        }
    }

    protected void layoutChildren(boolean changed, int l, int t, int r, int b) {
        // On a size change the existing children are measured again and packed from the left
        // without being rebuilt.
        if (changed) {
            int childL;
            int childT;
            int childR;
            int childB;
            int childW;
            int childH = b - t - getPaddingTop() - getPaddingBottom();

            childL = getPaddingLeft();
            childT = getPaddingTop();
            childR = childL;
            childB = childT + childH;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams lp = child.getLayoutParams();

                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                } else {
                    lp.width = LayoutParams.MATCH_PARENT;
                    lp.height = LayoutParams.MATCH_PARENT;
                }

                // 宽度自适应
                int childWidthMeasureSpec;
                // getShowingTabCount returns -2 unchanged for WRAP, so this check matches the
                // field check in onLayout.
                if (getShowingTabCount() == SHOWING_TAB_COUNT_WRAP) {
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                            MeasureSpec.AT_MOST);
                } else {
                    childW = getShowingTabCount() == 0 ? 0 : (r - l - getPaddingLeft() - getPaddingRight())
                            / getShowingTabCount();
                    childW = Math.max(0,childW);
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY);
                }

                int childHeightMeasureSpec = MeasureSpec
                        .makeMeasureSpec(childH, MeasureSpec.EXACTLY);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

                // 重新定位右侧L位置

                childR += child.getMeasuredWidth();

                child.layout(childL, childT, childR, childB);
                childL = childR;
            }

            // Moves the selector and scroll to the selection again so they match the new tab
            // widths.
            mHasDestination = true;
            scrollToPosition(mSelectedPosition, false);
        } else {
            // With an unchanged size, children are laid out again at their current bounds.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // In under-item mode the selector is painted before the children so tabs cover it;
        // otherwise it is painted after them, on top.
        if (mIsSelectorUnderItem) {
            drawSelector(canvas);
            super.dispatchDraw(canvas);
        } else {
            super.dispatchDraw(canvas);
            drawSelector(canvas);
        }
    }

    private void drawSelector(Canvas canvas) {
        // The selector follows mCurrentPosition, which can run ahead of mSelectedPosition during
        // drags and pager scrolls.
        View selectedView = getChildAt(mCurrentPosition); // this view may
        // changed
        if (mSelector != null) {
            if (mCurrentPosition != -1 && selectedView != null) {
                int w, h, l, t, r, b;
                // The width is either the tab's own width or the drawable's intrinsic width.
                if (mScaleSelector) {
                    w = selectedView.getWidth();
                } else {
                    // FIXME 完善的时候w和h需要cache
                    w = mSelector.getIntrinsicWidth();
                }
                // The selector always spans the full content height.
                h = getContentHeight();
                // Fling mode pins the selector to the tab's left edge; otherwise it starts at
                // mSelectorLocation and is centered in the tab, e.g. location 400, tab 200 and
                // intrinsic width 80 give a left of 400 + 60 = 460.
                if (mFlingEnbaled) {
                    l = selectedView.getLeft();
                } else {
                    l = mSelectorLocation + (int) ((selectedView.getWidth() - w) / 2.0F);
                }
                t = getContentTop();
                r = l + w;
                b = t + h;

                mSelector.setBounds(l, t, r, b);
                mSelector.draw(canvas);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes the event only when it is clickable or long-clickable, and does
        // not act on it.
        if (!isEnabled()) {
            return isClickable() || isLongClickable();
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts with an empty velocity tracker, and every event is added to it.
            initOrResetVelocityTracker();
        }
        mVelocityTracker.addMovement(event);
        float currentX = event.getX();
        float currentY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // FIXME 这里需要调用invalidate并且把此次事件吞掉,这样其他点击就不会发生了
            if (mFlingRunnable != null) {
                // Touching down stops a running fling.
                mFlingRunnable.endFling();
            }
            // The down copy also serves as the first previous event; the MOVE branch avoids
            // recycling it while mCurrentDownEvent still points at it.
            mLastMotionEvent = MotionEvent.obtain(event);
            mCurrentDownEvent = mLastMotionEvent;
            mAlwaysInTapRegion = true;
            mIsDragging = true;
            mVelocityX = 0;

            // Records the tab under the finger and shows it as pressed until release.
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
                // The velocity is in pixels per millisecond between the last two events, e.g. 30
                // px in 15 ms gives 2.0; it feeds the 0.2 threshold on release.
                mVelocityX = deltaX / (event.getEventTime() - mLastMotionEvent.getEventTime());
            } else {
                mVelocityX = 0;
            }
            // The copy being replaced is recycled, unless it is also the down event.
            if (mLastMotionEvent != null && mLastMotionEvent != mCurrentDownEvent) {
                mLastMotionEvent.recycle();
            }
            mLastMotionEvent = MotionEvent.obtain(event);

            // Be lenient about moving outside of buttons
            if (mAlwaysInTapRegion) {
                // The tap test compares squared distance from the down point with the squared
                // slop; once the slop is exceeded, the gesture stays a drag.
                final int deltaX2 = (int) (currentX - mCurrentDownEvent.getX());
                final int deltaY = (int) (currentY - mCurrentDownEvent.getY());
                int distance = (deltaX2 * deltaX2) + (deltaY * deltaY);
                if (distance > mTouchSlopSquare) {
                    mAlwaysInTapRegion = false;
                }
            }

            if (mFlingEnbaled) {
                // The content scrolls opposite to the finger: moving right gives a negative step,
                // which reveals earlier tabs.
                scrollIfNeeded(-(int) deltaX);
            } else {
                if (mScrollEnabled) {
                    // Clamps so the selector stays between the first and last tab starts: at
                    // location 300, a finger move of +500 is cut to +300 and the selector lands at
                    // 0.
                    if (deltaX > 0) {
                        deltaX = Math.min(deltaX, mSelectorLocation);
                    } else if (deltaX < 0) {
                        deltaX = Math.max(deltaX, mSelectorLocation - (getChildCount() - 1) * getTabWidth());
                    }

                    mSelectorLocation -= deltaX;
                    // A drag has no destination, so the selection follows the selector.
                    mHasDestination = false;
                    onSelectorLocationChanged();
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            long deltaTime;
            if (mLastMotionEvent != null) {
                deltaTime = (event.getEventTime() - mLastMotionEvent.getEventTime());
                mLastMotionEvent = null;
            } else {
                deltaTime = Long.MAX_VALUE;
            }

            mIsDragging = false;

            // A tap means the finger stayed within the slop and was lifted within TAP_TIMEOUT ms
            // of the down event; tapping the tab that is already selected does nothing.
            long kickTime = event.getEventTime() - mCurrentDownEvent.getDownTime();
            if (mAlwaysInTapRegion && kickTime < TAP_TIMEOUT) {
                final int position = mDownTouchPosition;
                if (position >= 0 && mSelectedPosition != position) {
                    mScroller.stop();

                    mClickChildFrom = CLICK_CHILD_FROM_TOUCH;
                    clickChild(position, mDownTouchView);
                }
            } else if (mScrollEnabled && deltaTime < 500 && Math.abs(mVelocityX) > 0.2f) {
                // A release counts as a throw when the last move came under 500 ms earlier and ran
                // faster than 0.2 px/ms. A fling then starts only in fling mode, with a row wider
                // than the view and a speed above the system minimum.
                if (mFlingEnbaled && mScrollRequired) {
                    VelocityTracker velocityTracker = mVelocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    // The velocity is in pixels per second, capped by the maximum and then
                    // multiplied by mVelocityScale.
                    float initialVelocity = velocityTracker.getXVelocity() * mVelocityScale;
                    if (Math.abs(initialVelocity) > mMinimumVelocity) {
                        // A single FlingRunnable is reused, and its previous fling is ended before
                        // it starts again.
                        if (mFlingRunnable == null) {
                            mFlingRunnable = new FlingRunnable();
                        } else {
                            mFlingRunnable.endFling();
                        }
                        mFlingRunnable.start((int) initialVelocity);
                    }
                } else if (!mFlingEnbaled) {
                    scrollIntoSlots(mVelocityX, true);
                }

            } else if (!mFlingEnbaled) {
                scrollIntoSlots(mVelocityX, true);
            }

            mVelocityX = 0;

            recycleVelocityTracker();

            // Pressed states are cleared whether or not the release turned into a click or a
            // fling.
            dispatchUnpress();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancel resets the drag state without clicking anything.
            mLastMotionEvent = null;
            mIsDragging = false;
            scrollIntoSlots(true);
            mVelocityX = 0;
            recycleVelocityTracker();
            dispatchUnpress();

        }
        // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    @Override
    public void onPageScrolled(int currentPosition, int offsetPixels, int pageWidth) {
        // Scrolls that the pager makes in response to this bar are skipped.
        if (mIsActionFromTab) {
            return;
        }

        // mIsActionFromPager stops the notify methods from pushing the move back into the pager,
        // and clearing mHasDestination lets the rounded position become the selection.
        mIsActionFromPager = true;
        mHasDestination = false;

        if (mFlingEnbaled) {
            if (mCurrentPosition != currentPosition) {
                mClickChildFrom = CLICK_CHILD_FROM_PAGE_SCROLLED;
                // In fling mode, the pager reaching a new page acts as a silent click on that tab.
                clickChild(currentPosition, getChildAt(currentPosition), false);
            }
        } else {
            // Example: page 2 with 150 of 600 pixels scrolled gives position 2.25, so with tabW
            // 200 the selector goes to 450 and the selection rounds to 2.
            scrollToPosition(currentPosition + ((float) offsetPixels / pageWidth), false);
        }

        mIsActionFromPager = false;
    }

    private class ViewPagerSmoothScrollScroller extends ScrollRunnable {

        /**
         * Pager page where the current animation starts, read when turning progress into a pager
         * offset.
         */
        private int fromPositon;
        private int toPosition;

        public ViewPagerSmoothScrollScroller(View handlerView) {
            super(handlerView);
        }

        public void start(int from, int to, int fromPositon, int toPosition) {
            this.fromPositon = fromPositon;
            this.toPosition = toPosition;
            super.start(from, to);
        }

        @Override
        public void onScrollUpdate(long timeElapsed, int deltaDistance, int newLocation,
                int startLocation, int endLocation, boolean end) {
            // Only clicks from touch or the D-pad mirror progress into the pager; percent is the
            // fraction of the 0..1000 run, e.g. location 250 gives 0.25.
            if (mClickChildFrom == CLICK_CHILD_FROM_TOUCH && Math.abs(toPosition - fromPositon) > 0) {
                float percent = (newLocation - startLocation) * 1.0f
                        / (endLocation - startLocation);
                notifySelectorScrollUpdate(percent, toPosition
                        - fromPositon,
                        fromPositon);
            }
            if (end) {
                // At the end the pager snaps to the selection, whatever started the click.
                notifySelectorScrollEnd();
            }
        }

        /** 获得目标页面 */
        public int getToPositon() {
            return toPosition;
        }
    }

    /**
     * 提供内部TextView的Tab
     */
    public interface HalfTextView {
        /**
         * getFlingDelta reads this when the tab before the target is not itself a TextView.
         */
        TextView getHalfTextView();
    }

    private int getFlingDelta(int position) {
        int delta = 0;
        // Distance that brings the tab at this position to the left edge, less a peek of the
        // previous tab, and trimmed so the end of the row leaves no empty space.
        View selected = getChildAt(position);
        if (selected == null) {
            LogUtils.d("getFlingDelta 子视图怎么为空了?" + "  position:" + position);
        } else {
            // Measured from the current scroll, so a tab already at the left edge gives 0 before
            // the adjustments.
            delta = selected.getLeft() - getScrollX();

            // 滚动到上一个Tab的最后半个文字处
            int halfCharacterWidth = 0;
            if (position > 0) {
                View item = getChildAt(position - 1);
                TextView preTab = null;
                if (item instanceof TextView) {
                    preTab = (TextView) item;
                } else if (item instanceof HalfTextView) {
                    HalfTextView halfTabView = (HalfTextView) item;
                    preTab = halfTabView.getHalfTextView();
                }

                if (preTab != null && preTab.getText().length() > 0) {
                    // Takes the last character of the previous tab's text and keeps half of its
                    // drawn width as the peek.
                    CharSequence cs = preTab.getText().subSequence(preTab.getText().length() - 1, preTab.getText().length());
                    // 获取半个文字的大小
                    halfCharacterWidth = (int) (Layout.getDesiredWidth(cs, preTab.getPaint()) / 2);
                    // 加上文字区域右侧到上一个Tab右侧的距离
                    Rect rect = new Rect();
                    preTab.getDrawingRect(rect);
                    offsetDescendantRectToMyCoords(preTab, rect);
                    // Adds the gap between the text's right edge and the previous tab's right
                    // edge, so that half character stays visible after scrolling.
                    halfCharacterWidth = (halfCharacterWidth + item.getRight() - rect.right + preTab.getPaddingRight());
                }
                delta -= halfCharacterWidth;
            }

            // If the tabs from this position to the end, plus the peek, are narrower than the
            // view, delta shrinks by the shortfall, e.g. a 600 view with 450 remaining drops it by
            // 150.
            int width = halfCharacterWidth;
            for (int i = position; i < getChildCount(); i++) {
                View label = getChildAt(i);
                width += label.getWidth();
            }
            if (width < getWidth()) {
                delta -= getWidth() - width;
            }
        }

        return delta;
    }

    private class FlingRunnable implements Runnable {
        private final Scroller mScroller;
        private int mLastFlingX;

        FlingRunnable() {
            mScroller = new Scroller(getContext());
        }

        void start(int initialVelocity) {
            // Negative velocities start at Integer.MAX_VALUE so x can fall within the 0..MAX
            // bounds; positive ones start at 0.
            int initialX = initialVelocity < 0 ? Integer.MAX_VALUE : 0;
            mLastFlingX = initialX;
            mScroller.fling(initialX, 0, initialVelocity, 0, 0,
                    Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
            // Each step runs from the view's message queue and posts the next one.
            PagerTabBar3.this.post(this);
        }

        void endFling() {
            // Stops the scroller and drops any pending step so no further scrolling happens.
            mScroller.forceFinished(true);
            PagerTabBar3.this.removeCallbacks(this);
            mScroller.abortAnimation();
        }

        @Override
        public void run() {
            // With no tabs left there is nothing to scroll, so the fling ends.
            if (getTotalTabCount() == 0) {
                endFling();
                return;
            }
            // Removes any queued copy so only one step is ever pending.
            PagerTabBar3.this.removeCallbacks(this);

            final Scroller scroller = mScroller;
            boolean more = scroller.computeScrollOffset();
            final int x = scroller.getCurrX();

            // The step is the previous x minus the current one, so a rising x from a positive
            // velocity gives a negative step toward the start of the row.
            int delta = mLastFlingX - x;
            // The non-short-circuit & runs scrollIfNeeded even on the last frame so the final step
            // is applied; the fling continues only while the scroller has more and no edge was
            // hit.
            if (more & scrollIfNeeded(delta)) {
                mLastFlingX = x;
                PagerTabBar3.this.post(this);
            } else {
                endFling();
            }
        }
    }

    private void initOrResetVelocityTracker() {
        // An existing tracker is cleared and reused rather than obtained again.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    private void initVelocityTrackerIfNotExists() {
        // Creates a tracker only when none exists, keeping any samples already collected.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        // Returns the tracker to its pool; the next ACTION_DOWN obtains a new one.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private boolean scrollIfNeeded(int delta) {
        // Clamps a scroll step to the row: at the left edge the step becomes -scrollX, at the
        // right edge it stops with the last tab's right at the view's right. Returns false on an
        // edge or with no children so FlingRunnable stops, e.g. scrollX 50 and step -80 become
        // -50.
        View lastChild = getChildAt(getChildCount() - 1);
        boolean ret = true;
        if (lastChild == null) {
            LogUtils.d("scrollIfNeeded 最后一个子视图怎么为空了?");
            ret = false;
        } else {
            int lastChildRight = lastChild.getRight();

            if (delta < 0 && getScrollX() + delta < 0) {
                // 滚动到头了
                delta = -getScrollX();
                ret = false;
                if (mOnScrollToLeftOrRightListener != null) {
                    mOnScrollToLeftOrRightListener.onScrollToLeft();
                }
            } else if (delta > 0 && getWidth() + getScrollX() + delta > lastChildRight) {
                // 滚动到尾了,滚动到超过一个像素是不行的
                delta = Math.max(lastChildRight - getScrollX() - getWidth(), 0);
                ret = false;
                if (mOnScrollToLeftOrRightListener != null) {
                    mOnScrollToLeftOrRightListener.onScrollToRight();
                }
            } else {
                // onScrollIng fires only for real movement inside the bounds.
                if(delta != 0) {
                    if (mOnScrollToLeftOrRightListener != null) {
                        mOnScrollToLeftOrRightListener.onScrollIng();
                    }
                }
            }
            // The step is applied even when it was clamped at an edge.
            scrollBy(delta, 0);
        }
        return ret;
    }


    /**
     * 返回是否启用fling
     * @return
     */
    public boolean isFlingEnbaled() {
        return mFlingEnbaled;
    }

    /**
     * 设置是否开启fling
     * @param enbaled
     */
    public void setFlingEnbaled(boolean enbaled) {
        // Switches mode at once: drawing, touch handling, scrollToPosition and page-scroll
        // handling all branch on this flag, and no relayout is requested.
        mFlingEnbaled = enbaled;
    }

    public void setOnScrollToLeftOrRightListener(OnScrollToLeftOrRightListener l) {
        mOnScrollToLeftOrRightListener = l;
    }
}
