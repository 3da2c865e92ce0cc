package app.drawing

import com.badlogic.gdx.graphics.Pixmap

/** The mask editor's outputs (editing.EditorMode.Controller): the actions it offers, and each mask asked of it. */
object DrawingEditor {
    enum class EditorState { UNDO, REDO, CLEAR_ALL, VALIDATE }

    /** A mask drawn over the photo [name]. */
    class Mask(val maskAsPixmap: Pixmap, val name: String)
}
