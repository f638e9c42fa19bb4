/*
 * Checks in the background whether a LoadingFrameLayout has content to show, then updates that
 * layout's views from the answer. doInBackground lowers its thread's priority and returns false
 * when the host activity is finishing, otherwise the owner's isContentReady(). result casts that
 * value to Boolean: false puts the owner back to state 0 and swaps the loading view for the
 * offline view with a resized no-content image; true builds the content view, attaches it over the
 * loading view and sets state 2. The owner's reload() creates and queues an instance.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.priravan.plugin.h5web.R;

final class ContentLoadTask extends SerialTask {
    /**
     * The layout whose views and state field this task reads and writes; every step dereferences
     * it.
     */
    final LoadingFrameLayout owner;

    @Override
    protected final void result(Object objResult) {
        boolean isContentReady;
        isContentReady = (Boolean) objResult;
        // Skips all view work when the host's activity is finishing; with no host, updating always
        // proceeds.
        if (owner.host == null || !owner.host.getActivity().isFinishing()) {
            if (!isContentReady) {
                // 0 is the state reload() logs as UNLOADED, so a retry click can start a new load.
                owner.state = 0;
                if (owner.loadingView != null) {
                    // Obtains the no-content image from the event provider reflectively, passing
                    // the provider's static DEFAULT_OFFLINE field and true as arguments; a null
                    // result leaves both icons as they were.
                    Drawable noContentImgDrawable = (Drawable) Reflect.invokeMethodOn(Drawable.class, PluginRegistry.getInstance().getEventProvider().getClass(), "getNoContentImgDrawable", new Class[]{Integer.TYPE, Boolean.TYPE}, PluginRegistry.getInstance().getEventProvider(), new Object[]{Reflect.getField(PluginRegistry.getInstance().getEventProvider().getClass(), "DEFAULT_OFFLINE", null, (boolean)true), true});
                    if (noContentImgDrawable != null) {
                        if (noContentImgDrawable instanceof BitmapDrawable) {
                            // Density comes from the host's resources when a host exists, else
                            // from the layout's own.
                            float density = (owner.host != null ? owner.host.getHostResources() : owner.getResources()).getDisplayMetrics().density;
                            RelativeLayout.LayoutParams portraitParams = (RelativeLayout.LayoutParams) owner.noContentIcon.getLayoutParams();
                            RelativeLayout.LayoutParams landscapeParams = (RelativeLayout.LayoutParams) owner.offlineIcon.getLayoutParams();
                            Bitmap bitmap = ((BitmapDrawable) noContentImgDrawable).getBitmap();
                            if (bitmap != null) {
                                float value = (float) Reflect.getField(PluginRegistry.getInstance().getEventProvider().getClass(), "IMG_NO_CONTENT_SCALE", null, (boolean)false);
                                // Scales the bitmap by screen density divided by the provider's
                                // IMG_NO_CONTENT_SCALE; e.g. density 2.0, a 120 px tall bitmap and
                                // a scale of 1.5 give 2.0 × 120 / 1.5 = 160 px. Both icons get the
                                // same size.
                                int height = (int) (density * bitmap.getHeight() / value);
                                int width = (int) (density * bitmap.getWidth() / value);
                                portraitParams.height = height;
                                portraitParams.width = width;
                                landscapeParams.height = height;
                                landscapeParams.width = width;
                                owner.noContentIcon.setLayoutParams(portraitParams);
                                owner.offlineIcon.setLayoutParams(landscapeParams);
                            }
                        }
                        // Non-bitmap drawables are still applied, only without resizing.
                        owner.noContentIcon.setImageDrawable(noContentImgDrawable);
                        owner.offlineIcon.setImageDrawable(noContentImgDrawable);
                    }
                    owner.loadingView.setVisibility(View.GONE);
                    // Caching the offline view's bottom view lets setBottomViewVisible use it
                    // directly; it is shown in portrait and hidden in landscape.
                    owner.bottomView = owner.offlineView.findViewById(R.id.bottom_view);
                    owner.setBottomViewVisible(!owner.isLandscape());
                    owner.offlineView.setVisibility(View.VISIBLE);
                }
                LoadingFrameLayout.onAfterLoad();
            } else {
                LoadingFrameLayout.isRetryEnabled();
                owner.contentView = owner.createContentView();
                owner.altContentView = LoadingFrameLayout.createAltView();
                if (owner.noContentView != null) {
                    owner.noContentView.setVisibility(View.GONE);
                }
                if (owner.contentView != null) {
                    // addView throws IllegalStateException for a child that already has a parent,
                    // so the view is detached first.
                    ViewParent parentView = owner.contentView.getParent();
                    if (parentView instanceof ViewGroup) {
                        ((ViewGroup) parentView).removeView(owner.contentView);
                    }
                    // The content must end up with RelativeLayout params: missing params become
                    // match-parent in both directions, other kinds are rebuilt keeping width and
                    // height, and existing RelativeLayout params stay as they are.
                    ViewGroup.LayoutParams layoutParams = owner.contentView.getLayoutParams();
                    if (layoutParams == null) {
                        owner.contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        if (owner.altContentView != null) {
                            owner.altContentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    } else if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
                        owner.contentView.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height));
                        if (owner.altContentView != null) {
                            owner.altContentView.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height));
                        }
                    }
                    owner.contentView.setVisibility(View.VISIBLE);
                    // Measure and lay out the content inside the frame's padding before adding it.
                    owner.contentView.measure(View.MeasureSpec.makeMeasureSpec(owner.getWidth(), View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(owner.getHeight(), View.MeasureSpec.AT_MOST));
                    // Example: a frame from left 0 to right 1080 with 24 px side padding gives
                    // 1080 − 0 − 24 − 24 = 1032, so the content spans x 24 to 1056.
                    int availableWidth = owner.getRight() - owner.getLeft() - owner.getPaddingLeft() - owner.getPaddingRight();
                    int availableHeight = owner.getBottom() - owner.getTop() - owner.getPaddingTop() - owner.getPaddingBottom();
                    owner.contentView.layout(owner.getPaddingLeft(), owner.getPaddingTop(), owner.getPaddingLeft() + availableWidth, owner.getPaddingTop() + availableHeight);
                    LoadingFrameLayout.createContentParams();
                    owner.getParent();
                    LoadingFrameLayout.shouldHideProgress();
                    // The alternate view is added first so the content view, added later, draws
                    // above it.
                    if (owner.altContentView != null) {
                        owner.addView(owner.altContentView);
                    }
                    owner.addView(owner.contentView);
                }
                if (owner.loadingView != null) {
                    owner.loadingView.setVisibility(View.GONE);
                }
                // 2 is the state reload() logs as LOADED; later reload() calls only log until
                // reset() sets 0.
                owner.state = 2;
            }
        }
    }


    @Override
    protected final void runInBackground(Object[] params) {
    }

    @Override
    protected final Object doInBackground() {
        // Background priority keeps this check from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        if (owner.host != null && owner.host.getActivity().isFinishing()) {
            return false;
        } else {
            return owner.isContentReady();
        }
    }

    ContentLoadTask(LoadingFrameLayout loadingFrameLayout) {
        owner = loadingFrameLayout;
    }
}
