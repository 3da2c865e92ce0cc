package app.quotes

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.configurator.TalrerelSettings
import app.configurator3.AppImplementation
import app.configurator3.ConfiguratorApp
import app.data.CartProvider
import app.panel.ProcessDefinitions
import app.panel.SenderController
import app.project.persistence.OutputKind
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.activities.CartActivity
import com.talrerel.osmose.android.activities.LinkActivity
import com.talrerel.osmose.android.activities.WebViewFormActivity
import com.talrerel.osmose.android.activities.runMainUntil
import com.talrerel.osmose.android.api.ServiceProvider
import com.talrerel.osmose.android.stresslessconsumers.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.AppPreferences
import quote.QuoteRepository
import stubs.host.LoggedIn
import stubs.server.StandInApiServer

/**
 * A recap sent as a quote: the request reaches the stand-in server, and the run goes through each step of its output.
 * No screen of this build sends these outputs (the first commit's configuration never picks them), so the sender of the
 * catalog screen is called directly, with the sofa a user put in the cart after a typed login.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectorQuoteTest {
    private lateinit var server: StandInApiServer
    private var ended = false

    @Before
    fun setUp() {
        server = LoggedIn.prepare()
        AppPreferences.setString(RuntimeEnvironment.getApplication(), "SPI_BASE_URL", server.baseUrl() + "spi/")
    }

    @After
    fun tearDown() = server.close().also { LoggedIn.close() }

    /** Sends the recap of the sofa put in the cart with [output], from the catalog screen's sender. */
    private fun send(output: OutputKind): Pair<BaseActivity, SenderController> {
        val furniture = LoggedIn.openInCatalog(LoggedIn.logIn(), "Canapés", "Canapé Oslo") as BaseActivity
        LoggedIn.find(furniture.findViewById(R.id.catalog_content)!!, furniture.getString(R.string.add_to_cart))!!.performClick()
        runMainUntil { CartProvider.instance().entries().isNotEmpty() }
        val sender = furniture.getProcess<SenderController>(ProcessDefinitions.ProcessId.SENDER_IN_ACTIVITY)
        sender.send(CartProvider.instance().entries(), output, { ended = true }, { null })
        shadowOf(Looper.getMainLooper()).idle()
        return furniture to sender
    }

    @Test
    fun quoteRequestReachesTheServerAndTheRunEnds() {
        val (activity, sender) = send(OutputKind.CONNECTOR)
        val dialog = (activity.supportFragmentManager.findFragmentByTag(QuoteManagerKey.ManagerTag.CONNECTOR.tag(sender)) as DialogFragment).dialog!!
        dialog.findViewById<View>(R.id.dialog_processing_confirm_positive)!!.performClick()

        val message = dialog.findViewById<TextView>(R.id.dialog_processing_result_message)!!
        runMainUntil { message.text.isNotEmpty() }
        assertEquals(1, server.quotes().size())
        assertEquals(activity.getString(R.string.sentence_quote_generated), message.text.toString())
        // Opening the quote closes the dialog, opens the quote's result and ends the run.
        dialog.findViewById<View>(R.id.dialog_processing_result_button_confirm)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LinkActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(ended)
        // The quote's result first brought the main screen back on its cart tab: the cart opens.
        val main = LoggedIn.next(activity)
        assertEquals(CartActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun spiQuoteTakesTheFormCreatesTheProjectAndOpensIt() {
        val context = RuntimeEnvironment.getApplication()
        ConfiguratorApp.instance = ConfiguratorApp(object : AppImplementation by TalrerelSettings(context) {
            override fun getQuoteType() = QuoteRepository.QuoteConfiguration.SPI_PROJECT
        })
        ServiceProvider.spiAuthentication = null
        val (activity, sender) = send(OutputKind.SPI_FORM)
        val form = activity.supportFragmentManager.findFragmentByTag(QuoteManagerKey.ManagerTag.QUOTE_FORM.tag(sender)) as DialogFragment
        (form.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        runMainUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(1, server.spiProjects().size())
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(LinkActivity::class.java.name, opened.component!!.className)
        val url = opened.dataString!!
        assertTrue(url, url.startsWith(server.baseUrl() + "spi/?mode=openProject&authClientId=1&authToken=") && url.endsWith("&projectID=1"))
        assertTrue(ended)
    }

    @Test
    fun webCartOpensTheCatalogsCartPage() {
        val (activity, _) = send(OutputKind.WEBVIEW_JS_CART)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewFormActivity::class.java.name, opened.component!!.className)
        assertEquals("https://shop.test/cart", opened.dataString)
        assertTrue(ended)
    }
}
