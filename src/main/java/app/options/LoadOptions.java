package app.options;

/**
 * The settings a file is loaded with, for an asset of type T; basePath is the folder that the
 * file's relative paths start from (its own folder when not set).
 */
public abstract class LoadOptions<T> {
    public String basePath;
}
