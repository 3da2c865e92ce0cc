package settings;

/** The engine's settings; deferRefresh leaves the scene refresh after a load to the caller. */
public final class AppSettings {

    private static final AppSettings instance = new AppSettings();

    public boolean deferRefresh;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return instance;
    }
}
