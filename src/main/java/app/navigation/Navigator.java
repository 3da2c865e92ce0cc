package app.navigation;

import app.context.AssetContext;
import app.load.LoadRequest;
import app.options.LoadOptions;
import cache.RenderOutput;

/**
 * Turns a file into an asset in two steps: parse reads the file's content (input I) into parsed
 * data D, and the builder makes the asset T from it once its dependencies are loaded.
 */
public class Navigator<I, D, T extends RenderOutput, P extends LoadOptions<T>> {

    public interface Parser<D> {
        D parse(LoadRequest request);
    }

    public interface Builder<D, T> {
        T build(D data, AssetContext context);
    }

    public final Parser<D> parser;
    public final Builder<D, T> builder;

    public Navigator(Parser<D> parser, Builder<D, T> builder) {
        this.parser = parser;
        this.builder = builder;
    }

    public D parse(LoadRequest request) {
        return parser.parse(request);
    }
}
