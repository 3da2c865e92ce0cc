package lifecycle

/**
 * Hook the app provider hands out for the app's lifecycle; [reset] runs when the app is reset.
 */
interface LifecycleCallback {
    fun reset()
}
