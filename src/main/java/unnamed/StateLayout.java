/*
 * Shows one page's state inside a FrameLayout: an optional unloaded placeholder, a loading spinner
 * with a tip, an offline view with retry buttons, a no-content view, and finally the loaded
 * content. A three-value state field drives which of these is shown. initViews, run from the
 * constructor, builds the state views through overridable create hooks and stacks them as
 * children. load() moves UNLOADED to LOADING, hides the other views and runs loadContent, either
 * directly or through a LoadTask on the asynchronous loader. LoadTask.applyResult then shows the
 * offline, no-content or content view and sets the state back to UNLOADED or LOADED.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priravan.h5web.widget.MarketImageView;
import com.priravan.plugin.h5web.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 子页面状态（加载、失败等）布局
 *
 */
@SuppressLint("NewApi")
public abstract class StateLayout extends FrameLayout implements View.OnClickListener {
    //loading的tips
	private String tips;
	
	/**
	 * Holds UNLOADED, LOADING or LOADED; load() branches on it and applyResult and reset write it.
	 */
	private int state;
	//一些view
	private View unloadedView;
	/**
	 * Built once in initViews and toggled with setVisibility rather than re-created on each load.
	 */
	private View loadingView;
	private View offlineView;
	private View noContentView;
	/**
	 * The view shown after a successful load: the subclass content view, or noContentView itself
	 * when hasContent returns false; load() removes and clears it before the next attempt.
	 */
	private View loadedView;
	/**
	 * Optional view from createExtraView, added just before loadedView so it sits beneath it in
	 * the frame.
	 */
	private View extraView;

	//loading页面textview显示文字
	private TextView loadingTextView;
	//loading页面转动图片
	private MarketImageView loadingSpinner;
	//页面中刷新按钮
	private View[] retryButtons;
	//页面中内容部分
	private List<RelativeLayout> offlineLayouts;

	/**
	 * Both icons come from createOfflineView: this one from the portrait offline layout,
	 * offlineIcon from the landscape one; applyResult resizes both to the same size.
	 */
	private ImageView noContentIcon;
	private ImageView offlineIcon;
	//页面中底部可能显示的一个view
	private View bottomView;
	private PageHost host;

	/**
	 * Written only by setPosition; protected so subclasses can read it.
	 */
	protected int position;

	//正在load的task
	private LoadTask loadTask;

	/**
	 * Calls initViews, so subclass overrides of the create and is hooks run before the subclass
	 * constructor body has set its own fields.
	 */
	public StateLayout(PageHost host) {
		super(host.getActivity());
		this.host = host;
		//init views
		initViews();
	}
	
	/**
	 * Returns the tip picked in createLoadingView, which may be empty when the tip provider had
	 * none.
	 */
	public String getTips() {
		return tips;
	}
	/**
	 * Bridges BackgroundTask to this layout: doInBackground runs loadContent, and onPostExecute
	 * hands the Boolean result to applyResult, which updates the views and state.
	 */
	class LoadTask extends BackgroundTask{

		@Override
		protected void onProgressUpdate(Object[] progress) {
			// The cast to Void[] means progress values from the task must be Void; handleProgress
			// ignores them.
			handleProgress((Void[]) progress);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyResult((Boolean) result);
		}

		@Override
		protected Boolean doInBackground() {
			return loadInBackground();
		}

		protected Boolean loadInBackground(){
			// The background priority makes whichever thread runs this load yield to
			// the UI thread.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			// A finishing activity yields false without calling loadContent; applyResult also
			// skips all view work in that case.
			if (host != null && host.getActivity().isFinishing()) {
				return false;
			}
			return loadContent(loadingView);
		}

		protected void handleProgress(Void... progress) {
		}

		protected void applyResult(Boolean result) {
			// All view updates are skipped once the activity is finishing; with a null host they
			// still run.
			if (host == null || !host.getActivity().isFinishing()) {
			    //如果加载失败
				if (!result) {//load failed
					// Failure goes back to UNLOADED so a retry button's call to load() starts a
					// fresh attempt.
					state = UNLOADED;
					if (loadingView != null) {
						// Asks the no-content provider from ServiceLocator, through ReflectUtils,
						// for the offline image, passing its DEFAULT_OFFLINE value and true.
						Drawable offlineImg = ReflectUtils
								.getValue(
										Drawable.class,
										ServiceLocator.getInstance()
												.getNoContentProvider()
												.getClass(),
										"getNoContentImgDrawable",
										new Class<?>[] { Integer.TYPE,
												Boolean.TYPE },
										ServiceLocator.getInstance()
												.getNoContentProvider(),
										new Object[] {
												ReflectUtils
														.getValue(
																Integer.TYPE,
																ServiceLocator
																		.getInstance()
																		.getNoContentProvider()
																		.getClass(),
																"DEFAULT_OFFLINE",
																null, true),
												true });
						if (offlineImg != null) {
							if (offlineImg instanceof BitmapDrawable) {
								// Example: a bitmap 120 px high with density 3.0 and an
								// IMG_NO_CONTENT_SCALE of 2.0 gives 120 * 3.0 / 2.0 = 180 px, used
								// as height for both icons.
								float scale = host.getResources()
										.getDisplayMetrics().density;
								ViewGroup.LayoutParams params = offlineIcon
										.getLayoutParams();
								ViewGroup.LayoutParams contentIcon = noContentIcon
										.getLayoutParams();
								Bitmap bitmap = ((BitmapDrawable) offlineImg)
										.getBitmap();
								if (bitmap != null) {
									float offlineImgScale = ReflectUtils
											.getValue(
													Float.TYPE,
													ServiceLocator
															.getInstance()
															.getNoContentProvider()
															.getClass(),
													"IMG_NO_CONTENT_SCALE",
													null, false);
									int param_y = (int) (bitmap.getHeight()
											* scale / offlineImgScale);
									int param_x = (int) (bitmap.getWidth()
											* scale / offlineImgScale);
									// Both offline icons get the same size so the portrait and
									// landscape variants match.
									params.height = param_y;
									params.width = param_x;
									contentIcon.height = param_y;
									contentIcon.width = param_x;
									offlineIcon.setLayoutParams(params);
									noContentIcon
											.setLayoutParams(contentIcon);
								}
							}
							offlineIcon.setImageDrawable(offlineImg);
							noContentIcon.setImageDrawable(offlineImg);
						}
						loadingView.setVisibility(View.GONE);
						// Points bottomView at the offline view's copy so the visibility call
						// below targets it; it is shown only in portrait.
						bottomView = offlineView
								.findViewById(R.id.bottom_view);
						setBottomViewVisibility(!isLandscape());
						offlineView.setVisibility(View.VISIBLE);
					}
					// Called on every failure path, after the offline view is shown when there is
					// a loading view, and also when loadingView is null.
					onNoContentShown();

				} else {
					// Subclasses decide here whether to show real content or the no-content view;
					// the default is true.
					boolean success = hasContent();
					//添加正常显示内容的view
					if (success) {
						loadedView = createContentView();
						extraView = createExtraView();
						if (noContentView != null) {
							noContentView.setVisibility(View.GONE);
						}

					//加载一个无内容的view
					} else {
						if (noContentView != null) {
							// Refreshes the no-content text in both orientation variants; an empty
							// string leaves the current text.
							setNoContentText(
									noContentView.findViewById(NO_CONTENT_LAYOUT_LANDSCAPE),
									noContentView.findViewById(NO_CONTENT_LAYOUT_PORTRAIT),
									getNoContentTxtString());
							ImageView icon = getNoContentIcon();
							// Same provider lookup as the offline image, but keyed by getPageID so
							// subclasses can choose the image.
							Drawable img = ReflectUtils.getValue(Drawable.class,ServiceLocator.getInstance().
									getNoContentProvider().getClass(),"getNoContentImgDrawable",
									new Class<?>[]{Integer.TYPE, Boolean.TYPE},
									ServiceLocator.getInstance().getNoContentProvider(),
									new Object[]{getPageID(),true});
							if (img != null) {
								if (img instanceof BitmapDrawable) {
									applyNoContentImage(icon, img);

									// The landscape variant sits inside the scroll view, so its
									// icon is found through that container.
									View landscapeView = noContentView
											.findViewById(NO_CONTENT_SCROLL_VIEW);
									if (landscapeView != null) {
										ImageView landscapeImg = (ImageView) landscapeView
												.findViewById(R.id.img_icon);
										applyNoContentImage(landscapeImg, img);
									}
									View portraitView = noContentView
											.findViewById(NO_CONTENT_LAYOUT_PORTRAIT);
									if (portraitView != null) {
										ImageView portraitImg = (ImageView) portraitView
												.findViewById(R.id.img_icon);
										applyNoContentImage(portraitImg, img);
									}
								}
							}
							// Like the failure path, the bottom view is visible only in portrait.
							bottomView = noContentView
									.findViewById(R.id.bottom_view);
							setBottomViewVisibility(!isLandscape());

							noContentView.setVisibility(View.VISIBLE);
						}

						// The no-content view becomes the loaded view, so load() will remove it
						// from this layout on the next attempt.
						loadedView = noContentView;
					}
					if (loadedView != null) {
						// addView fails on a view that already has a parent, so the view is
						// detached first; this also covers noContentView, which is already a child
						// here.
						ViewParent parent = loadedView.getParent();
						if (parent instanceof ViewGroup) {
							((ViewGroup) parent).removeView(loadedView);
						}
						ViewGroup.LayoutParams params = loadedView.getLayoutParams();
						// Ensures RelativeLayout params: missing ones become MATCH_PARENT, other
						// types keep their width and height; extraView gets the same params.
						if (params == null) {
							
							loadedView.setLayoutParams(new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
							if (extraView != null) {
								extraView.setLayoutParams(new RelativeLayout.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT));
							}

						} else if (!(params instanceof RelativeLayout.LayoutParams)) {
							loadedView.setLayoutParams(new RelativeLayout.LayoutParams(
									params.width, params.height));
							if (extraView != null) {
								extraView.setLayoutParams(new RelativeLayout.LayoutParams(
										params.width, params.height));
							}
						}
						loadedView.setVisibility(View.VISIBLE);
						// Measures and positions the view right away at this layout's inner size,
						// before the next layout pass.
						layoutFullSize(loadedView);

						// Subclass params replace the ones above only for real content, never for
						// the no-content view.
						if (getLoadViewSpecialLayoutParams() != null && success) {
							loadedView.setLayoutParams(getLoadViewSpecialLayoutParams());
							if (extraView != null) {
								extraView.setLayoutParams(getLoadViewSpecialLayoutParams());
							}
						}
						// When shouldReparentToParent is true, this layout is removed from its
						// parent and the loaded view is appended there instead; extraView is not
						// added in that case.
						ViewParent outerLayerView = StateLayout.this.getParent();
						if (shouldReparentToParent() && outerLayerView != null
								&& outerLayerView instanceof ViewGroup) {
							ViewGroup parentGroup = (ViewGroup) outerLayerView;
							parentGroup.removeView(StateLayout.this);
							parentGroup.addView(loadedView);
						} else {
							if (extraView != null) {
								addView(extraView);
							}
							// Added after extraView, so the FrameLayout draws the loaded view on
							// top of it.
							addView(loadedView);
						}
					}

					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
					
					// An empty result stays UNLOADED so a later load() tries again, unless
					// isReloadable returns false; then the page counts as LOADED and load() calls
					// onRefresh.
					if (!success && isReloadable()) {
						state = UNLOADED;
					} else {
						state = LOADED;
					}
				}
			}
		}

	}
	
	//Whether the screen is in landscape orientation
	private boolean isLandscape() {
		// Reads the orientation at call time; views already built are not switched when the
		// configuration changes later.
		Configuration conf = getResources().getConfiguration();
        return conf.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	//Set viewGroup full screen
	private void layoutFullSize(View view) {
		// Example: a 1080 px wide layout with 16 px padding on both sides measures the child with
		// an AT_MOST limit of 1080 and lays it out from x 16 to 16 + 1048 = 1064.
		int screenWidth = this.getWidth();
		int screenHeight = this.getHeight();
		view.measure(MeasureSpec.makeMeasureSpec(screenWidth,	MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST));
		
		int viewWidth = (this.getRight() - this.getLeft()) - getPaddingLeft() - getPaddingRight();
		int viewHeight = (this.getBottom() - this.getTop()) - getPaddingTop() - getPaddingBottom();
		view.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + viewWidth, getPaddingTop() + viewHeight);
	}
	
	/**
	 * Casts img to BitmapDrawable, so callers must check the type first; the size math matches the
	 * offline icons in applyResult.
	 */
	private void applyNoContentImage(ImageView imgView , Drawable img){
		if (imgView != null && img != null) {
			float scale = host.getResources()
					.getDisplayMetrics().density;
			ViewGroup.LayoutParams params = imgView.getLayoutParams();
			Bitmap bitmap = ((BitmapDrawable) img).getBitmap();
			if (bitmap != null) {
				float noContentImgScale = ReflectUtils.getValue(
						Float.TYPE,
						ServiceLocator
								.getInstance()
								.getNoContentProvider()
								.getClass(), "IMG_NO_CONTENT_SCALE", null, false);

				params.height = (int) (bitmap
						.getHeight() * scale / noContentImgScale);
				params.width = (int) (bitmap
						.getWidth() * scale / noContentImgScale);

				imgView.setLayoutParams(params);
			}
			imgView.setImageDrawable(img);
		}
	}
	
	/**
	 * Null keeps the params set in applyResult; a non-null value is applied only to real content
	 * and its extra view.
	 */
	protected RelativeLayout.LayoutParams getLoadViewSpecialLayoutParams(){
		return null;
	}

	/*
	 * views
	 */
	
	public ImageView getNoContentIcon() {
		// Picks the icon of the variant for the current orientation; returns null when that
		// variant has no such view.
		if (isLandscape()) {
			View landscapeView = noContentView
					.findViewById(NO_CONTENT_SCROLL_VIEW);
			if (landscapeView != null) {
				return (ImageView) landscapeView.findViewById(R.id.img_icon);
			}
		} else {
			View portraitView = noContentView
					.findViewById(NO_CONTENT_LAYOUT_PORTRAIT);
			if (portraitView != null) {
				return (ImageView) portraitView.findViewById(R.id.img_icon);
			}
		}
		return null;
	}

	/**
	 * Default image key for the no-content view, taken from the provider's DEFAULT_NOCONTENT value
	 * through ReflectUtils; used in applyResult.
	 */
	public int getPageID() {
		return ReflectUtils.getValue(Integer.TYPE,ServiceLocator.getInstance().
				getNoContentProvider().getClass(),"DEFAULT_NOCONTENT",null, false);
	}
	
	protected void onNoContentShown(){}
	
	/**
	 * 创建UnloadedView
	 */
	public View createUnloadedView() {
		// Null means no placeholder view is added in initViews and reset has nothing to show.
		return null;
	}
	
	/**
	 * 获取页面正在加载的图标、tips等
	 */
	public View createLoadingView() {
		// Also assigns loadingSpinner, loadingTextView and tips, which setLoadingText and getTips
		// use later.
		loadingSpinner = new MarketImageView(getContext());
		loadingSpinner.setImageDrawable(host.getDrawable(R.drawable.new_spinner));
		loadingTextView = new TextView(host.getActivity());
		int loadingTxtPadding = host
				.getDimensionPixelSize(R.dimen.loading_frame_text_tip_padding);
		loadingTextView.setPadding(loadingTxtPadding,0,
				loadingTxtPadding,0);
		loadingTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		loadingTextView.setTextColor(host.getColor(R.color.loading_tips_color));
		loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,host
				.getDimensionPixelSize(R.dimen.loading_tips_size));
		loadingTextView.setBackgroundDrawable(host
				.getDrawable(R.drawable.bg_loading));
		// A random tip from the tip provider; when it is empty the text falls back to the loading
		// string.
		tips = ReflectUtils.getValue(String.class, ServiceLocator
				.getInstance().getTipProvider().getClass(),
				"getRandomTip",null, ServiceLocator.getInstance().getTipProvider(), null);
		if(!StringUtils.isEmpty(tips)){
			loadingTextView.setText(tips);
		}else{
			loadingTextView.setText(host.getString(R.string.loading));
		}
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lpSpinner = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpSpinner.gravity = Gravity.CENTER_HORIZONTAL;
		linearLayout.addView(loadingSpinner, lpSpinner);
		// New params for the text: centred, with a top margin under the spinner and side margins.
		lpSpinner = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpSpinner.topMargin = host
				.getDimensionPixelSize(R.dimen.tip_top_bottom);
		lpSpinner.gravity = Gravity.CENTER_HORIZONTAL;
		lpSpinner.leftMargin = host
				.getDimensionPixelSize(R.dimen.loading_frame_text_tip_margin);
		lpSpinner.rightMargin = host
				.getDimensionPixelSize(R.dimen.loading_frame_text_tip_margin);
		linearLayout.addView(loadingTextView, lpSpinner);
		// A non-zero value appends an empty view of that height under the text, pushing the
		// spinner and text up.
		int paddingBottom = getLoadingViewPaddingBottom();
		if (paddingBottom != 0) {
			LinearLayout.LayoutParams bottomLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,paddingBottom);
			View view = new View(host.getActivity());
			linearLayout.addView(view, bottomLp);
		}
		return linearLayout;
	}
	
	

	/**
	 * 子类可重写，paddingBottom是不同的
	 */
	protected int getLoadingViewPaddingBottom() {
		// Height in pixels of the spacer under the loading content; 0 adds no spacer.
		return 0;
	}




	/**
	 * 创建网络判断的offlineView
	 */
		//添加包含重试按钮所在区域
		public View createOfflineView(){
			// Builds a container holding a portrait and a landscape offline variant, shows the one
			// that matches the orientation at build time, and records it in offlineLayouts.
			RelativeLayout layout0 = new RelativeLayout(getContext());
			layout0.setId(OFFLINE_PART_VIEW);
			RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layout0.setLayoutParams(lp0);
			View offlineRelative = host
					.inflate(R.layout.offline_layout);
			// The shared portrait and landscape ids let the orientation toggle below and
			// applyResult find each variant.
			offlineRelative.setId(NO_CONTENT_LAYOUT_PORTRAIT);
			noContentIcon = (ImageView) offlineRelative
					.findViewById(R.id.img_icon);
			noContentIcon.setImageDrawable(host.getDrawable(
					R.drawable.bg_no_comment));
			// Two entries: the portrait retry Button and the landscape retry text view, both of
			// which call load().
			retryButtons = new View[2];
			Button button = (Button)offlineRelative.findViewById(R.id.btn_offline_retry);
			button.setBackgroundDrawable(host.getDrawable(
					R.drawable.ic_btn_download));
			button.setTextColor(host.getColor( R.color.btn_default));
			RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
					host.getDimensionPixelSize(R.dimen.loading_frame_btn_width),
					host.getDimensionPixelSize(R.dimen.list_item_op_height));
			parms.addRule(RelativeLayout.BELOW, R.id.txt_offline);
			parms.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			parms.setMargins(0, host
					.getDimensionPixelSize(R.dimen.loading_frame_btn_margin_right), 0, 0);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry goes through load(), which starts a new attempt only while the state
					// is UNLOADED.
					load();
				}
			});
			retryButtons[0] = button;
			
			View layout = host
					.inflate(R.layout.landscape_btn_no_content_layout);
			layout.setId(NO_CONTENT_LAYOUT_LANDSCAPE);
			offlineIcon = (ImageView) layout
					.findViewById(R.id.img_icon);
			TextView textView = (TextView) layout.findViewById(R.id.txt_no_content);
			offlineIcon.setImageDrawable(host.getDrawable(
					R.drawable.bg_no_comment));
			textView.setText("重试");
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(18);
			
			TextView retryText = (TextView) layout.findViewById(R.id.btn_no_content_refresh);
			retryText.setBackgroundDrawable(host.getDrawable(
					R.drawable.ic_btn_download));
			retryText.setTextColor(host.getColor( R.color.btn_default));
			retryText.setText("重试");
			parms.addRule(RelativeLayout.BELOW, R.id.txt_offline);
			parms.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			parms.setMargins(0, host
					.getDimensionPixelSize(R.dimen.loading_frame_btn_margin_right),
					0, 0);
			retryText.setLayoutParams(parms);
			retryText.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					load();
				}
			});
			retryButtons[1] = retryText;
			
			final RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
			// A non-zero value pads the bottom of both variants' content areas by that many
			// pixels.
			int paddingBottom = getOfflineViewPaddingBottom();
			if (paddingBottom != 0) {
				offlineRelative.findViewById(R.id.offline_content).setPadding(0, 0, 0, paddingBottom);
				layout.findViewById(R.id.relative_content).setPadding(0, 0, 0, paddingBottom);
			}
			layout0.addView(offlineRelative, lp1);
			layout0.addView(layout, lp1);
			
			if (isLandscape()) {
				layout0.findViewById(NO_CONTENT_LAYOUT_PORTRAIT).setVisibility(View.GONE);
				layout0.findViewById(NO_CONTENT_LAYOUT_LANDSCAPE).setVisibility(View.VISIBLE);
			} else {
				layout0.findViewById(NO_CONTENT_LAYOUT_PORTRAIT).setVisibility(View.VISIBLE); 
				layout0.findViewById(NO_CONTENT_LAYOUT_LANDSCAPE).setVisibility(View.GONE);
			}
			// offlineLayouts must be created before this method runs; initViews does that just
			// before calling it.
			offlineLayouts.add(layout0);
			return layout0;
		}
	
	protected int getOfflineViewPaddingBottom() {
		return 0;
	}

	/**
	 * 创建页面无内容时显示状态视图
	 * 分屏幕类型判断
	 */
	private static final int NO_CONTENT_LAYOUT_PORTRAIT = 74551;
	
	/**
	 * Fixed ids given with setId so applyResult, getNoContentIcon and the orientation toggles can
	 * find the variants with findViewById; the portrait and landscape ids are used in both the
	 * offline and the no-content containers.
	 */
	private static final int NO_CONTENT_LAYOUT_LANDSCAPE = 74549;
	
	private static final int NO_CONTENT_SCROLL_VIEW = 74552;
	
	private static final int OFFLINE_PART_VIEW = 74550;
	
	/**
	 * Stacks a scroll view holding the landscape layout and a plain portrait layout, and shows
	 * only the one for the orientation at build time.
	 */
	public View createNoContentView() {
		RelativeLayout noContentLayout = new RelativeLayout(host.getActivity());
		noContentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		ScrollView scrollView = new ScrollView(host.getActivity());
		RelativeLayout landscapeLayout = (RelativeLayout) host
				.inflate(R.layout.landscape_btn_no_content_layout);
		
		ImageView imageView0 = (ImageView) landscapeLayout.findViewById(R.id.img_icon);
		imageView0.setImageDrawable(host.getDrawable(R.drawable.bg_no_comment));

		RelativeLayout portraitLayout = (RelativeLayout) host
				.inflate(R.layout.btn_no_content_layout);
		landscapeLayout.setId(NO_CONTENT_LAYOUT_LANDSCAPE);
		portraitLayout.setId(NO_CONTENT_LAYOUT_PORTRAIT);
		ImageView imageView = (ImageView)portraitLayout.findViewById(R.id.img_icon);
		imageView.setImageDrawable(host.getDrawable( R.drawable.bg_no_comment));
		TextView landscapeRefreshBtn = (TextView) landscapeLayout
				.findViewById(R.id.btn_no_content_refresh);
		landscapeRefreshBtn.setBackgroundDrawable( host.getDrawable(R.drawable.ic_btn_download));
		// Null button text keeps whatever text the inflated layouts carry.
		String refreshBtnTxt = getNoContentBtnTxtString();
		if (refreshBtnTxt != null) {
			landscapeRefreshBtn.setText(refreshBtnTxt);
		}
		// With no listener from the subclass, clicks go to this class's onClick.
		OnClickListener clickListener = getNoContentBtnClickListener();
		if (clickListener == null) {
			landscapeRefreshBtn.setOnClickListener(this);
		} else {
			landscapeRefreshBtn.setOnClickListener(clickListener);
		}
		
		// INVISIBLE keeps the button's space, so the layout does not shift when it is hidden.
		boolean hideNoContentButton = isNoContentButtonHidden();
		if (hideNoContentButton) landscapeRefreshBtn.setVisibility(View.INVISIBLE);
		
		TextView protraitRefreshBtn = (TextView) portraitLayout
				.findViewById(R.id.btn_no_content_refresh);
		protraitRefreshBtn.setBackgroundDrawable(host
				.getDrawable( R.drawable.ic_btn_download));
		if (refreshBtnTxt != null) {
			protraitRefreshBtn.setText(refreshBtnTxt);
		}
		if (clickListener == null) {
			protraitRefreshBtn.setOnClickListener(this);
		} else {
			protraitRefreshBtn.setOnClickListener(clickListener);
		}
		
		if (hideNoContentButton) protraitRefreshBtn.setVisibility(View.INVISIBLE);
		
		String text = getNoContentTxtString();
		setNoContentText(landscapeLayout, portraitLayout, text);

		// The id lets getNoContentIcon and applyResult reach the landscape icon; fill-viewport
		// stretches the landscape layout to at least the scroll view's height.
		scrollView.setId(NO_CONTENT_SCROLL_VIEW);
		scrollView.setFillViewport(true);
		scrollView.addView(landscapeLayout, lp);

		// Same rule as the offline view: a non-zero value pads the bottom of both variants.
		int paddingBottom = getNoContentViewBottomPadding();
		if (paddingBottom != 0) {
			landscapeLayout.findViewById(R.id.relative_content).setPadding(0, 0, 0, paddingBottom);
			portraitLayout.findViewById(R.id.no_content_body).setPadding(0, 0, 0, paddingBottom);
		}
		
		noContentLayout.addView(scrollView, lp);
		noContentLayout.addView(portraitLayout, lp);

		// Only one variant is visible, chosen by the orientation when the view is built.
		if (isLandscape()) {
			if (noContentLayout != null) {
				noContentLayout.findViewById(
						NO_CONTENT_LAYOUT_PORTRAIT).setVisibility(View.GONE);
				noContentLayout.findViewById(
						NO_CONTENT_SCROLL_VIEW).setVisibility(View.VISIBLE);
			}
		} else {
			noContentLayout.findViewById(
					NO_CONTENT_SCROLL_VIEW).setVisibility(View.GONE);
			noContentLayout.findViewById(
					NO_CONTENT_LAYOUT_PORTRAIT).setVisibility(View.VISIBLE); 
		}
		return noContentLayout;
		
	}
	
	/**
	 * 子类可重写，paddingBottom是不同的
	 */
	protected int getNoContentViewBottomPadding() {
		// Bottom padding in pixels for the no-content content areas; 0 leaves them unchanged.
		return 0;
	}
	
	/**
	 * True hides both no-content buttons with INVISIBLE.
	 */
	protected boolean isNoContentButtonHidden() {
		return false;
	}
	
	/**
	 * Null keeps the button text from the layouts.
	 */
	protected String getNoContentBtnTxtString() {
		return null;
	}

	/**
	 * Null or empty keeps the no-content text from the layouts, since setNoContentText returns
	 * early.
	 */
	protected String getNoContentTxtString() {
		return null;
	}
	
	//null means use the default
	protected OnClickListener getNoContentBtnClickListener() {
		// A non-null listener replaces onClick for both no-content buttons.
		return null;
	}
	
	/**
	 * 设置无内容时的显示文字
	 */
	private void setNoContentText(View landscapeLayout, View portraitLayout, String text) {
		// Empty text leaves both variants untouched; otherwise both must contain txt_no_content.
		if (StringUtils.isEmpty(text)) return;
		TextView landscapeTxt = (TextView) landscapeLayout
				.findViewById(R.id.txt_no_content);
		landscapeTxt.setText(text);
		TextView portraitText = (TextView)portraitLayout
				.findViewById(R.id.txt_no_content);
		portraitText.setText(text);
	}
	
	
	/**
	 * Reports GONE when there is no no-content view, so callers need not check for null.
	 */
	public int getNoContentViewVisiblity(){
		return noContentView != null ? noContentView.getVisibility() : View.GONE;
	}

	/**
	 * Null means no extra view; non-null is added beneath the loaded view by applyResult.
	 */
	public View createExtraView(){
		return null;
	}
	
	
	
	//布局不同该view的显示
	public void setBottomViewVisibility(boolean visible) {
		// With nothing cached, takes the bottom view from whichever state view is visible; if both
		// are visible the no-content one wins because it is checked second.
		if (bottomView == null) {
			if (offlineView.getVisibility() == View.VISIBLE) {
				bottomView = offlineView.findViewById(R.id.bottom_view);
			}
			if (noContentView.getVisibility() == View.VISIBLE) {
				bottomView = noContentView.findViewById(R.id.bottom_view);
			}
			if (bottomView != null) {
                bottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
            } else {
                Logger.error( "Error：There is no BottomView in offlineView or noContentView");
            }
		} else {
			bottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * True makes applyResult swap this layout out of its parent for the loaded view.
	 */
	protected boolean shouldReparentToParent() {
		return false;
	}
	
	/**
	 * Load Content
	 */
	public void load() {
		// Reads and writes the state under this object's lock, which reset also takes.
		synchronized (this) {
			switch (state) {
				case UNLOADED:
					Logger.debug( "Current state is UNLOADED, start to load!");
					state = LOADING;

					// Drops the previous result, such as a no-content view, so the next one starts
					// from a clean frame.
					if (loadedView != null) {
						removeView(loadedView);
						if (extraView != null) {
							removeView(extraView);
							extraView = null;
						}
						loadedView = null;
					}
					if (offlineView != null) {
						offlineView.setVisibility(View.GONE);
					}
					
					if (loadingView != null) {
						loadingView.setVisibility(View.VISIBLE);
					}
					
					if (noContentView != null){
						noContentView.setVisibility(View.GONE);
					}

					// Any earlier task is cancelled before being replaced by a new one.
					if (loadTask!= null) {
						loadTask.cancel();
					}
					loadTask = new LoadTask();
					// The synchronous path runs loadContent and applyResult on the calling thread
					// and skips loadInBackground's finishing check; the status fields are set
					// around it by hand.
					if(isSynchronousLoad()){
						loadTask.status = BaseTask.LoadStatus.RUNNING;
						loadTask.applyResult(loadContent(loadingView));
						loadTask.status = BaseTask.LoadStatus.FINISHED;
					}else{
						// The asynchronous path hands the task to the loader from
						// getAsyncContentLoader; applyResult runs when the task posts its result.
						getAsyncContentLoader().execute(loadTask);
					}
					break;
				// A second call while a load is running does nothing, so repeated retry taps start
				// only one load.
				case LOADING:
					Logger.debug( "Current state is LOADING, do nothing!");
					break;
				// A finished page is refreshed through onRefresh instead of being reloaded.
				case LOADED:
					Logger.debug( "Current state is LOADED, refresh!");
					onRefresh();
					break;
				default:
		}
	}
	}
	
	/**
	 * False keeps an empty result in LOADED, so load() then calls onRefresh instead of loading
	 * again.
	 */
	protected boolean isReloadable() {
		return true;
	}
	
	/**
	 * Called by load() when the state is LOADED; empty by default.
	 */
	public void onRefresh() {
		
	}

	//是否显示正常view还是显示无内容view
	public boolean hasContent() {
		// Read by applyResult after a successful load to choose between createContentView and the
		// no-content view.
		return true;
	}
	
	/**
	 * 是否需要同步加载
	 * @return true:同步 false:异步
	 */
	public boolean isSynchronousLoad(){
		// True makes load() run loadContent on the calling thread.
		return false;
	}
	
	/**
	 * Loader used for the asynchronous path in load().
	 */
	public AsyncLoader.AsyncLoaderTask getAsyncContentLoader(){
		return ContentLoaders.getAsyncLoader();
	}
	
	/**
	 * Called by applyResult only when hasContent is true; the view it returns becomes loadedView.
	 */
	public abstract View createContentView();
	/**
	 * 子类实现，加载请求
	 */
	public abstract boolean loadContent(View loadingView);

	/**
	 * 子类可重写
	 */
	protected boolean isBackgroundTransparent() {
		// True gives this layout a transparent background instead of the page colour in initViews.
		return false;
	}
	
	/**
	 * The three state values held in the state field.
	 */
	private static final int UNLOADED = 0;
	private static final int LOADING = 1;
	private static final int LOADED = 2;
	
	/**
	 * Null before a load finishes and after load() clears it.
	 */
	public View getLoadedView() {
		return loadedView;
	}
	
	public int getState() {
		return state;
	}
	
	/**
	 * Returns to UNLOADED and shows the placeholder, hiding the loading and loaded views, so the
	 * next load() starts a new attempt.
	 */
	public void reset() {
		synchronized (this) {
			state = UNLOADED;
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			if (loadedView != null) {
				loadedView.setVisibility(View.GONE);
			}
			if (unloadedView != null) {
				unloadedView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 初始化页面View
	 */
	private void initViews() {
		// Runs from the constructor, so the background hook is read before any subclass field is
		// set.
		if (isBackgroundTransparent()) {
			this.setBackgroundColor(Color.TRANSPARENT);
		} else {
			this.setBackgroundDrawable(
					host.getDrawable(R.color.bg_page));
		}
		state = UNLOADED;
		// Children are added in this order: placeholder, loading, offline, no-content;
		// getCurrentVisibleView scans them in that order.
		unloadedView = createUnloadedView();
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		if (unloadedView != null) {
			unloadedView.setTag("mUnloadedView");
			addView(unloadedView,lp);
		}

		// The loading view starts visible, so a new page shows the spinner until load() finishes.
		loadingView = createLoadingView();
		if (loadingView != null) {
			loadingView.setTag("mLoadingView");
			addView(loadingView, lp);

		}

		// Created here because createOfflineView adds its container to this list.
		offlineLayouts = new ArrayList<RelativeLayout>();
		offlineView = createOfflineView();
		if (offlineView != null) {
			offlineView.setTag("mOfflineView");
			addView(offlineView, lp);
			offlineView.setVisibility(View.GONE);
		}
		
		noContentView = createNoContentView();
		if (noContentView != null) {
			noContentView.setVisibility(View.GONE);
			noContentView.setClickable(true);
			// Added only when the view has no parent, so a subclass may place it elsewhere itself.
			if (noContentView.getParent() == null) {
				addView(noContentView, lp);
			}
		}
	}
	
	/**
	 * tipText goes to setText(int), so it must be a string resource id; the change is posted to
	 * the UI thread.
	 */
	public void setNoContentViewPrompt(final int tipText) {
		if (noContentView != null && host != null) {
			host.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					TextView textView = (TextView) noContentView
							.findViewById(R.id.txt_no_content);
					if (textView != null) {
						textView.setText(tipText);
					}
				}
			});
		}
	}

	/**
	 * Posted through the host so it can be called from any thread; empty text or a missing loading
	 * text view leaves it unchanged.
	 */
	public void setLoadingText(final String loadingTextViewText){
		host.post(new Runnable() {
			@Override
			public void run() {
				if (!StringUtils.isEmpty(loadingTextViewText) && loadingTextView != null) {
					loadingTextView.setText(loadingTextViewText);
					loadingTextView.setVisibility(View.VISIBLE);
				}

			}
		});
	}
	
	/**
	 * Stored for subclasses.
	 */
	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * Returns the first visible child in child order, or null when none is visible.
	 */
	public View getCurrentVisibleView(){
		for(int i = 0;i < getChildCount();i++){
			if(getChildAt(i) != null && getChildAt(i).getVisibility() == View.VISIBLE){
				return getChildAt(i);
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Default handler for the no-content buttons; with no cases, a click here takes no action.
		switch (v.getId()) {
		default:
			break;
		}
	}
}
