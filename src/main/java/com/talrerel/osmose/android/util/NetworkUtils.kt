package com.talrerel.osmose.android.util

object NetworkUtils {
    /** The kind of connection currently active. */
    enum class NetworkType {
        NO_NETWORK,
        MOBILE_CONNECTION,
        OTHER,
    }
}
