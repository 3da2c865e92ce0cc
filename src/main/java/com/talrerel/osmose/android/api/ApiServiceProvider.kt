package com.talrerel.osmose.android.api

import app.http.HttpClients
import app.http.TokenInterceptor
import okhttp3.Credentials
import okhttp3.OkHttpClient
import preferences.AppPreferences
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.EnumMap
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Single

/**
 * The Retrofit [ApiService], one a [Mode], over an OkHttp client that sends the session's token.
 * The token is the connected user's credentials (HTTP Basic, from the stored LOGIN and PASSWORD),
 * made again after each new login clears [ServiceProvider.authSession].
 */
object ApiServiceProvider {
    enum class Mode { DIRECT }

    @JvmField
    val SERVICES: MutableMap<Mode, ApiService> = EnumMap(Mode::class.java)

    private val builder: Retrofit.Builder = Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())

    /** The Retrofit builder, at the API's base URL of the moment. */
    val RETROFIT_BUILDER: Retrofit.Builder
        get() = builder.baseUrl(app.api.ApiRegistry.baseUrl())

    /** The session token, made from the stored credentials when the session has none. */
    @JvmStatic
    fun token(): String {
        val session = ServiceProvider.authSession ?: ServiceProvider.AuthSession().also { ServiceProvider.authSession = it }
        return session.token ?: Credentials.basic(AppPreferences.getLogin() ?: "", AppPreferences.getPassword() ?: "")
            .also { session.token = it }
    }

    /** The service of [mode], built for the current token. */
    @JvmStatic
    fun service(mode: Mode): Single<ApiService> = Single.just(mode).map { create(it, token()) }

    /** Builds the client (again only when the token changed) and the service of [mode]. */
    @Synchronized
    fun create(mode: Mode, token: String): ApiService {
        val tokenClient = HttpClients.TOKEN_HTTP_CLIENT
        if (tokenClient.first != token || tokenClient.second == null) {
            tokenClient.second = OkHttpClient.Builder()
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .writeTimeout(60000L, TimeUnit.MILLISECONDS)
                .addInterceptor(TokenInterceptor(token))
                .build()
            tokenClient.first = token
        }
        val service = RETROFIT_BUILDER.client(tokenClient.second as OkHttpClient).build()
            .create(ApiService::class.java)
        SERVICES[mode] = service
        return service
    }
}
