package app.quotes

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.configurator3.AppFileApp
import app.configurator3.AppModelApp
import app.panel.ProcessDefinitions
import app.panel.SenderController
import app.project.persistence.OutputKind
import com.talrerel.osmose.android.activities.BaseActivity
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
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.AppPreferences
import stubs.server.StandInApiServer

/** A recap sent as a connector quote: the request reaches the quote endpoint, and the dialog tells the quote was made. */
@RunWith(RobolectricTestRunner::class)
class ConnectorQuoteTest {

    @Test
    fun quoteRequestReachesTheServerAndTheRunEnds() {
        val server = StandInApiServer.start()
        try {
            val context = RuntimeEnvironment.getApplication()
            AppPreferences.preferences = context.getSharedPreferences("test", Context.MODE_PRIVATE)
            AppPreferences.preferences.edit().putString("API_BASE_URL", server.baseUrl())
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
            var ended = false
            sender.send(listOf(view), OutputKind.CONNECTOR, { ended = true }, { null })
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = (activity.supportFragmentManager.findFragmentByTag(QuoteManagerKey.ManagerTag.CONNECTOR.tag(sender)) as DialogFragment).dialog!!
            dialog.findViewById<View>(R.id.dialog_processing_confirm_positive)!!.performClick()

            val message = dialog.findViewById<TextView>(R.id.dialog_processing_result_message)!!
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (message.text.isNotEmpty()) break
                Thread.sleep(50)
            }
            assertEquals(1, server.quotes().size())
            assertEquals(context.getString(R.string.sentence_quote_generated), message.text.toString())
            // Opening the quote closes the dialog and ends the run.
            dialog.findViewById<View>(R.id.dialog_processing_result_button_confirm)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(ended)
        } finally {
            server.close()
        }
    }
}
