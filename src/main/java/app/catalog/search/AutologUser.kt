package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager
import preferences.AppPreferences

/** The user infos layer of the data-layer registry: the user the catalog was downloaded for. */
class AutologUser(manager: DataLayerManager) : DataLayer(manager) {
    /** The stored user: server id, autolog (login e-mail), language code, preview mode. */
    class UserInfo(val serverId: Long?, val autolog: String?, val language: String?, val isPreviewMode: Boolean)

    /** The user read by the last [load]; null when none is stored. */
    var userInfo: UserInfo? = null
        private set

    /** Reads the stored user again (user_infos holds at most one row). */
    fun load() {
        userInfo = manager.store.sql()
            .query("SELECT server_id, autolog_email, language, is_preview_mode FROM user_infos LIMIT 1", emptyList())
            .use { if (it.moveToNext()) UserInfo(it.getLongOrNull(0), it.getStringOrNull(1), it.getStringOrNull(2), it.getBoolean(3)) else null }
    }

    /** The stored user's language code, null when no user or no language is stored. */
    fun language(): String? {
        load()
        return userInfo?.language
    }

    override fun clearCache() {
        userInfo = null
    }

    companion object {
        /** The auto-login state, read as the user infos are stored. */
        @JvmField
        var state = 0

        /** The e-mail the app is connected with: the login typed on the splash screen. */
        @JvmStatic
        fun getEmail(): String? = AppPreferences.getLogin()

        /** The stored user's login (autolog e-mail), null when no user is stored. */
        @JvmStatic
        fun currentLogin(): String? = DataLayerManager.userInfos().run {
            load()
            userInfo?.autolog
        }
    }
}
