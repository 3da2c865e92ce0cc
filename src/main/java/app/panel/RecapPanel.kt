package app.panel

import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import q7.ConfigurationStore
import java.io.File

/**
 * The recap panel of a process: a copy of the configuration state, the basic configurations
 * selected for sending, and what the panel shows of them.
 */
interface RecapPanel {

    /**
     * What the recap shows: the list of configurations, or the details of one (alone, or opened
     * from the list, which a back step returns to).
     */
    enum class ViewMode(val displayList: Boolean, private val content: Boolean, private val backButton: Boolean) {
        EMPTY(true, false, false),
        LIST(true, true, false),
        DETAILS_SINGLE(false, true, false),
        DETAILS_FROM_LIST(false, true, true);

        fun hasContent(): Boolean = content

        fun displayList(): Boolean = displayList

        fun displayBackButton(): Boolean = backButton
    }

    val viewMode: ViewMode

    val selectedConfiguration: Configuration?

    val formResult: SenderFormResult?

    val project: Project

    val senderController: SenderController

    fun hasSelectedConfigurations(): Boolean

    fun loadState(originalState: ConfigurationStore)

    fun setFormResult(result: SenderFormResult)

    fun getConfigurations(): Map<Configuration, Boolean>

    fun prepareSend(file: File?, origin: AnalyticsEvent)

    fun resetSelection()

    fun selectConfiguration(configuration: Configuration)

    fun canSend(): Boolean

    fun openCart()

    fun setConfigurationSelected(configuration: Configuration, selected: Boolean)

    fun addListener(listener: PanelListener?)

    fun removeListener(listener: PanelListener)

    fun refreshFragments()

    fun refreshListeners()
}
