package app.http

import okhttp3.OkHttpClient

/** The app's shared HTTP clients. */
object HttpClients {
    /** A client and the token it was built for: (token, client). */
    class TokenClient {
        @JvmField var first: String? = null
        @JvmField var second: OkHttpClient? = null
    }

    @JvmField
    val TOKEN_HTTP_CLIENT = TokenClient()

    /** The client of calls that carry no session. */
    @JvmField
    val client = OkHttpClient()
}
