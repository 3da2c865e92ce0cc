package lineeditor;

import com.badlogic.gdx.graphics.Pixmap;

import java.util.ArrayList;
import java.util.List;

import math2d.Vector22;

/** The line editor: the points placed on the capture, two per line, and who is told of them. */
public class LineEditorController {

    public interface Listener {
        void onChanged(PointsUpdate update);
    }

    public final List<Vector22> points = new ArrayList<>();
    public Listener listener;
    public Pixmap image;
    public String path;

    public void setImage(Pixmap image) {
        this.image = image;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void clear() {
        points.clear();
    }
}
