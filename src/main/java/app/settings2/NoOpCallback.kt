/*
 * Shared callback that does nothing; sendCart passes it to export.
 */
package app.settings2

class NoOpCallback : Function0<Unit> {
    override fun invoke() = Unit
    companion object {
        val INSTANCE = NoOpCallback() } }
