package com.talrerel.osmose.android.util

object NetworkUtils {
    /** Whether a network connection is active now. */
    @JvmStatic
    fun isConnected(context: android.content.Context): Boolean =
        (context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager?)
            ?.activeNetworkInfo?.isConnected == true

    /** The kind of connection currently active. */
    enum class NetworkType {
        NO_NETWORK,
        MOBILE_CONNECTION,
        OTHER,
    }
}
