package app.api

import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.enums.api.ApiCallMode
import com.talrerel.osmose.core.model.enums.api.ApiType
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import preferences.AppPreferences

/**
 * How one endpoint is downloaded: its path, and the calls that fetch it ([calls], the server's
 * JSON files when it listed them, else the endpoint's own [directCall]).
 */
class ApiEndpointInfo(@JvmField val endpoint: APIEndpoint) {
    /** Path of the endpoint after the base URL, and its name in logs. */
    @JvmField
    val name: String = endpoint.name.lowercase()

    @JvmField
    val label: String = name

    /** The calls of the last server file list for this endpoint. */
    @JvmField
    val calls: MutableList<ApiCall> = ArrayList()

    /** The call that asks the endpoint itself. */
    fun directCall(): ApiCall? =
        ApiCall(ApiType.TALREREL, if (endpoint == APIEndpoint.SECURITY) ApiCallMode.POST else ApiCallMode.GET,
            ApiRegistry.baseUrl() + name, null, null, null, null)

    /**
     * Whether only the changes since the last download are asked: the endpoint's table was filled
     * by an earlier complete download, and no full download is required.
     */
    fun hasServerDiff(): Boolean =
        !AppPreferences.preferences.getBoolean("FULL_DOWNLOAD", true) && ApiRegistry.lastRefresh(endpoint) > 0L
}
