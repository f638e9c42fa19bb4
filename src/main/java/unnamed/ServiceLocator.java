package unnamed;

/**
 * The other version's holder of what the host hands in, as InvokeHolder is this version's: the
 * page host that gives themed resources, the host's settings, config and install config, and its
 * tip Activity class. Every getter answers null until the host hands them in.
 */
public class ServiceLocator {

    private static ServiceLocator sInstance;

    private PageHost mThemeProvider;
    private Object mSettings;
    private Object mConfig;
    private Object mInstallConfig;
    private Class<?> mTipActivityClass;

    public static synchronized ServiceLocator getInstance() {
        if (sInstance == null) {
            sInstance = new ServiceLocator();
        }
        return sInstance;
    }

    void setParams(PageHost themeProvider, Object settings, Object config, Object installConfig,
            Class<?> tipActivityClass) {
        mThemeProvider = themeProvider;
        mSettings = settings;
        mConfig = config;
        mInstallConfig = installConfig;
        mTipActivityClass = tipActivityClass;
    }

    public PageHost getThemeProvider() {
        return mThemeProvider;
    }

    public Object getSettings() {
        return mSettings;
    }

    public Object getConfig() {
        return mConfig;
    }

    public Object getInstallConfig() {
        return mInstallConfig;
    }

    public Class<?> getTipActivityClass() {
        return mTipActivityClass;
    }
}
