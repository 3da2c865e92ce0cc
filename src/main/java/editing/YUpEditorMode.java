package editing;

import app.mode.RenderMode;
import upeditor.UpEditorState;

/** The render mode where the up direction of the scene (its verticality) is edited. */
public class YUpEditorMode extends RenderMode {
    public final UpEditorState editor = new UpEditorState();
}
