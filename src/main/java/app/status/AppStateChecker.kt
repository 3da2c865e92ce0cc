package app.status

/** Tells whether the app is in active use. */
interface AppStateChecker {
    fun isActive(): Boolean
}
