/*
 * Predicate that returns false on every call, usable wherever a () -> Boolean is expected.
 */
package app.projects.actions

object AlwaysFalse : () -> Boolean {
    override fun invoke() = false
}
