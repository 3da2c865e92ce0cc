package app.widgets;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.SimpleObj;

import collections.Array2;
import events.Callback;
import app.graphics.TextureAsset;
import app.meshes.MeshComponent;
import overlay.PositionKey;

/**
 * The on-screen handle of a dimension display that switches between its display modes: it shows
 * overallTexture or dimensionTexture, and tells its listeners when it is used.
 */
public class FlipHandle extends SimpleObj {
    public final Array2<Callback> listeners = new Array2<>(4);
    public final TextureAsset overallTexture;
    public final TextureAsset dimensionTexture;

    public FlipHandle(BasicObj parent, TextureAsset overallTexture, TextureAsset dimensionTexture) {
        super(parent);
        this.overallTexture = overallTexture;
        this.dimensionTexture = dimensionTexture;
        // It starts in the dimension mode's image; BaseDimensionDisplay swaps the drawable on each flip.
        MeshComponent image = new MeshComponent(this);
        image.drawable = MeshComponent.MeshData.toDrawable(new MeshComponent.MeshData(dimensionTexture));
        setComponent(PositionKey.POSITION, image);
    }
}
