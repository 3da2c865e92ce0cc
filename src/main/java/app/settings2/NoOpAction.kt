/*
 * Shared action that does nothing, for calls that require one.
 */
package app.settings2

class NoOpAction : Function0<Unit> {
    override fun invoke() = Unit
    companion object {
        val INSTANCE = NoOpAction() }
}
