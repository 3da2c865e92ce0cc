package selection;

import color.Color2;
import state.Observable;
import state.States;

/**
 * The selection groups an object can be highlighted in, and how the selection is drawn.
 */
public final class SelectionGroups {

    /** The two highlight groups: the main selection and the secondary one. */
    public enum SelectionGroup {
        SELECTION_GROUP_1,
        SELECTION_GROUP_2;

        /** The highlight colour of the group; null for the renderer's default. */
        private Color2 color;
        /** The size of the highlight outline, relative to the default. */
        private float scale = 1f;

        public void setColor(Color2 color) {
            this.color = color;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }
    }

    /** How a selected object is told apart: its bounding box, its mesh, or a framebuffer pass. */
    public enum Mode {
        BOX_MODE,
        MESH_MODE,
        FRAMEBUFFER_MODE
    }

    /** How the selection highlight is drawn. */
    public enum HighlightMode {
        BOX_MODE,
        MESH_MODE
    }

    /** The current selection mode; set through assets.AssetRegistry.setSelectionMode. */
    public static final Observable<Mode> modeState = new Observable.Value<>(Mode.BOX_MODE);

    /** The current highlight mode. */
    public static final Object highlightMode = new States.Value<>(HighlightMode.BOX_MODE);

    private SelectionGroups() {
    }
}
