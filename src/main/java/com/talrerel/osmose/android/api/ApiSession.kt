package com.talrerel.osmose.android.api

/** The connected user of the API, as the last download knew them; null once logged out. */
class ApiSession {
    @Volatile
    var user: String? = null

    companion object {
        @JvmField
        var current: ApiSession? = ApiSession()
    }
}
