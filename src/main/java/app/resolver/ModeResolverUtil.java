package app.resolver;

import app.input.RenderInput;
import app.render.RenderSettings;
import cache.RenderOutput;

/** The default resolution of a render input. */
public final class ModeResolverUtil {

    /** A text input is its own view: it is handed on as it was read. */
    public static RenderOutput resolve(RenderInput input, RenderSettings settings) {
        return input;
    }

    private ModeResolverUtil() {
    }
}
