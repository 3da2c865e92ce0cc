package wrapping;

import cache.RenderOutput;

/** A built model together with the key it is kept under. */
public interface WrappedModel extends RenderOutput {
}
