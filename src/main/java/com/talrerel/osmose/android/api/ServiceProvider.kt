package com.talrerel.osmose.android.api

/** The API's shared session: the auth token of the connected user, dropped at each new login. */
object ServiceProvider {
    class AuthSession {
        @Volatile var token: String? = null
    }

    @JvmField var authSession: AuthSession? = AuthSession()

    /** The SPI connector's authentication service, built once at its first use. */
    @JvmField var spiAuthentication: SpiAuthentication? = null

    /** The SPI service built for the last SPI service URL: (url, service). */
    @JvmField var cachedSpiService: Pair<String, Any>? = null
}
