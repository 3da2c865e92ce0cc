package com.talrerel.osmose.android.api

import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The SPI session's service (under the session's REST URL): creates a project from a quote
 * ({"success", "projectID"}).
 */
interface SpiService {
    @POST("createProject")
    fun createProject(@Body project: Map<String, @JvmSuppressWildcards Any>): Single<Map<String, Any>>
}
