/*
 * Shows one of four panels in a single frame (loading spinner with tip, offline retry panel,
 * no-content panel, or subclass content) and drives the switch between them. reload() acts only in
 * state 0: it clears old content, shows the loading view, flags any previous ContentLoadTask
 * cancelled and queues a new one on AsyncContentLoader. That task calls the subclass's
 * isContentReady() and then either shows the offline panel with state 0 or adds the view from
 * createContentView() with state 2. The retry listeners call reload() again, and reset() returns
 * to state 0 so the next reload() starts over.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priravan.h5web.widget.AsyncContentLoader;
import com.priravan.h5web.widget.MarketImageView;
import com.priravan.plugin.h5web.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public abstract class LoadingFrameLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Supplies the activity and every resource the constructor loads.
     */
    PageHost host;
    View loadingView, altContentView;
    private TextView tipText;
    private MarketImageView loadingSpinner;
    private List views;
    private View unloadedView;
    private String tip;
    View offlineView, contentView, noContentView, bottomView;
    ImageView offlineIcon, noContentIcon;
    /**
     * 0, 1 and 2 are the states reload() logs as UNLOADED, LOADING and LOADED; reload() and
     * reset() change it under this object's lock, and ContentLoadTask sets it when a load
     * finishes.
     */
    int state;
    /**
     * Holds the offline retry button and the landscape refresh button.
     */
    private TextView[] retryButtons;
    /**
     * The most recently queued load; reload() flags it cancelled before queuing its replacement.
     */
    private ContentLoadTask loadTask;

    public LoadingFrameLayout(PageHost host) {
        super(host.getActivity());
        this.host = host;
        setBackgroundDrawable(this.host.loadDrawable(R.color.bg_page));
        state = 0;
        unloadedView = null;
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        if (unloadedView != null) {
            unloadedView.setTag("mUnloadedView");
            addView(unloadedView, frameParams);
        }
        loadingSpinner = new MarketImageView(getContext());
        loadingSpinner.setImageDrawable(this.host.loadDrawable(R.drawable.new_spinner));
        tipText = new TextView(this.host.getActivity());
        int padding = this.host.loadDimension(R.dimen.loading_frame_text_tip_padding);
        tipText.setPadding(padding, 0, padding, 0);
        tipText.setGravity(Gravity.CENTER_HORIZONTAL);
        tipText.setTextColor(this.host.loadColor(R.color.loading_tips_color));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.host.loadDimension(R.dimen.loading_tips_size));
        tipText.setBackgroundDrawable(this.host.loadDrawable(R.drawable.bg_loading));
        // The tip comes reflectively from the cache provider's getRandomTip(); when
        // StringUtils.isEmpty reports it empty, the plain loading string is shown.
        tip = (String) Reflect.invokeMethodOn(String.class, PluginRegistry.getInstance().getCacheProvider().getClass(), "getRandomTip", null, PluginRegistry.getInstance().getCacheProvider(), null);
        if (!StringUtils.isEmpty(tip)) {
            tipText.setText(tip);
        } else {
            tipText.setText(this.host.loadString(R.string.loading));
        }
        // Stacks the spinner above the tip text, both centred horizontally; the whole stack
        // becomes loadingView.
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        spinnerParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(loadingSpinner, spinnerParams);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams.topMargin = this.host.loadDimension(R.dimen.tip_top_bottom);
        tipParams.gravity = Gravity.CENTER_HORIZONTAL;
        tipParams.rightMargin = tipParams.leftMargin = this.host.loadDimension(R.dimen.loading_frame_text_tip_margin);
        linearLayout.addView(tipText, tipParams);
        loadingView = linearLayout;
        if (loadingView != null) {
            loadingView.setTag("mLoadingView");
            // Added visible, so a new layout starts on the loading panel before any load runs.
            addView(loadingView, frameParams);
        }
        views = new ArrayList();

        // Offline view: a portrait and a landscape variant, one of them shown by orientation.
        RelativeLayout offlineLayout = new RelativeLayout(getContext());
        // Fixed ids let the orientation check below pick the portrait or landscape child with
        // findViewById; the no-content layout reuses the same ids within its own subtree, where
        // lookups stay separate.
        offlineLayout.setId(74550);
        offlineLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        View portraitView = this.host.inflateLayout(R.layout.offline_layout);
        portraitView.setId(74551);
        // offlineIcon and noContentIcon, taken from the two variants here, are the views
        // ContentLoadTask later resizes and fills with the no-content image.
        offlineIcon = (ImageView) portraitView.findViewById(R.id.img_icon);
        offlineIcon.setImageDrawable(this.host.loadDrawable(R.drawable.bg_no_comment));
        retryButtons = new TextView[2];
        Button retryButton = (Button) portraitView.findViewById(R.id.btn_offline_retry);
        retryButton.setBackgroundDrawable(this.host.loadDrawable(R.drawable.ic_btn_download));
        retryButton.setTextColor(this.host.loadColor(R.color.btn_default));
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(this.host.loadDimension(R.dimen.loading_frame_btn_width), this.host.loadDimension(R.dimen.list_item_op_height));
        buttonParams.addRule(RelativeLayout.BELOW, R.id.txt_offline);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        buttonParams.setMargins(0, this.host.loadDimension(R.dimen.loading_frame_btn_margin_right), 0, 0);
        // Retry clicks call reload(), which starts a new load because a load whose content isn't
        // ready sets state back to 0.
        retryButton.setOnClickListener(new RetryOfflineListener(this));
        retryButtons[0] = retryButton;
        View landscapeView = this.host.inflateLayout(R.layout.landscape_btn_no_content_layout);
        noContentIcon = (ImageView) landscapeView.findViewById(R.id.img_icon);
        TextView noContentText = (TextView) landscapeView.findViewById(R.id.txt_no_content);
        noContentIcon.setImageDrawable(this.host.loadDrawable(R.drawable.bg_no_comment));
        noContentText.setText("重试");
        noContentText.setTextColor(-16777216);
        // setTextSize(float) takes scaled pixels.
        noContentText.setTextSize(18);
        landscapeView.setId(74549);
        TextView refreshButton = (TextView) landscapeView.findViewById(R.id.btn_no_content_refresh);
        refreshButton.setBackgroundDrawable(this.host.loadDrawable(R.drawable.ic_btn_download));
        refreshButton.setTextColor(this.host.loadColor(R.color.btn_default));
        refreshButton.setText("重试");
        buttonParams.addRule(RelativeLayout.BELOW, R.id.txt_offline);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        buttonParams.setMargins(0, this.host.loadDimension(R.dimen.loading_frame_btn_margin_right), 0, 0);
        // These params, with rules placing the button below R.id.txt_offline and centred
        // horizontally, are applied to the refresh button.
        refreshButton.setLayoutParams(buttonParams);
        refreshButton.setOnClickListener(new RetryNoContentListener(this));
        retryButtons[1] = refreshButton;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        offlineLayout.addView(portraitView, layoutParams);
        offlineLayout.addView(landscapeView, layoutParams);
        // The orientation is read once, when the layout is built.
        if (isLandscape()) {
            ((View) (offlineLayout.findViewById(74551))).setVisibility(GONE);
            ((View) (offlineLayout.findViewById(74549))).setVisibility(VISIBLE);
        } else {
            ((View) (offlineLayout.findViewById(74551))).setVisibility(VISIBLE);
            ((View) (offlineLayout.findViewById(74549))).setVisibility(GONE);
        }
        views.add(offlineLayout);
        offlineView = offlineLayout;
        // Added hidden; ContentLoadTask shows it when isContentReady() returns false.
        if (offlineView != null) {
            offlineView.setTag("mOfflineView");
            addView(offlineView, frameParams);
            offlineView.setVisibility(GONE);
        }

        // No-content view: the landscape variant sits in a scroll view.
        RelativeLayout noContentLayout = new RelativeLayout(this.host.getActivity());
        noContentLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        RelativeLayout.LayoutParams noContentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        noContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ScrollView scrollView = new ScrollView(this.host.getActivity());
        RelativeLayout landscapeLayout = (RelativeLayout) this.host.inflateLayout(R.layout.landscape_btn_no_content_layout);
        ((ImageView) landscapeLayout.findViewById(R.id.img_icon)).setImageDrawable(this.host.loadDrawable(R.drawable.bg_no_comment));
        RelativeLayout portraitLayout = (RelativeLayout) this.host.inflateLayout(R.layout.btn_no_content_layout);
        landscapeLayout.setId(74549);
        portraitLayout.setId(74551);
        ((ImageView) portraitLayout.findViewById(R.id.img_icon)).setImageDrawable(this.host.loadDrawable(R.drawable.bg_no_comment));
        TextView landscapeBtnView = (TextView) landscapeLayout.findViewById(R.id.btn_no_content_refresh);
        landscapeBtnView.setBackgroundDrawable(this.host.loadDrawable(R.drawable.ic_btn_download));
        landscapeBtnView.setOnClickListener(this);
        TextView portraitBtnView = (TextView) portraitLayout.findViewById(R.id.btn_no_content_refresh);
        portraitBtnView.setBackgroundDrawable(this.host.loadDrawable(R.drawable.ic_btn_download));
        portraitBtnView.setOnClickListener(this);
        LoadingFrameLayout.setNoContentText(landscapeLayout, portraitLayout, null);
        scrollView.setId(74552);
        // fillViewport stretches the landscape variant to at least the visible height; taller
        // content scrolls.
        scrollView.setFillViewport(true);
        scrollView.addView(landscapeLayout, noContentParams);
        noContentLayout.addView(scrollView, noContentParams);
        noContentLayout.addView(portraitLayout, noContentParams);
        // Landscape shows the scroll view (id 74552) and hides the portrait variant; portrait does
        // the reverse.
        if (isLandscape()) {
            ((View) (noContentLayout.findViewById(74551))).setVisibility(GONE);
            ((View) (noContentLayout.findViewById(74552))).setVisibility(VISIBLE);
        } else {
            ((View) (noContentLayout.findViewById(74552))).setVisibility(GONE);
            ((View) (noContentLayout.findViewById(74551))).setVisibility(VISIBLE);
        }
        noContentView = noContentLayout;
        if (noContentView != null) {
            noContentView.setVisibility(GONE);
            // A clickable view consumes touches, so while shown it keeps them from reaching views
            // beneath it.
            noContentView.setClickable(true);
            if (noContentView.getParent() == null) {
                addView(noContentView, frameParams);
            }
        }
    }

    public static boolean isRetryEnabled() {
        return true;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    public static View createAltView() {
        return null;
    }

    protected static RelativeLayout.LayoutParams createContentParams() {
        return null;
    }

    /**
     * Uses the cached bottomView when set; otherwise looks it up in the visible offline view, then
     * in the visible no-content view (the latter wins if both are visible), and logs a warning if
     * neither has one.
     */
    public final void setBottomViewVisible(boolean visible) {
        if (this.bottomView == null) {
            if (offlineView.getVisibility() == VISIBLE) {
                bottomView = this.offlineView.findViewById(R.id.bottom_view);
            }

            if (noContentView.getVisibility() == VISIBLE) {
                bottomView = this.noContentView.findViewById(R.id.bottom_view);
            }

            if (bottomView != null) {
                bottomView.setVisibility(visible ? VISIBLE : GONE);
            } else {
                DebugLog.warn("Error：There is no BottomView in offlineView or noContentView");
            }
        } else {
            bottomView.setVisibility(visible ? VISIBLE : GONE);
        }
    }


    /**
     * Sets the same text on both variants; an empty message leaves their inflated text unchanged.
     */
    private static void setNoContentText(View portraitView, View landscapeView, String s) {
        if (!StringUtils.isEmpty(s)) {
            ((TextView) portraitView.findViewById(R.id.txt_no_content)).setText(s);
            ((TextView) landscapeView.findViewById(R.id.txt_no_content)).setText(s);
        }

    }

    public abstract View createContentView();

    protected static void onAfterLoad() {
    }

    protected static boolean shouldHideProgress() {
        return false;
    }

    public final void reload() {
        // The lock makes the state check and the change to 1 one step, so overlapping reload()
        // calls cannot queue two loads.
        synchronized (this) {
            switch (state) {
                case 0:
                    DebugLog.debug("Current state is UNLOADED, start to load!");
                    state = 1;
                    // Old content and its alternate view are removed so the next result can add
                    // fresh ones.
                    if (contentView != null) {
                        removeView(contentView);
                        if (altContentView != null) {
                            removeView(altContentView);
                            altContentView = null;
                        }
                        contentView = null;
                    }
                    if (offlineView != null) {
                        offlineView.setVisibility(GONE);
                    }
                    if (loadingView != null) {
                        loadingView.setVisibility(VISIBLE);
                    }
                    if (noContentView != null) {
                        noContentView.setVisibility(GONE);
                    }
                    if (loadTask != null) {
                        // Marks the previous task CANCELLED through its status field before the
                        // reference is replaced.
                        loadTask.status = TaskStatus.CANCELLED;
                    }
                    loadTask = new ContentLoadTask(this);
                    AsyncContentLoader.getInstance().addTask(loadTask);
                    break;
                case 1:
                    DebugLog.debug("Current state is LOADING, do nothing!");
                    break;
                // A loaded layout only logs; reset() must set state 0 before reload() loads again.
                case 2:
                    DebugLog.debug("Current state is LOADED, refresh!");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides loading and content and sets state 0 without removing the content view; the next
     * reload() removes it.
     */
    public final void reset() {
        synchronized (LoadingFrameLayout.this) {
            state = 0;
            if (loadingView != null) {
                loadingView.setVisibility(GONE);
            }
            if (contentView != null) {
                contentView.setVisibility(GONE);
            }
            if (unloadedView != null) {
                unloadedView.setVisibility(VISIBLE);
            }
        }
    }

    final boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public abstract boolean isContentReady();

}
