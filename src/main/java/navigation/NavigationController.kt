package navigation

/**
 * Navigation between the items of a screen (the project list, the search results, one project).
 */
interface NavigationController {
    /** A place a screen can navigate to. */
    interface Item {
        /** Whether the item can be picked from a navigation menu. */
        fun isSelectable(): Boolean
    }
}
