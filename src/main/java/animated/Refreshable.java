package animated;

/**
 * A part whose look is rebuilt after its properties change; getRefreshable names the object that
 * does the rebuild (itself or the object it belongs to), so that one is refreshed once.
 */
public interface Refreshable {
    void refresh();

    Refreshable getRefreshable();
}
