/*
 * Runs an asynchronous or inline content load behind a full-screen frame and swaps which state
 * view is shown as the load moves along. The frame stacks an optional unloaded view, a loading
 * spinner with a tip, an offline view and a no-content view as children. show() drives the state
 * machine: from unloaded it shows the spinner and runs a LoadingTask, whose doInBackground calls
 * the subclass's load() and whose onPostExecute shows the offline view on failure, or else
 * attaches createLoadedView()'s result or the no-content view. Offline and no-content views each
 * hold a portrait and a landscape variant, switched by orientation. Their icons come through
 * reflection from a manager held by InvokeHolder and are sized by screen density divided by that
 * manager's scale field.
 */
package com.priravan.h5web.widget;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priravan.common.async.BackgroundTask;
import com.priravan.common.async.ThreadPool;
import com.priravan.common.async.UIBackgroundTask;
import com.priravan.common.util.ReflectUtils;
import com.priravan.common.util.StringUtils;
import com.priravan.h5web.InvokeHolder;
import com.priravan.plugin.framework.PluginActivityProxy;
import com.priravan.plugin.h5web.R;
import com.priravan.plugin.util.LogPluginUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for pages that load their content once; subclasses supply load and
 * createLoadedView and tune the rest through the overridable hooks below.
 */
@SuppressLint("NewApi")
public abstract class LoadingFrame extends FrameLayout implements
        View.OnClickListener {
    /**
     * The three values mState takes; failure and some empty results return to STATE_UNLOADED, so
     * that the next show() loads again.
     */
    public static final int STATE_UNLOADED = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;

    /**
     * Fixed ids set on the containers built in code, so findViewById can pick the portrait,
     * landscape or scroll variant. Lookups are always scoped to mOfflineView or mNoContentView,
     * which lets both views reuse the same ids.
     */
    private static final int ID_LAYOUT_LANDSCAPE = 74549;
    private static final int ID_LAYOUT_OFFLINE = 74550;
    private static final int ID_LAYOUT_INNERCONTAINNER = 74551;
    private static final int ID_SCROLL_CONTAINNER = 74552;

    /**
     * Only TypeOfflineView is acted on by showTargetView; every other value falls into its default
     * branch and changes nothing.
     */
    public static enum EViewType {
        TypeUnloadedView, TypeLoadingView, TypeLoadedView, TypeOfflineView, TypeNoContentView
    }

    /**
     * Read and written under synchronized(this) in show, reset, setLoading, resetNo and
     * showTargetView; LoadingTask.onPostExecute writes it without taking the lock.
     */
    private int mState;
    /**
     * The latest task started by show(); any earlier task is cancelled before a new one replaces
     * it.
     */
    private LoadingTask mCurrentLoadingTask;
    private View mUnloadedView;
    private View mLoadingView;
    private TextView mTextTips;
    /**
     * Either the view from createLoadedView or, when hasContent() is false, mNoContentView itself;
     * show() removes it from the frame before reloading.
     */
    private View mLoadedView;
    /**
     * Optional view from createBackgroundView; it is added before mLoadedView, so it draws beneath
     * it.
     */
    private View mBackgroundView;
    private View mOfflineView;
    private View mNoContentView;
    /**
     * Cached bottom_view of the offline or no-content view. resetNo, showTargetView and
     * onPostExecute reassign it whenever they switch views, so setBottomViewVisibility acts on the
     * view now shown.
     */
    private View mBottom;
    /**
     * Tip returned by the tips manager in createLoadingView; it may be null or empty, in which
     * case the loading string is shown.
     */
    private String mTips;
    private PluginActivityProxy mActivity;

    /**
     * Spinner created by createLoadingView; onChangeTheme reapplies its drawable and skips it when
     * it is null.
     */
    private MarketImageView progress;

    /**
     * Written by setPosition; protected so subclasses can read it.
     */
    protected int curposition;
    /**
     * Retry buttons of the portrait ([0]) and landscape ([1]) offline variants. The array is
     * reallocated on every createOfflineView call.
     */
    private View[] retryBtn;

    /**
     * Icons of the two offline variants; the failure path in onPostExecute resizes both and
     * replaces their images.
     */
    private ImageView imgView_landscape;
    private ImageView imgView_portrait;
    /**
     * Every offline container built by createOfflineView, kept so changeOfflineView can reapply
     * orientation to each one; init creates the list before the first createOfflineView call.
     */
    private List<RelativeLayout> offlineLayout;

    public String getTips() {
        return mTips;
    }

    public View getLoadedView() {
        return mLoadedView;
    }

    public int getState() {
        return mState;
    }

    /**
     * Reports GONE when no no-content view was created, so callers need not check for null.
     */
    public int getNoContentViewVisiblity() {
        if (mNoContentView != null)
            return mNoContentView.getVisibility();
        else
            return GONE;
    }

    /**
     * When mBottom is unset, it looks in the offline view first and then in the no-content view,
     * so the no-content view wins if both are visible. This path reads both views, so both must
     * exist.
     */
    public void setBottomViewVisibility(boolean visible) {
        if (mBottom == null) {
            if (mOfflineView.getVisibility() == VISIBLE) {
                mBottom = mOfflineView.findViewById(R.id.bottom_view);
            }
            if (mNoContentView.getVisibility() == VISIBLE) {
                mBottom = mNoContentView.findViewById(R.id.bottom_view);
            }
            // If neither view is visible, or the visible one has no bottom_view, mBottom stays
            // null and the next call searches again.
            if (mBottom != null) {
                mBottom.setVisibility(visible ? VISIBLE : GONE);
            } else {
                // 需要注意的是部分页面没有设置bottom_view，不需要处理Btn消失
                LogPluginUtils
                        .e("Error：There is no BottomView in offlineView or noContentView");
            }
        } else {
            // A cached mBottom is reused as is, even if another view has been shown since it was
            // set.
            mBottom.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Posts through the activity proxy, so it can be called from any thread. A null or empty tip,
     * or a loading view built without mTextTips, leaves the text as it is.
     */
    public void setLoadingText(final String tips) {
        mActivity.post(new Runnable() {

            @Override
            public void run() {
                if (!StringUtils.isEmpty(tips) && mTextTips != null) {
                    mTextTips.setText(tips);
                    mTextTips.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Hook: returning true gives a transparent frame instead of the bg_page colour in init.
     */
    protected boolean isTranparentBgColor() {
        return false;
    }

    /**
     * init runs inside this super-constructor chain, so the overridable create* hooks execute
     * before a subclass's own field initialisers and constructor body; those hooks must not rely
     * on subclass fields.
     */
    public LoadingFrame(PluginActivityProxy activityProxy) {
        super(activityProxy.getActivity());
        this.mActivity = activityProxy;
        init();
    }

    /**
     * Children are added in a fixed order: unloaded, loading, offline, then no-content.
     * getCurrentVisibleView depends on that order. The loading and unloaded views keep their
     * default visibility, while the offline and no-content views start hidden.
     */
    private void init() {
        if (isTranparentBgColor()) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundDrawable(mActivity.getDrawable(R.color.bg_page));
        }
        mState = STATE_UNLOADED;
        mUnloadedView = createUnloadedView();
        // FrameLayout turns these RelativeLayout params into its own params on addView and keeps
        // the MATCH_PARENT size.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if (mUnloadedView != null) {
            mUnloadedView.setTag("mUnloadedView");
            addView(mUnloadedView, lp);
        }
        mLoadingView = createLoadingView();
        if (mLoadingView != null) {
            mLoadingView.setTag("mLoadingView");
            addView(mLoadingView, lp);
        }
        // Must exist before createOfflineView runs, because that method appends its container to
        // this list.
        offlineLayout = new ArrayList<RelativeLayout>();
        mOfflineView = createOfflineView();
        if (mOfflineView != null) {
            mOfflineView.setTag("mOfflineView");
            addView(mOfflineView, lp);
            mOfflineView.setVisibility(GONE);
        }

        mNoContentView = createNoContentView();
        if (null != mNoContentView) {
            mNoContentView.setVisibility(GONE);
            mNoContentView.setClickable(true);// 添加点击，阻止事件传递
            // A subclass may return a view that already has a parent; adding it again would throw,
            // so it is only added when it is detached.
            if (null == mNoContentView.getParent()) {
                addView(mNoContentView, lp);
            }
        }

    }

    /**
     * Works on the shared AsyncContentLoader instance rather than on mCurrentLoadingTask, and
     * leaves mState and the visible views untouched.
     */
    public void cancelLoad() {

        AsyncContentLoader.getInstance().cancelExecutingTasks();
    }

    /**
     * Hook: returning true makes onPostExecute replace this frame in its parent with the loaded
     * view.
     */
    protected boolean isRemoveLoadingFrame() {
        return false;
    }

    /**
     * Dispatches on mState. UNLOADED starts a load, LOADING ignores repeated calls so only one
     * load runs, and LOADED hands over to onRefresh. The whole dispatch holds the lock on this,
     * including the inline load on the synchronous path.
     */
    public void show() {
        synchronized (this) {
            switch (mState) {
            case STATE_UNLOADED:
                LogPluginUtils.d("Current state is UNLOADED, start to load!");
                mState = STATE_LOADING;
                // The old result is dropped so a reload starts clean. When it was mNoContentView,
                // the no-content view leaves the frame here and is attached again by
                // onPostExecute.
                if (mLoadedView != null) {
                    removeView(mLoadedView);
                    if (mBackgroundView != null) {
                        removeView(mBackgroundView);
                        mBackgroundView = null;
                    }
                    mLoadedView = null;
                }
                // The unloaded view is not hidden here; only the offline and no-content views are
                // hidden and the spinner is shown.
                if (mOfflineView != null)
                    mOfflineView.setVisibility(View.GONE);
                if (mLoadingView != null)
                    mLoadingView.setVisibility(View.VISIBLE);
                if (mNoContentView != null)
                    mNoContentView.setVisibility(View.GONE);
                if (mCurrentLoadingTask != null) {
                    mCurrentLoadingTask.cancel();
                }
                mCurrentLoadingTask = new LoadingTask();
                // The synchronous path runs load and onPostExecute on the calling thread and sets
                // mStatus by hand to mirror the task lifecycle. load receives mLoadingView, as on
                // the async path.
                if (isSynLoad()) {
                    mCurrentLoadingTask.mStatus = BackgroundTask.Status.RUNNING;
                    mCurrentLoadingTask.onPostExecute(load(mLoadingView));
                    mCurrentLoadingTask.mStatus = BackgroundTask.Status.FINISHED;
                } else
                    getAsyncContentLoader().addTask(mCurrentLoadingTask);
                break;
            case STATE_LOADING:
                LogPluginUtils.d("Current state is LOADING, do nothing!");
                break;
            case STATE_LOADED:
                LogPluginUtils.d("Current state is LOADED, refresh!");
                onRefresh();
                break;
            }
        }
    }

    /**
     * Hook for an empty result: true (the default) leaves mState UNLOADED so the next show() loads
     * again; false marks it LOADED so the next show() calls onRefresh.
     */
    protected boolean refreshOnNoContent() {
        return true;
    }

    public ThreadPool.Workgroup getAsyncContentLoader() {
        return AsyncContentLoader.getInstance();
    }

    /**
     * Shows the unloaded view again without cancelling a running task and without hiding the
     * offline or no-content views.
     */
    public void reset() {
        synchronized (this) {
            mState = STATE_UNLOADED;
            if (mLoadingView != null)
                mLoadingView.setVisibility(View.GONE);
            if (mLoadedView != null)
                mLoadedView.setVisibility(View.GONE);
            if (mUnloadedView != null)
                mUnloadedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only the spinner and marks LOADING without starting a task, so a later show() does
     * nothing until the state changes.
     */
    public void setLoading() {
        synchronized (this) {
            mState = STATE_LOADING;
            if (mUnloadedView != null)
                mUnloadedView.setVisibility(View.GONE);
            if (mLoadedView != null)
                mLoadedView.setVisibility(View.GONE);
            if (mOfflineView != null)
                mOfflineView.setVisibility(View.GONE);
            if (mNoContentView != null)
                mNoContentView.setVisibility(View.GONE);
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Forces the no-content view with the icon for getPageID() and sets mState to UNLOADED so
     * show() reloads. It reads mNoContentView directly, so a no-content view must exist.
     */
    public void resetNo() {
        synchronized (this) {

            if (mLoadingView != null)
                mLoadingView.setVisibility(View.GONE);
            if (mLoadedView != null)
                mLoadedView.setVisibility(View.GONE);
            if (mUnloadedView != null)
                mUnloadedView.setVisibility(View.GONE);
            if (mOfflineView != null)
                mOfflineView.setVisibility(View.GONE);
            if (mBackgroundView != null)
                mBackgroundView.setVisibility(View.GONE);
            mBottom = mNoContentView.findViewById(R.id.bottom_view);
            ImageView img = findNoContentImg();
            // Calls getNoContentImgDrawable(int, boolean) on the manager with (getPageID(), true);
            // a null result leaves the icon unchanged.
            Drawable d = ReflectUtils
                    .invoke(Drawable.class,
                            InvokeHolder.getInstance()
                                    .getNoContentImgManager().getClass(),
                            "getNoContentImgDrawable", new Class[] {
                                    int.class, boolean.class },
                            InvokeHolder
                            .getInstance().getNoContentImgManager(),
                            new Object[] { getPageID(), true });
            if (img != null && d != null) {
                // Only bitmap drawables are resized. Size = bitmap pixels × density ÷ bScale; for
                // example, a 300×240 bitmap at density 3 with bScale 2 gives 450×360. Other
                // drawables are set at the view's existing size.
                if (d instanceof BitmapDrawable) {
                    float scale = mActivity.getResources().getDisplayMetrics().density;
                    ViewGroup.LayoutParams lp = img.getLayoutParams();
                    Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                    if (null != bitmap) {
                        // IMG_NO_CONTENT_SCALE is read from the manager class with a null
                        // receiver, so it is taken as a static field.
                        float bScale = ReflectUtils
                                .getValue(float.class,
                                        InvokeHolder.getInstance()
                                                .getNoContentImgManager()
                                                .getClass(),
                                        "IMG_NO_CONTENT_SCALE", null, false);
                        lp.height = (int) (bitmap.getHeight() * scale / bScale);
                        lp.width = (int) (bitmap.getWidth() * scale / bScale);
                        img.setLayoutParams(lp);
                    }
                }
                img.setImageDrawable(d);
            }
            mNoContentView.setVisibility(View.VISIBLE);
            mState = STATE_UNLOADED;
            boolean isInView = false;
            // Only direct children are checked; if show() removed the no-content view as the old
            // mLoadedView, it is added back here.
            for (int i = 0; i < this.getChildCount(); i++) {
                if (this.getChildAt(i) == mNoContentView) {
                    isInView = true;
                    break;
                }
            }
            if (!isInView) {
                addView(mNoContentView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Read anew on each call, so every variant choice follows the configuration current at that
     * moment.
     */
    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Shows the offline view and, if d is non-null, puts it into the icon of the variant for the
     * current orientation only; the other variant keeps its old image. mState becomes UNLOADED so
     * the retry buttons reload.
     */
    public void showTargetView(EViewType viewType, Drawable d) {

        switch (viewType) {
        case TypeOfflineView:
            synchronized (this) {
                if (mLoadingView != null)
                    mLoadingView.setVisibility(View.GONE);
                if (mLoadedView != null)
                    mLoadedView.setVisibility(View.GONE);
                if (mUnloadedView != null)
                    mUnloadedView.setVisibility(View.GONE);
                if (mNoContentView != null)
                    mNoContentView.setVisibility(View.GONE);
                if (mBackgroundView != null)
                    mBackgroundView.setVisibility(View.GONE);
                // mBottom is pointed at the offline view's bottom_view, but its visibility is not
                // changed here.
                mBottom = mOfflineView.findViewById(R.id.bottom_view);
                if (d != null) {
                    if (isLandscape()) {
                        // Depends on the ids set in createOfflineView; an overriding
                        // createOfflineView that lacks them makes this lookup return null.
                        ImageView image = (ImageView) mOfflineView.findViewById(
                                ID_LAYOUT_LANDSCAPE).findViewById(R.id.img_icon);
                        image.setImageDrawable(d);
                    } else {
                        ImageView image = (ImageView) mOfflineView.findViewById(
                                ID_LAYOUT_INNERCONTAINNER).findViewById(
                                R.id.img_icon);
                        image.setImageDrawable(d);
                    }
                }
                mOfflineView.setVisibility(View.VISIBLE);
                mState = STATE_UNLOADED;
                boolean isInView = false;
                for (int i = 0; i < this.getChildCount(); i++) {
                    if (this.getChildAt(i) == mOfflineView) {
                        isInView = true;
                        break;
                    }
                }
                if (!isInView) {
                    addView(mOfflineView, new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Gives the view a size at once, before the frame's next layout pass, since onPostExecute
     * calls this before adding it. Measurement uses the full frame size as an AT_MOST bound. The
     * layout then fills the padded box regardless of the measured size: a 1080×1920 frame with
     * 20px left and right padding places it at x 20..1060. If the frame has not been laid out yet,
     * every size is 0.
     */
    private void measureAndLayoutLoadedView(View loadedView) {
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                getWidth(), MeasureSpec.AT_MOST);

        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                getHeight(), MeasureSpec.AT_MOST);

        loadedView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        final int width = getRight() - getLeft() - getPaddingLeft()
                - getPaddingRight();
        final int height = getBottom() - getTop() - getPaddingTop()
                - getPaddingBottom();
        loadedView.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width,
                getPaddingTop() + height);
    }

    /**
     * Same scaling as in resetNo. It casts d to BitmapDrawable unconditionally, so callers must
     * check the type first, as onPostExecute does.
     */
    private void setNoContentImg(ImageView img, Drawable d) {
        if (img != null && d != null) {
            float scale = mActivity.getResources().getDisplayMetrics().density;
            ViewGroup.LayoutParams lp = img.getLayoutParams();
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            if (null != bitmap) {
                float bScale = ReflectUtils
                        .getValue(float.class, InvokeHolder.getInstance()
                                .getNoContentImgManager().getClass(),
                                "IMG_NO_CONTENT_SCALE", null, false);
                lp.height = (int) (bitmap.getHeight() * scale / bScale);
                lp.width = (int) (bitmap.getWidth() * scale / bScale);
                img.setLayoutParams(lp);
            }
            img.setImageDrawable(d);
        }
    }

    /**
     * Hook: non-null params replace the loaded and background views' params after measuring, and
     * only when hasContent() was true.
     */
    protected RelativeLayout.LayoutParams getLoadViewSpecialLayoutParams() {
        return null;
    }

    /**
     * Called from onPostExecute only when load returned true and hasContent() is true; the result
     * is detached from any parent and attached to this frame, or to its parent when
     * isRemoveLoadingFrame() is true.
     */
    public abstract View createLoadedView();

    /**
     * Returns the icon of the variant that matches the current orientation; in landscape the
     * landscape layout sits inside the scroll container. Returns null when the container id is
     * missing.
     */
    public ImageView findNoContentImg() {
        View view;
        if (isLandscape()) {
            view = mNoContentView.findViewById(ID_SCROLL_CONTAINNER);
            if (null != view) {
                return (ImageView) view.findViewById(R.id.img_icon);
            }
        } else {
            view = mNoContentView.findViewById(ID_LAYOUT_INNERCONTAINNER);
            if (null != view) {
                return (ImageView) view.findViewById(R.id.img_icon);
            }
        }
        return null;
    }

    /**
     * Default page id read from the manager's static DEFAULT_NOCONTENT field; subclasses override
     * it to choose the id passed to getNoContentImgDrawable.
     */
    public int getPageID() {
        return ReflectUtils.getValue(int.class, InvokeHolder.getInstance()
                        .getNoContentImgManager().getClass(),
                "DEFAULT_NOCONTENT", null, false);
    }

    /**
     * Returns true when content was loaded and false to show the offline view. It receives
     * mLoadingView; the asynchronous path calls it from doInBackground at background priority, the
     * synchronous path from show() while the frame's lock is held.
     */
    public abstract boolean load(View rootView);

    /**
     * Default null means no unloaded view; every use of mUnloadedView is null-guarded.
     */
    public View createUnloadedView() {

        return null;
    }

    /**
     * Hook called after every failed load, after the offline view is shown when a loading view
     * exists.
     */
    protected void loadPageErrorProcess() {
        return;
    }

    /**
     * Builds the spinner above the tip text inside a centred vertical LinearLayout. As side
     * effects it sets progress, mTextTips and mTips, so an override that does not call super
     * leaves them null; setLoadingText and onChangeTheme check for that.
     */
    public View createLoadingView() {
        // progress bar with progress tips below it
        progress = new MarketImageView(getContext());
        progress.setImageDrawable(mActivity.getDrawable(R.drawable.new_spinner));
        mTextTips = new TextView(mActivity.getActivity());
        int padding = mActivity.getDimensionPixel(R.dimen.loading_frame_text_tip_padding);
        mTextTips.setPadding(padding, 0, padding, 0);
        mTextTips.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextTips.setTextColor(mActivity.getColor(R.color.loading_tips_color));
        mTextTips.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mActivity.getDimensionPixel(R.dimen.loading_tips_size));
        mTextTips.setBackgroundDrawable(mActivity.getDrawable(R.drawable.bg_loading));
        // getRandomTip is invoked with no arguments on the tips manager; an empty result falls
        // back to the loading string below.
        mTips = ReflectUtils.invoke(
                        String.class,
                        InvokeHolder.getInstance().getTipsManager()
                                .getClass(), "getRandomTip", null,
                        InvokeHolder.getInstance().getTipsManager(),null);
        if (!StringUtils.isEmpty(mTips)) {
            mTextTips.setText(mTips);
        } else {
            mTextTips.setText(mActivity.getString(R.string.loading));
        }
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(progress, lp);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.topMargin = mActivity.getDimensionPixel(R.dimen.tip_top_bottom);
        lp1.gravity = Gravity.CENTER_HORIZONTAL;
        int margin = mActivity.getDimensionPixel(R.dimen.loading_frame_text_tip_margin);
        lp1.leftMargin = margin;
        lp1.rightMargin = margin;
        layout.addView(mTextTips, lp1);
        // The spacer's height is added to the centred group, which moves the spinner and tip up by
        // half of it; a 100px spacer raises them by 50px.
        padding = getLoadingViewPaddingBottom();
        if (padding != 0) {
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,padding);
            View paddingView = new View(mActivity.getActivity());
            layout.addView(paddingView,lp2);
        }
        return layout;
    }

    /**
     * is not 0,will add padding View for the loading view's bottom
     */
    protected int getLoadingViewPaddingBottom() {
        return 0;
    }

    /**
     * Builds one container holding both offline variants: the portrait layout with id
     * ID_LAYOUT_INNERCONTAINNER and the landscape layout with id ID_LAYOUT_LANDSCAPE. Only the
     * variant for the orientation at creation time is visible. It also sets imgView_portrait,
     * imgView_landscape and retryBtn, which onPostExecute and onChangeTheme use.
     */
    public View createOfflineView() {
        RelativeLayout offline = new RelativeLayout(getContext());
        offline.setId(ID_LAYOUT_OFFLINE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        offline.setLayoutParams(lp);
        View portrait = mActivity.inflate(R.layout.offline_layout);
        portrait.setId(ID_LAYOUT_INNERCONTAINNER);
        imgView_portrait = (ImageView) portrait.findViewById(R.id.img_icon);
        imgView_portrait.setImageDrawable(mActivity.getDrawable(R.drawable.bg_no_comment));
        retryBtn = new View[2];
        View retryButton = portrait.findViewById(R.id.btn_offline_refresh);
        ImageView retryIv = (ImageView) portrait.findViewById(R.id.bg_offline_refresh);
        retryIv.setImageDrawable(mActivity.getDrawable(R.drawable.bg_offline_refresh));
        // Retrying works through show() because a failed load leaves mState UNLOADED, so the call
        // starts a new load.
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                show();
            }
        });
        retryBtn[0] = retryButton;
        View landScape = mActivity.inflate(R.layout.landscape_btn_no_content_layout);
        landScape.setId(ID_LAYOUT_LANDSCAPE);
        imgView_landscape = (ImageView) landScape.findViewById(R.id.img_icon);
        TextView text = (TextView) landScape.findViewById(R.id.txt_no_content);
        imgView_landscape.setImageDrawable(mActivity.getDrawable(R.drawable.bg_no_comment));
        View retryLButton = landScape.findViewById(R.id.btn_offline_refresh);
        ImageView retryLIv = (ImageView) landScape.findViewById(R.id.bg_offline_refresh);
        retryLIv.setImageDrawable(mActivity.getDrawable(R.drawable.bg_offline_refresh));
        // Fixed message for the landscape variant; the portrait variant keeps the text from its
        // layout.
        text.setText("网络不给力，请点击刷新重试");
        retryLButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        retryBtn[1] = retryLButton;
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The padding goes on the inner content views of each variant, not on the container, so
        // both stay full size.
        int padding = getOfflineViewPaddingBottom();
        if (padding != 0) {
            portrait.findViewById(R.id.offline_content).setPadding(0,0,0,padding);
            landScape.findViewById(R.id.relative_content).setPadding(0,0,0,padding);
        }
        offline.addView(portrait, lp1);
        offline.addView(landScape, lp1);
        if (isLandscape()) {
            offline.findViewById(ID_LAYOUT_INNERCONTAINNER).setVisibility(View.GONE);
            offline.findViewById(ID_LAYOUT_LANDSCAPE).setVisibility(View.VISIBLE);
        }
        else {
            offline.findViewById(ID_LAYOUT_INNERCONTAINNER)
                    .setVisibility(View.VISIBLE);
            offline.findViewById(ID_LAYOUT_LANDSCAPE).setVisibility(View.GONE);
        }
        offlineLayout.add(offline);
        return offline;
    }


    protected int getOfflineViewPaddingBottom() {
        return 0;
    }

    /**
     * Reapplies the current orientation to every registered offline container; call it after the
     * configuration changes.
     */
    public void changeOfflineView() {
        for (int i = 0; i < offlineLayout.size(); i++) {
            if (offlineLayout != null) {
                if (isLandscape()) {
                    offlineLayout.get(i)
                            .findViewById(ID_LAYOUT_INNERCONTAINNER)
                            .setVisibility(View.GONE);
                    offlineLayout.get(i).findViewById(ID_LAYOUT_LANDSCAPE)
                            .setVisibility(View.VISIBLE);

                }

                else {
                    offlineLayout.get(i)
                            .findViewById(ID_LAYOUT_INNERCONTAINNER)
                            .setVisibility(View.VISIBLE);
                    offlineLayout.get(i).findViewById(ID_LAYOUT_LANDSCAPE)
                            .setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Switches the no-content view's variants to the current orientation; landscape shows the
     * scroll container that wraps the landscape layout. Each lookup is null-checked, so views
     * without these ids are left alone.
     */
    public void changNoContentView() {
        if (mNoContentView != null) {
            View view;
            if (isLandscape()) {
                view = mNoContentView.findViewById(ID_LAYOUT_INNERCONTAINNER);
                if (null != view) {
                    view.setVisibility(View.GONE);
                }
                view = mNoContentView.findViewById(ID_SCROLL_CONTAINNER);
                if (null != view) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                view = mNoContentView.findViewById(ID_LAYOUT_INNERCONTAINNER);
                if (null != view) {
                    view.setVisibility(View.VISIBLE);
                }
                view = mNoContentView.findViewById(ID_SCROLL_CONTAINNER);
                if (null != view) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds the no-content view from two variants: the landscape layout wrapped in a ScrollView,
     * and the portrait inner container. Button text, click listener, button visibility, message
     * text and bottom padding come from the hooks below. Only the variant for the orientation at
     * creation time is visible.
     */
    public View createNoContentView() {

        RelativeLayout noContentView = new RelativeLayout(
                mActivity.getActivity());
        noContentView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams layout_lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ScrollView scrollContainer = new ScrollView(mActivity.getActivity());
        RelativeLayout landScape = (RelativeLayout) mActivity
                .inflate(R.layout.landscape_btn_no_content_layout);
        ImageView landScapeImg = (ImageView) landScape.findViewById(R.id.img_icon);
        landScapeImg.setImageDrawable(mActivity.getDrawable(R.drawable.bg_no_comment));
        RelativeLayout innerContainer = (RelativeLayout) mActivity.inflate(R.layout.btn_no_content_layout);
        // The landscape layout gets its id here so onPostExecute can find it inside the no-content
        // view when it sets the message text.
        landScape.setId(ID_LAYOUT_LANDSCAPE);
        TextView txt = (TextView) landScape.findViewById(R.id.txt_no_content);
        txt.setText("暂无内容");
        innerContainer.setId(ID_LAYOUT_INNERCONTAINNER);
        ImageView innerContainerImage = (ImageView) innerContainer.findViewById(R.id.img_icon);
        innerContainerImage.setImageDrawable(mActivity.getDrawable(R.drawable.bg_no_comment));

        TextView txtRefresh = (TextView) landScape
                .findViewById(R.id.btn_no_content_refresh);
        txtRefresh.setBackgroundDrawable(mActivity.getDrawable(R.drawable.ic_btn_download));

        String noContentBtnTxt = getNoContentBtnTxtString();
        if (noContentBtnTxt != null) {
            txtRefresh.setText(noContentBtnTxt);
        }

        View.OnClickListener listener = getNoContentBtnClickListener();
        if (listener == null) {
            // With no listener hook, clicks go to this frame's onClick.
            txtRefresh.setOnClickListener(this);
        } else {
            txtRefresh.setOnClickListener(listener);
        }

        final boolean isInvisible = isNoContetnBtnHomeInvisible();

        if (isInvisible) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            txtRefresh.setVisibility(View.INVISIBLE);
        }

        txtRefresh = (TextView) innerContainer
                .findViewById(R.id.btn_no_content_refresh);
        txtRefresh.setBackgroundDrawable(mActivity.getDrawable(R.drawable.ic_btn_download));
        if (noContentBtnTxt != null)
            txtRefresh.setText(noContentBtnTxt);
        TextView tv = (TextView) innerContainer.findViewById(R.id.txt_no_content);
        tv.setText("暂无内容");
        // Only the portrait message gets this grey colour and a 14sp size; setTextSize(float)
        // takes sp units.
        tv.setTextColor(Color.rgb(90, 90, 90));
        tv.setTextSize(14);

        if (listener == null) {
            txtRefresh.setOnClickListener(this);
        } else {
            txtRefresh.setOnClickListener(listener);
        }

        if (isInvisible) {
            txtRefresh.setVisibility(View.INVISIBLE);
        }

        // The variable is reused for the message text. setNoContentTxt changes txt_no_content only
        // when the string is non-empty.
        noContentBtnTxt = getNoContentTxtString();
        setNoContentTxt(landScape, innerContainer, noContentBtnTxt);
        scrollContainer.setId(ID_SCROLL_CONTAINNER);
        scrollContainer.setFillViewport(true);//scrollview里是布局重心居中的必须要设置这个属性
        scrollContainer.addView(landScape, layout_lp);
        // As in the offline view, the padding goes on each variant's inner body.
        int padding = getNoContentViewBottomPadding();
        if (padding != 0) {
            landScape.findViewById(R.id.relative_content).setPadding(0,0,0,padding);
            innerContainer.findViewById(R.id.no_content_body).setPadding(0,0,0,padding);
        }
        // The scroll container is added first and the inner container second; both fill the view
        // and only one is visible at a time.
        noContentView.addView(scrollContainer, layout_lp);
        noContentView.addView(innerContainer, layout_lp);

        if (isLandscape()) {
            if (noContentView != null) {
                noContentView.findViewById(ID_LAYOUT_INNERCONTAINNER).setVisibility(
                        View.GONE);
                noContentView.findViewById(ID_SCROLL_CONTAINNER).setVisibility(
                        View.VISIBLE);
            }
        } else {
            noContentView.findViewById(ID_SCROLL_CONTAINNER).setVisibility(
                    View.GONE);
            noContentView.findViewById(ID_LAYOUT_INNERCONTAINNER).setVisibility(
                    View.VISIBLE);
        }
        return noContentView;
    }

    protected int getNoContentViewBottomPadding() {
        return 0;
    }

    /**
     * Default true hides both refresh buttons.
     */
    protected boolean isNoContetnBtnHomeInvisible() {
        return true;
    }

    /**
     * Null keeps the button text from the layout.
     */
    protected String getNoContentBtnTxtString() {
        return null;
    }

    /**
     * Null or empty keeps the fixed message.
     */
    protected String getNoContentTxtString() {
        return null;
    }

    /**
     * Null routes button clicks to onClick of this frame.
     */
    protected View.OnClickListener getNoContentBtnClickListener() {
        return null;
    }

    public void setPosition(int position) {
        curposition = position;
    }

    /**
     * Receives no-content button clicks when getNoContentBtnClickListener returns null; the switch
     * has no cases, so subclasses override this to react.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Runs on the UI thread and sets the string resource on the txt_no_content that findViewById
     * finds in the no-content view, if there is one.
     */
    public void setNoContentViewPrompt(final int resid) {
        if (mNoContentView != null && mActivity != null) {
            mActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView tvPrompt = (TextView) mNoContentView
                            .findViewById(R.id.txt_no_content);
                    if (tvPrompt != null) {
                        tvPrompt.setText(resid);
                    }
                }
            });
        }
    }

    /**
     * Does nothing for null or empty text; otherwise both views must contain txt_no_content.
     */
    private void setNoContentTxt(View landscape, View innercontainer,
                               String noContentTxt) {
        if (!StringUtils.isEmpty(noContentTxt)) {
            TextView landscapeTxt = (TextView) landscape
                    .findViewById(R.id.txt_no_content);
            landscapeTxt.setText(noContentTxt);
            TextView innerTxt = (TextView) innercontainer
                    .findViewById(R.id.txt_no_content);
            innerTxt.setText(noContentTxt);
        }
    }

    /**
     * Returns the first visible child in child order, or null if none is visible. show() never
     * hides mUnloadedView, so a visible unloaded view is returned ahead of a loaded one; the
     * background view, added before the loaded view, is also returned ahead of it.
     */
    public View getCurrentVisibleView() {
        View result = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != null
                    && getChildAt(i).getVisibility() == VISIBLE) {
                result = getChildAt(i);
                break;
            }
        }
        return result;
    }

    /**
     * Task run by show(): doInBackground calls load and onPostExecute applies the result to the
     * frame's views.
     */
    class LoadingTask extends UIBackgroundTask<Void, Void, Boolean> {


        @Override
        protected void onProgressUpdate(Void... progress) {

        }

        @Override
        protected Boolean doInBackground() {
            // Lowers the worker thread's priority so the load yields to UI work.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // The && binds tighter than ?:, so load is skipped and false returned only when the
            // proxy is non-null and its activity is finishing.
            return mActivity != null&& mActivity.getActivity().isFinishing() ? false : load(mLoadingView);
        }


        @Override
        protected void onPostExecute(Boolean result) {
            // A finishing activity leaves the views unchanged and mState stays LOADING.
            if (mActivity != null && mActivity.getActivity().isFinishing())
                return;
            // Failure: mState returns to UNLOADED so the retry buttons reload. The offline view is
            // shown only when a loading view exists, but loadPageErrorProcess runs in both cases.
            if (!result) {
                mState = STATE_UNLOADED;
                if (mLoadingView != null) {

                    // Icon for the offline page id, read from the manager's DEFAULT_OFFLINE field
                    // and passed with true to getNoContentImgDrawable.
                    Drawable d = ReflectUtils
                            .invoke(Drawable.class,
                                    InvokeHolder.getInstance()
                                            .getNoContentImgManager().getClass(),
                                    "getNoContentImgDrawable",
                                    new Class[]{int.class, boolean.class},
                                    InvokeHolder.getInstance()
                                            .getNoContentImgManager(),
                                    new Object[]{ReflectUtils.getValue(int.class,
                                            InvokeHolder.getInstance().getNoContentImgManager().getClass(),
                                            "DEFAULT_OFFLINE", null, true), true});
                    if (d != null) {
                        if (d instanceof BitmapDrawable) {
                            float scale = mActivity.getResources().getDisplayMetrics().density;
                            // The casts require both offline icons to sit directly inside
                            // RelativeLayout parents in the inflated layouts.
                            RelativeLayout.LayoutParams lp_landscape = (RelativeLayout.LayoutParams) imgView_landscape.getLayoutParams();
                            RelativeLayout.LayoutParams lp_portrait = (RelativeLayout.LayoutParams) imgView_portrait.getLayoutParams();
                            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                            if (null != bitmap) {
                                float bScale = ReflectUtils
                                        .getValue(float.class,
                                                InvokeHolder.getInstance()
                                                        .getNoContentImgManager()
                                                        .getClass(),
                                                "IMG_NO_CONTENT_SCALE", null, false);
                                // Both variants get the same size; for example, a 200×200 bitmap
                                // at density 2 with bScale 1 gives 400×400.
                                int height = (int) (bitmap.getHeight() * scale / bScale);
                                int width = (int) (bitmap.getWidth() * scale / bScale);
                                lp_landscape.height = height;
                                lp_landscape.width = width;
                                lp_portrait.height = height;
                                lp_portrait.width = width;
                                imgView_landscape.setLayoutParams(lp_landscape);
                                imgView_portrait.setLayoutParams(lp_portrait);
                            }
                        }
                        imgView_landscape.setImageDrawable(d);
                        imgView_portrait.setImageDrawable(d);
                    }
                    mLoadingView.setVisibility(View.GONE);
                    mBottom = mOfflineView.findViewById(R.id.bottom_view);
                    // The bottom view is shown in portrait and hidden in landscape; mBottom was
                    // set just before, so it is used directly.
                    setBottomViewVisibility(!isLandscape());
                    mOfflineView.setVisibility(VISIBLE);
                }
                loadPageErrorProcess();
            } else {
                // Success splits on hasContent(): content builds the loaded and background views,
                // an empty result shows the no-content view in their place.
                boolean hasContent = hasContent();
                if (hasContent) {
                    mLoadedView = createLoadedView();
                    mBackgroundView = createBackgroundView();
                    if (mNoContentView != null) {
                        mNoContentView.setVisibility(View.GONE);
                    }
                } else {
                    if (mNoContentView != null) {
                        // Reapplies the message hook's text, in case it has changed since the view
                        // was built.
                        setNoContentTxt(mNoContentView.findViewById(ID_LAYOUT_LANDSCAPE),
                                mNoContentView.findViewById(ID_LAYOUT_INNERCONTAINNER),
                                getNoContentTxtString());
                        ImageView img = findNoContentImg();
                        Drawable d = ReflectUtils
                                .invoke(Drawable.class,
                                        InvokeHolder.getInstance()
                                                .getNoContentImgManager()
                                                .getClass(),
                                        "getNoContentImgDrawable",
                                        new Class[]{int.class, boolean.class},
                                        InvokeHolder.getInstance()
                                                .getNoContentImgManager(),
                                        new Object[]{getPageID(), true});
                        // Both variants get the icon so that a later orientation change shows the
                        // new image; only bitmap drawables are applied.
                        if (d != null && d instanceof BitmapDrawable) {
                            setNoContentImg(img, d);
                            View view = mNoContentView
                                    .findViewById(ID_SCROLL_CONTAINNER);
                            if (null != view) {
                                img = (ImageView) view.findViewById(R.id.img_icon);
                                setNoContentImg(img, d);
                            }
                            view = mNoContentView.findViewById(ID_LAYOUT_INNERCONTAINNER);
                            if (null != view) {
                                img = (ImageView) view.findViewById(R.id.img_icon);
                                setNoContentImg(img, d);
                            }
                        }
                        mBottom = mNoContentView.findViewById(R.id.bottom_view);
                        setBottomViewVisibility(!isLandscape());
                        mNoContentView.setVisibility(View.VISIBLE);

                    }
                    // The no-content view stands in as the loaded view so the attach steps below
                    // place it; it stays null when there is no no-content view.
                    mLoadedView = mNoContentView;
                }// no content page
                if (mLoadedView != null) {
                    // The view is detached from its current parent first; for the no-content view
                    // this removes it from this frame and re-adds it last, on top of the other
                    // children.
                    ViewParent vp = mLoadedView.getParent();
                    if (vp instanceof ViewGroup)
                        ((ViewGroup) vp).removeView(mLoadedView);
                    // Missing params become MATCH_PARENT and non-Relative params are copied by
                    // width and height; the background view gets the same params only in these two
                    // cases.
                    ViewGroup.LayoutParams lp = mLoadedView.getLayoutParams();
                    if (lp == null) {
                        mLoadedView.setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT));
                        if (mBackgroundView != null) {
                            mBackgroundView.setLayoutParams(new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT));
                        }
                    } else if (!(lp instanceof RelativeLayout.LayoutParams)) {
                        mLoadedView.setLayoutParams(new RelativeLayout.LayoutParams(lp.width,
                                lp.height));
                        if (mBackgroundView != null) {
                            mBackgroundView.setLayoutParams(new RelativeLayout.LayoutParams(
                                    lp.width, lp.height));
                        }
                    }
                    mLoadedView.setVisibility(View.VISIBLE);
                    measureAndLayoutLoadedView(mLoadedView);
                    // The no-content view keeps its own params even when the hook returns some.
                    if (getLoadViewSpecialLayoutParams() != null && hasContent) {
                        mLoadedView.setLayoutParams(getLoadViewSpecialLayoutParams());
                        if (mBackgroundView != null) {
                            mBackgroundView.setLayoutParams(
                                    getLoadViewSpecialLayoutParams()
                            );
                        }
                    }

                    // In the replace branch only mLoadedView joins the parent; mBackgroundView is
                    // not added.
                    ViewParent p = getParent();
                    if (isRemoveLoadingFrame() && p != null
                            && p instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) p;
                        viewGroup.removeView(LoadingFrame.this);
                        viewGroup.addView(mLoadedView);
                    } else {
                        // Added before the loaded view so the background draws beneath it.
                        if (mBackgroundView != null)
                            addView(mBackgroundView);
                        addView(mLoadedView);
                    }
                }
                if (mLoadingView != null)
                    mLoadingView.setVisibility(View.GONE);

                // For example, an empty result with the default refreshOnNoContent gives UNLOADED,
                // so the next show() reloads; content, or an empty result with the hook returning
                // false, gives LOADED.
                if (!hasContent && refreshOnNoContent()) {
                    mState = STATE_UNLOADED;
                } else
                    mState = STATE_LOADED;
            }
        }

        @Override
        protected boolean match(Object... params) {
            return false;
        }
    }

    /**
     * Hook: true makes show() run load and onPostExecute inline on the calling thread.
     */
    public boolean isSynLoad() {
        return false;
    }

    /**
     * Optional view placed beneath the loaded view; default none.
     */
    public View createBackgroundView() {
        return null;
    }

    /**
     * Called by show() when the frame is already LOADED, instead of loading again.
     */
    public void onRefresh() {

    }

    /**
     * Checked after a successful load; false shows the no-content view instead of
     * createLoadedView.
     */
    public boolean hasContent() {
        return true;
    }

    public boolean isShowLoading() {
        return true;
    }




    /**
     * Reapplies the theme drawables to the retry buttons and the spinner; the other views keep the
     * drawables set when they were created.
     */
    public void onChangeTheme() {
        if(retryBtn != null){
            for(View txt : retryBtn){
                txt.setBackgroundDrawable(mActivity.getDrawable(R.drawable.ic_btn_download));
            }
        }
        if(progress != null){
            progress.setImageDrawable(mActivity.getDrawable(R.drawable.new_spinner));
        }
    }
}
