package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.priravan.plugin.framework.BySDKLibInvoke;
import com.priravan.plugin.framework.PluginActivityProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The host of the other version's pages: it plays for BasePage the part PluginActivityProxy plays
 * for PluginPage. The host's Activity starts it and passes on its events; the page on top gets
 * them and its view shows in the Activity.
 */
public abstract class PageHost extends PluginActivityProxy {

    final List<BasePage> pages = new ArrayList<BasePage>();

    /**
     * What the host hands in for the pages; this host gives them their themed resources.
     */
    @BySDKLibInvoke
    public void setParams(Object settings, Object config, Object installConfig,
            Class<?> tipActivityClass) {
        ServiceLocator.getInstance().setParams(this, settings, config, installConfig,
                tipActivityClass);
    }

    @Override
    protected void showPage(Intent intent) {
        addPage((BasePage) newPage(getMainPageClass(intent)));
    }

    public void addPage(BasePage page) {
        Intent intent = getActivity().getIntent();
        pages.add(page);
        page.attachHost(this);
        page.onIntent(intent);
        page.onNewIntent(intent);
        getActivity().setContentView(page.getPageContentView());
    }

    @BySDKLibInvoke
    public void onStart() {
        if (!pages.isEmpty()) {
            topPage().onStart();
        }
    }

    @Override
    @BySDKLibInvoke
    public void onNewIntent(Intent intent) {
        if (!pages.isEmpty()) {
            topPage().onNewIntent(intent);
            getActivity().setContentView(topPage().getPageContentView());
        }
    }

    private BasePage topPage() {
        return pages.get(pages.size() - 1);
    }

    public String getString(int resId, String... formatArgs) {
        return getResources().getString(resId, (Object[]) formatArgs);
    }

    /**
     * An integer or colour resource.
     */
    public int getIntValue(int resId) {
        return getResources().getInteger(resId);
    }

    public View findViewById(int id) {
        return getActivity().findViewById(id);
    }

    public void showToast(CharSequence msg, int duration) {
        Toast.makeText(getActivity(), msg, duration).show();
    }
}
