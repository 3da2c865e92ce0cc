package params;

import cache.RenderOutput;

/** The asset type of a parametric accessory's settings file (.g3dj). */
public interface AccParam extends RenderOutput {
}
