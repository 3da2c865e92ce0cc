package com.talrerel.osmose.visualization.ralrivik.render.shader.innerLibGDX;

import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;

/**
 * The engine's own libGDX shader, the one that shader filters accept or reject and prepare
 * before a renderable is drawn with it.
 */
public abstract class InnerBaseShader extends BaseShader {
}
