/*
 * Lists the store modes, each setting availability, inactivity exit, side exit button and
 * store-hours use.
 */
package app.storemode

enum class StoreMode(
        val isAvailable: Boolean,
        val killOnInactivity: Boolean,
        val sideExitButton: Boolean,
        val usesStoreModeHours: Boolean
) {
    NONE(false, false, false, false),
    DEFAULT(true, false, false, true),
    CAX(true, true, true, false)
}
