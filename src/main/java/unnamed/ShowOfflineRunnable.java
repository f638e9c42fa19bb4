/*
 * Shows the container's offline screen, first replacing its icons with a drawable from the event
 * provider when one is available. The drawable comes from a getNoContentImgDrawable(int, boolean)
 * call made by name, with the provider's DEFAULT_OFFLINE value and true. The portrait offline view
 * and the landscape no-content view get the same image, sized from the bitmap when it is a
 * BitmapDrawable. Last, the offline layer is made visible and the loading and web layers are
 * hidden, whether or not an icon was found.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priravan.plugin.h5web.R;

final class ShowOfflineRunnable implements Runnable {

    final WebContainerLayout owner;

    ShowOfflineRunnable(WebContainerLayout owner) {
        this.owner = owner;
    }


    @Override
    public final void run() {

        Class eventProviderClass = PageUiManager.getInstance().getEventProvider().getClass();
        Class[] paramTypes = new Class[]{int.class, boolean.class};
        Object[] values = new Object[]{
                ReflectUtil.getField(PageUiManager.getInstance().getEventProvider().getClass(), "DEFAULT_OFFLINE", null, false),
                true};

        Drawable drawable =  (Drawable) ReflectUtil.invokeMethodOn(Drawable.class,
                eventProviderClass, "getNoContentImgDrawable", paramTypes, PageUiManager.getInstance().getEventProvider(), values);


        if (drawable != null) {
            // Both sub-layouts use the same img_icon id, so each icon is looked up inside its own
            // sub-layout through the fixed ids the container assigned.
            final ImageView noContentIcon = ((ImageView) owner.offlineLayout
                    .findViewById(WebContainerLayout.LANDSCAPE_NOT_CONTENT_LAYOUT_ID).findViewById(
                            R.id.img_icon));
            final ImageView pageIcon = ((ImageView) owner.offlineLayout
                    .findViewById(WebContainerLayout.OFFLINE_LAYOUT_ID).findViewById(
                            R.id.img_icon));

            // If either icon view is missing, neither icon is changed.
            if (noContentIcon != null && pageIcon != null) {
                if (drawable instanceof BitmapDrawable) {
                    float density = owner.activity.getResources().getDisplayMetrics().density;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noContentIcon
                            .getLayoutParams();
                    RelativeLayout.LayoutParams pageParams = (RelativeLayout.LayoutParams) pageIcon
                            .getLayoutParams();

                    Bitmap bm = ((BitmapDrawable) drawable).getBitmap();

                    if (bm != null) {
                        float IMG_NO_CONTENT_SCALE  = ((Float) ReflectUtil.getField(PageUiManager.getInstance().getEventProvider().getClass(),
                                "IMG_NO_CONTENT_SCALE", null, false)).floatValue();

                        // The bitmap's pixel size is multiplied by the screen density and divided
                        // by the provider's IMG_NO_CONTENT_SCALE. For example, density 2, a 100x60
                        // bitmap and a scale of 2 give a view of 100x60 pixels.
                        int height = (int) (density * bm.getHeight() / IMG_NO_CONTENT_SCALE );
                        int width = (int) (density * bm.getWidth() / IMG_NO_CONTENT_SCALE );

                        layoutParams.height = height;
                        pageParams.height = height;

                        layoutParams.width = width;

                        pageParams.width = width;

                        noContentIcon.setLayoutParams(layoutParams);
                        pageIcon.setLayoutParams(pageParams);
                    }
                }

                // Drawables that are not bitmaps are set without resizing the views.
                noContentIcon.setImageDrawable(drawable);
                pageIcon.setImageDrawable(drawable);
            }
        }

        owner.offlineLayout.setVisibility(View.VISIBLE);
        owner.loadingView.setVisibility(View.GONE);
        owner.webLayout.setVisibility(View.GONE);
    }
}
