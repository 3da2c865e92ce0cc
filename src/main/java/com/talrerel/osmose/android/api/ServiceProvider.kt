package com.talrerel.osmose.android.api

/** The API's shared session: the auth token of the connected user, dropped at each new login. */
object ServiceProvider {
    class AuthSession {
        @Volatile var token: String? = null
    }

    @JvmField var authSession: AuthSession? = AuthSession()
}
