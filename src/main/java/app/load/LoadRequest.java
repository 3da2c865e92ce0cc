package app.load;

import app.options.LoadOptions;

/**
 * One file to parse: its name, the options it is loaded with, what was read from it, the type of
 * asset it makes, and whether the result is kept in the cache.
 */
public class LoadRequest<T> {
    public final String fileName;
    public final LoadOptions options;
    public final Object input;
    public final Class<T> type;
    public final boolean cached;

    public LoadRequest(String fileName, LoadOptions options, Object input, Class<T> type, boolean cached) {
        this.fileName = fileName;
        this.options = options;
        this.input = input;
        this.type = type;
        this.cached = cached;
    }
}
