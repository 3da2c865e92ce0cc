package editing;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Array;

import app.drawing.DrawingEditor;
import app.mode.RenderMode;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.List;

/** The render mode where a mask is drawn over a capture (RENDER_MODE_EDITOR). */
public class EditorMode extends RenderMode {
    public final Controller controller = new Controller();

    /**
     * The drawing of the mask: its strokes, each a list of points (x, y pairs), with undo and redo
     * by step. Clearing is a step too, so it can be undone.
     */
    public static class Controller {
        /** The image drawn over, and the path its mask is saved to. */
        public Pixmap image;
        public String path;
        /** The actions the editor offers after each change, and each mask asked of it (EditorGetMaskCommand). */
        public final BehaviorSubject<List<DrawingEditor.EditorState>> listener = BehaviorSubject.create();
        public final PublishSubject<DrawingEditor.Mask> results = PublishSubject.create();
        /** Set to ask for the mask at the next frame. */
        public boolean maskRequested;
        public final Array<float[]> strokes = new Array<>();
        /** Each step is the strokes it added (a stroke) or removed (a clear). */
        private final Array<Step> done = new Array<>();
        private final Array<Step> undone = new Array<>();

        private static final class Step {
            final boolean clear;
            final Array<float[]> strokes;

            Step(boolean clear, Array<float[]> strokes) {
                this.clear = clear;
                this.strokes = strokes;
            }
        }

        public void setImage(Pixmap image) {
            this.image = image;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void clear() {
            if (strokes.isEmpty()) return;
            Step step = new Step(true, new Array<>(strokes));
            apply(step, true);
            done.add(step);
            undone.clear();
        }

        public void undo() {
            if (done.isEmpty()) return;
            Step step = done.pop();
            apply(step, false);
            undone.add(step);
        }

        public void redo() {
            if (undone.isEmpty()) return;
            Step step = undone.pop();
            apply(step, true);
            done.add(step);
        }

        private void apply(Step step, boolean forward) {
            if (step.clear == forward) strokes.removeAll(step.strokes, true);
            else strokes.addAll(step.strokes);
        }
    }
}
