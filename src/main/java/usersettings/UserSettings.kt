package usersettings

/** Keys of the settings stored for the connected user. */
object UserSettings {
    enum class Key {
        SELECTED_SECONDARY_USER_ID,
    }
}
