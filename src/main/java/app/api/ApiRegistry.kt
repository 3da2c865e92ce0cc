package app.api

import android.content.Context
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import preferences.AppPreferences

/**
 * The API's endpoints and where they are: the base URL is the API_BASE_URL preference, else the
 * api_base_url string resource.
 */
class ApiRegistry private constructor() {
    companion object {
        @JvmField
        val instance = this

        @JvmField
        val INSTANCE = this

        @JvmField
        val companion = this

        /** The endpoints a download runs, in order. */
        @JvmStatic
        fun endpoints(): List<APIEndpoint> = CacheDownloader.endpoints()

        private val infos = HashMap<APIEndpoint, ApiEndpointInfo>()

        @Volatile
        private var defaultBaseUrl: String? = null

        /** Remembers the resource default of the base URL, from the first part that has a context. */
        @JvmStatic
        fun bind(context: Context) {
            if (defaultBaseUrl == null) defaultBaseUrl = context.getString(R.string.api_base_url)
        }

        /** The base URL, ending with "/". */
        @JvmStatic
        fun baseUrl(): String {
            val url = AppPreferences.preferences.getString("API_BASE_URL", null) ?: defaultBaseUrl
                ?: throw IllegalStateException("No API base URL")
            return if (url.endsWith("/")) url else "$url/"
        }

        /** The server date of an endpoint's last stored download, 0 for none; the cache sets it. */
        @JvmField
        var lastRefresh: (APIEndpoint) -> Long = { 0L }

        @JvmStatic
        @Synchronized
        fun infoFor(endpoint: APIEndpoint): ApiEndpointInfo = infos.getOrPut(endpoint) { ApiEndpointInfo(endpoint) }

        @JvmStatic
        fun info(endpoint: APIEndpoint): ApiEndpointInfo = infoFor(endpoint)

        /** Chooses the user of a shared account that the download acts for (its id is kept); null clears it. */
        @JvmStatic
        fun selectUser(user: accounts.SharedUser?) {
            AppPreferences.preferences.edit()
                .putString(usersettings.UserSettings.Key.SELECTED_SECONDARY_USER_ID.name, user?.userId).apply()
        }
    }
}
