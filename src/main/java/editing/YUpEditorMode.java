package editing;

import app.mode.RenderMode;
import n4.Signal;
import n4.ValueSource;
import surface.SurfaceData;
import upeditor.UpEditorState;

/** The render mode where the up direction of the scene (its verticality) is edited. */
public class YUpEditorMode extends RenderMode {
    public final UpEditorState editor = new UpEditorState();

    /** The results the editor sends (UpEditorGetResultCommand), from now on. */
    public ValueSource<SurfaceData> upEditorResult() {
        final Signal<SurfaceData> results = new Signal<>();
        editor.resultListener = results::set;
        return results;
    }
}
