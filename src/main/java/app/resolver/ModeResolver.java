package app.resolver;

import app.render.RenderSettings;
import cache.RenderOutput;

/** Makes the view of an input under the current render settings. */
public interface ModeResolver {
    RenderOutput createView(Object input, RenderSettings settings);
}
