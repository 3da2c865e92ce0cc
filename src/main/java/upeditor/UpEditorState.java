package upeditor;

import listeners.ResultListener;
import surface.SurfaceData;

/** The state of the up (verticality) editor: its last result and who is told about results. */
public class UpEditorState {
    public ResultListener resultListener;
    /** The last planes found; null until the editor has a result. */
    public SurfaceData lastResult;
}
