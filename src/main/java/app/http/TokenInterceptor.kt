package app.http

import okhttp3.Interceptor
import okhttp3.Response

/** Adds the session's [token] as the Authorization header of every request. */
class TokenInterceptor(private val token: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Authorization", token).build())
}
