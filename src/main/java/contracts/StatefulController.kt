package contracts

/**
 * A controller whose screens navigate between items [I], with toolbar buttons [B] and a search
 * [S]. Its [State] outlives the screens that show it.
 */
interface StatefulController<I, B, S> {

    /** The navigation of a controller's screens, from item to item. */
    interface History<I> {
        /** Set when the screens start again: the shown item is displayed anew. */
        var needsRefresh: Boolean

        fun navigate(item: I)

        /** Back to the previous item; false when there is none. */
        fun goBack(): Boolean

        /** Shows the current item again, in the screens that opened anew. */
        fun showCurrent()
    }

    /** The toolbar buttons' state. */
    class Buttons<B> {
        private val enabled = HashSet<B>()
        private val visible = HashSet<B>()
        private val highlighted = HashSet<B>()

        fun setEnabled(button: B, isEnabled: Boolean) = set(enabled, button, isEnabled)

        fun setVisible(button: B, isVisible: Boolean) = set(visible, button, isVisible)

        fun setHighlighted(button: B, isHighlighted: Boolean) = set(highlighted, button, isHighlighted)

        fun isEnabled(button: B): Boolean = button in enabled

        fun isVisible(button: B): Boolean = button in visible

        fun isHighlighted(button: B): Boolean = button in highlighted

        private fun set(buttons: MutableSet<B>, button: B, on: Boolean) {
            if (on) buttons.add(button) else buttons.remove(button)
        }
    }

    /** What the screens show: the navigation, the items visited, the buttons and the search. */
    open class State<I, B, S> {
        var navigation: History<I>? = null

        /** The items visited, the shown one last; kept when the screens go. */
        val savedHistory = ArrayList<I>()

        val buttons = Buttons<B>()

        var search: S? = null

        fun search(): S? = search
    }
}
