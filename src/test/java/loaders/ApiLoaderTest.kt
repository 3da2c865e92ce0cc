/*
 * Runs ApiLoader against StandInApiServer under Robolectric, with the base URL and account written
 * into AppPreferences before each test. It fetches all furniture rows, then changes one row and
 * removes another. A date-filtered fetch must return just the changed row, and RemoveCallMapper
 * must return just the removed id. A wrong password must fail with AuthException and an unknown
 * path with a 404 HttpException.
 */
package loaders

import android.content.Context
import app.api.ApiRegistry
import com.talrerel.osmose.android.api.ServiceProvider
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import exceptions.AuthException
import exceptions.HttpException
import mappers.RemoveCallMapper
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import preferences.AppPreferences
import stubs.server.StandInApiServer

/** The API client against the stand-in server: rows, diffs since a date, removals, credentials. */
@RunWith(RobolectricTestRunner::class)
class ApiLoaderTest {
    private lateinit var server: StandInApiServer

    @Before
    fun setUp() {
        // A new server per test, closed in tearDown, so each test's row changes start from the
        // server's initial data.
        server = StandInApiServer.start()
        val context: Context = RuntimeEnvironment.getApplication()
        AppPreferences.preferences = context.getSharedPreferences("test", Context.MODE_PRIVATE)
        AppPreferences.preferences.edit().putString("API_BASE_URL", server.baseUrl())
            .putString("LOGIN", "demo@store.test").putString("PASSWORD", "demo-pass").commit()
        // Clearing the session token makes the next call log in again with the credentials just
        // stored.
        ServiceProvider.authSession!!.token = null
    }

    @After
    fun tearDown() = server.close()

    /**
     * Resolves the endpoint's direct call from ApiRegistry and blocks until the stream completes,
     * so the result is every row the call emitted.
     */
    private fun fetch(endpoint: APIEndpoint, parameters: Map<String, String> = emptyMap()) =
        ApiLoader.fetch(ApiRegistry.infoFor(endpoint).directCall()!!, parameters).toList().blockingGet()

    @Test
    fun rowsThenOnlyTheChangesAndRemovalsSinceADate() {
        val furnitures = fetch(APIEndpoint.FURNITURES)
        assertTrue(furnitures.isNotEmpty())
        // The date comes from DateObjectsSource, read after the first fetch and before the
        // changes, and is divided by 1000 before being sent.
        val date = Observable.wrap(DateObjectsSource(RuntimeEnvironment.getApplication()).get())
            .map(converters.DateMappers.EXTRACT_DATE).blockingFirst() / 1000
        val changed = furnitures[0].asLong("id")
        val removed = furnitures.last().asLong("id")
        server.changeRow(APIEndpoint.FURNITURES, changed, "reference", "CHANGED")
        server.removeRow(APIEndpoint.FURNITURES, removed)

        // Only rows changed after the date should return, so the list holds just the id edited
        // above.
        val diff = fetch(APIEndpoint.FURNITURES, mapOf("date" to date.toString()))
        assertEquals(listOf(changed), diff.map { it.asLong("id") })
        // Given the ids known before and the date, the mapper yields the ids no longer on the
        // server: the one removed above.
        val removals = Flowable.fromPublisher(RemoveCallMapper(ApiRegistry.infoFor(APIEndpoint.FURNITURES),
            APIEndpoint.FURNITURES.toRemoveCall()).apply(Pair(furnitures.map { it.asLong("id") }, date))).toList().blockingGet()
        assertEquals(listOf(removed), removals)
    }

    @Test
    fun wrongCredentialsAndUnknownPathsAreTheDownloadsErrors() {
        AppPreferences.preferences.edit().putString("PASSWORD", "wrong").commit()
        // The token is cleared again so the wrong password is actually sent rather than an earlier
        // token reused.
        ServiceProvider.authSession!!.token = null
        val auth = runCatching { fetch(APIEndpoint.CATALOGS) }.exceptionOrNull()
        assertTrue(auth.toString(), auth is AuthException)

        AppPreferences.preferences.edit().putString("PASSWORD", "demo-pass").commit()
        ServiceProvider.authSession!!.token = null
        // A GET to a path the server lacks, built by hand so it bypasses ApiRegistry's endpoints.
        val call = com.talrerel.osmose.core.model.objects.runtime.api.ApiCall(
            com.talrerel.osmose.core.model.enums.api.ApiType.TALREREL, com.talrerel.osmose.core.model.enums.api.ApiCallMode.GET,
            ApiRegistry.baseUrl() + "no_such_endpoint", null, null, null, null)
        val missing = runCatching { ApiLoader.fetch(call, emptyMap()).blockingFirst() }.exceptionOrNull()
        assertEquals(404, (missing as HttpException).code)
    }
}
