package profiles;

import cache.RenderOutput;

/** The asset type of a profile: the cross-section extruded along a path (.g3dj or .param file). */
public interface Profile extends RenderOutput {
}
