package com.talrerel.osmose.android.api

import io.reactivex.rxjava3.core.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The SPI web planner's authentication (under its base URL + "RESTWS/"): the app's token and
 * client id are exchanged for a session ({"success", "data": {"token", "wsUrlRest"}}).
 */
interface SpiAuthentication {
    @POST("authentication")
    fun authentication(@Body body: RequestBody): Single<Map<String, Any>>
}
