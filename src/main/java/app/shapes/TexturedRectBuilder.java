/*
 * Builds a four-corner quad with per-corner UVs as a triangle part, in a new node with both node
 * and part named by the data's id. A texture reference, if present, becomes a diffuse texture
 * region. Colour comes from either a diffuse attribute or per-corner colours. Depth testing can be
 * disabled, blending with an opacity can be added, and an alpha test is always set.
 */
package app.shapes;

import app.assets.PrimitiveKind;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import primitives.DimensionLabelData;
import primitives.RectData;
import attrs.TextureAttributeOverride;
import materials.AttributeSet;
import holders.TextureHolder;

@SuppressWarnings({"unused", "DuplicatedCode"})
public final class TexturedRectBuilder implements PrimitiveKind.ShapeBuilder {

    @Override
    public void build(DimensionLabelData dimLabelData, ModelBuilder mb) {
        RectData.TexturedRectData data = (RectData.TexturedRectData) dimLabelData;

        AttributeSet attrs = new AttributeSet();

        if(data.textureRef != null) {
            // The holder is taken to be a TextureHolder; any other holder type throws
            // ClassCastException.
            var texture = ((TextureHolder)data.textureRef.holder).entry.texture;

            // The region spans uvStart to uvEnd in texture coordinates; for example, (0,0) to
            // (0.5,1) selects the left half.
            TextureRegion region = new TextureRegion(texture,
                    data.textureRef.uvStart.x, data.textureRef.uvStart.y,
                    data.textureRef.uvEnd.x, data.textureRef.uvEnd.y);

            attrs.set(new TextureAttributeOverride(TextureAttribute.Diffuse, region));
            // manage hands the texture to the built model, so disposing the model also disposes
            // the texture.
            if (data.manageTexture) mb.manage(texture);;
        }

        if(!data.useVertexColors) attrs.set(
                ColorAttribute.createDiffuse(data.color.red, data.color.green, data.color.blue, data.color.alpha));
        // Depth testing is only set here when switched off; otherwise the material keeps the
        // renderer's default.
        if(!data.depthTest) attrs.set(new DepthTestAttribute(0));
        attrs.set(new FloatAttribute(FloatAttribute.AlphaTest, 0.01f));

        if(data.blended) attrs.set(new BlendingAttribute(true, data.opacity));

        mb.node().id = data.id;

        MeshPartBuilder pb = mb.part(data.id, GL20.GL_TRIANGLES, VertexAttributes.Usage.Position | VertexAttributes.Usage.ColorUnpacked | VertexAttributes.Usage.Normal | VertexAttributes.Usage.TextureCoordinates,
                attrs);
        MeshPartBuilder.VertexInfo[] vis = new MeshPartBuilder.VertexInfo[4];
        for(int i = 0; i < 4; i++) {
            vis[i] = new MeshPartBuilder.VertexInfo();
            vis[i].setPos(data.corners[i].x, data.corners[i].y, data.corners[i].z);
            vis[i].setUV(data.uvs[i].x, data.uvs[i].y);
            vis[i].setNor(data.normal.x, data.normal.y, data.normal.z);
            if(data.useVertexColors) vis[i].setCol(data.vertexColors[i].red, data.vertexColors[i].green, data.vertexColors[i].blue, data.vertexColors[i].alpha);
        }
        pb.rect(vis[0], vis[1], vis[2], vis[3]);
    }

}
