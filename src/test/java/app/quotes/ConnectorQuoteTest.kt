package app.quotes

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.configurator.TalrerelSettings
import app.configurator3.AppFileApp
import app.configurator3.AppImplementation
import app.configurator3.AppModelApp
import app.configurator3.ConfiguratorApp
import app.panel.ProcessDefinitions
import app.panel.SenderController
import app.project.persistence.OutputKind
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.activities.LinkActivity
import com.talrerel.osmose.android.activities.WebViewFormActivity
import com.talrerel.osmose.android.api.ServiceProvider
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.CoreFixtures
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import datalayer.DataLayerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.talrerel.osmose.android.activities.CartActivity
import com.talrerel.osmose.android.activities.NavigationActivity
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.AppPreferences
import quote.QuoteRepository
import stubs.server.StandInApiServer

/** A recap sent as a quote: the request reaches the stand-in server, and the run goes through each step of its output. */
@RunWith(RobolectricTestRunner::class)
class ConnectorQuoteTest {
    private val server = StandInApiServer.start()
    private val context = RuntimeEnvironment.getApplication()
    private var ended = false

    /** Sends one configuration's recap with [output], from the activity's sender, with the server as the app's hosts. */
    private fun send(output: OutputKind): Pair<BaseActivity, SenderController> {
        AppPreferences.preferences = context.getSharedPreferences("test", Context.MODE_PRIVATE)
        AppPreferences.preferences.edit().putString("API_BASE_URL", server.baseUrl()).putString("SPI_BASE_URL", server.baseUrl() + "spi/")
            .putString("LOGIN", "demo@store.test").putString("PASSWORD", "demo-pass").commit()
        ServiceProvider.authSession!!.token = null
        Model.initialize(AppModelApp(context), AppFileApp(context), null)
        ModelConfiguration.clearCache()
        DataLayerManager.instance = DataLayerManager(context)
        val catalog = CoreFixtures.catalog()
        DataLayerManager.catalogs.put(catalog)
        val configuration = CoreFixtures.configuration(CoreFixtures.furniture(catalog))
        val view = ProjectRecapView.classicUsage(configuration, Project().apply { addConfiguration(configuration) })

        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val sender = activity.getProcess<SenderController>(ProcessDefinitions.ProcessId.SENDER_IN_ACTIVITY)
        sender.send(listOf(view), output, { ended = true }, { null })
        shadowOf(Looper.getMainLooper()).idle()
        return activity to sender
    }

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) break
            Thread.sleep(50)
        }
    }

    @Test
    fun quoteRequestReachesTheServerAndTheRunEnds() {
        try {
            val (activity, sender) = send(OutputKind.CONNECTOR)
            val dialog = (activity.supportFragmentManager.findFragmentByTag(QuoteManagerKey.ManagerTag.CONNECTOR.tag(sender)) as DialogFragment).dialog!!
            dialog.findViewById<View>(R.id.dialog_processing_confirm_positive)!!.performClick()

            val message = dialog.findViewById<TextView>(R.id.dialog_processing_result_message)!!
            waitFor { message.text.isNotEmpty() }
            assertEquals(1, server.quotes().size())
            assertEquals(context.getString(R.string.sentence_quote_generated), message.text.toString())
            // Opening the quote closes the dialog, opens the quote's result and ends the run.
            dialog.findViewById<View>(R.id.dialog_processing_result_button_confirm)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(LinkActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            assertTrue(ended)
            // The quote's result first brought the main screen back on its cart tab: the cart opens.
            (app.cache.CacheAccess.instance() as sqlite.SqliteHelper).database!!.execute("INSERT OR REPLACE INTO version (_id) VALUES (1)")
            val main = Robolectric.buildActivity(NavigationActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            assertEquals(CartActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        } finally {
            server.close()
        }
    }

    @Test
    fun spiQuoteTakesTheFormCreatesTheProjectAndOpensIt() {
        try {
            ConfiguratorApp.instance = ConfiguratorApp(object : AppImplementation by TalrerelSettings(context) {
                override fun getQuoteType() = QuoteRepository.QuoteConfiguration.SPI_PROJECT
            })
            ServiceProvider.spiAuthentication = null
            val (activity, sender) = send(OutputKind.SPI_FORM)
            ServiceProvider.authSession!!.token = "tk-demo-7"
            val form = activity.supportFragmentManager.findFragmentByTag(QuoteManagerKey.ManagerTag.QUOTE_FORM.tag(sender)) as DialogFragment
            (form.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

            waitFor { shadowOf(activity).peekNextStartedActivity() != null }
            assertEquals(1, server.spiProjects().size())
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(LinkActivity::class.java.name, opened.component!!.className)
            assertEquals(server.baseUrl() + "spi/?mode=openProject&authClientId=1&authToken=tk-demo-7&projectID=1", opened.dataString)
            assertTrue(ended)
        } finally {
            server.close()
        }
    }

    @Test
    fun webCartOpensTheCatalogsCartPage() {
        try {
            (app.cache.CacheAccess.instance() as sqlite.SqliteHelper).database!!
                .execute("INSERT OR REPLACE INTO catalog_configurations (_id, catalog_id, cart_url) VALUES (1, 1, 'https://shop.test/cart')")
            val (activity, _) = send(OutputKind.WEBVIEW_JS_CART)
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(WebViewFormActivity::class.java.name, opened.component!!.className)
            assertEquals("https://shop.test/cart", opened.dataString)
            assertTrue(ended)
        } finally {
            server.close()
        }
    }
}
