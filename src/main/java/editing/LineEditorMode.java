package editing;

import app.mode.RenderMode;
import lineeditor.LineEditorController;

/** The render mode where lines are drawn over a capture (RENDER_MODE_LINE_EDITOR). */
public class LineEditorMode extends RenderMode {
    public final LineEditorController controller = new LineEditorController();
}
