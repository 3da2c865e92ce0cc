package app.panel

import com.talrerel.osmose.core.model.objects.server.Furniture

/**
 * A view that follows a panel controller (favorites, recap): each callback has an empty default,
 * so a listener overrides only the events it shows.
 */
interface PanelListener {
    /** A furniture of the panel was clicked, at [position]. */
    fun onFurnitureClick(furniture: Furniture, position: Int) {}

    /** The result of the panel's form changed. */
    fun onFormResultChanged() {}

    /** The selection changed; [changed] is true when it went from empty to not empty or back. */
    fun onSelectionChanged(changed: Boolean) {}

    /** The panel's items changed. */
    fun updateItems() {}

    fun refreshView() {}
}
