package com.talrerel.osmose.android.services

import aidl.ServiceApi
import aidl.ServiceCallback
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.cache.CacheAccess
import app.cache.CacheDatabase
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import exceptions.AuthException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import preferences.AppPreferences
import stubs.server.StandInApiServer

/** The catalog download as the splash screen runs it: bind CacheService, start, wait for its callback. */
@RunWith(RobolectricTestRunner::class)
class CacheServiceTest {
    private lateinit var server: StandInApiServer
    private lateinit var api: ServiceApi
    private val events = ArrayList<Any>()

    @Before
    fun setUp() {
        server = StandInApiServer.start()
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000)
        val context: Context = RuntimeEnvironment.getApplication()
        AppPreferences.preferences.edit().putString("API_BASE_URL", server.baseUrl())
            .putString("LOGIN", "demo@store.test").putString("PASSWORD", "demo-pass").commit()
        val service = Robolectric.setupService(CacheService::class.java)
        api = ServiceApi.Stub.asInterface(service.onBind(Intent(context, CacheService::class.java)))!!
        api.registerCallback(object : ServiceCallback.Stub() {
            override fun onDownloadComplete() { events.add("complete") }
            override fun onSyncProgress(message: String?, progressText: String?, progress: Int) {}
            override fun onDownloadProgress(message: String?, progressText: String?, progress: Int) {}
            override fun onError(error: Bundle) {
                if (error.getBoolean("IS_FATAL_KEY")) events.add(error.getSerializable("THROWABLE_KEY")!!)
            }
        })
    }

    @After
    fun tearDown() = server.close()

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun furnitureIds() = (CacheAccess.instance() as CacheDatabase).loadIds("furnitures")

    private fun download(mode: String) {
        events.clear()
        api.startDownload(mode)
        runUntil { events.isNotEmpty() }
    }

    @Test
    fun aFullDownloadFillsTheTablesThenASecondRunAsksOnlyTheChanges() {
        server.failNext(1)
        download("ALL")
        assertEquals(listOf<Any>("complete"), events)
        assertTrue(furnitureIds().isNotEmpty())
        assertTrue(server.requests().count { it.startsWith("GET version") } >= 2)

        val removed = furnitureIds().last()
        server.removeRow(APIEndpoint.FURNITURES, removed)
        val before = server.requests().size
        download("FORCE_UPDATE")
        assertEquals(listOf<Any>("complete"), events)
        val asked = server.requests().drop(before)
        assertTrue(asked.toString(), asked.any { it.startsWith("GET furnitures?date=") })
        assertTrue(asked.any { it.startsWith("POST furnitures/removed") })
        assertTrue(removed !in furnitureIds())
    }

    @Test
    fun wrongCredentialsStopWithTheAuthErrorAndLogoutWipesTheData() {
        AppPreferences.preferences.edit().putString("PASSWORD", "wrong").commit()
        com.talrerel.osmose.android.api.ServiceProvider.authSession!!.token = null
        download("ALL")
        assertTrue(events.toString(), events.single() is AuthException)

        AppPreferences.preferences.edit().putString("LOGIN", "demo@store.test").putString("PASSWORD", "demo-pass").commit()
        com.talrerel.osmose.android.api.ServiceProvider.authSession!!.token = null
        download("ALL")
        api.logout()
        runUntil { !api.isLoggingOut }
        assertTrue(furnitureIds().isEmpty())
        assertEquals(null, AppPreferences.getLogin())
    }
}
