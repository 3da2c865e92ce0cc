package com.talrerel.osmose.android.interfaces.controllers

import app.panel.RecapPanel
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult

/**
 * The recap as its panel fragment drives it: what it shows, the configurations selected for
 * sending, the sender form's answers, and a step back from one configuration's details.
 */
interface RecapController {
    /** What the recap shows. */
    val content: RecapPanel.ViewMode

    /** Each basic configuration, with whether it is selected for sending. */
    val selectedConfigurations: Map<Configuration, Boolean>

    /** The configuration whose details are shown, if any. */
    val selectedConfiguration: Configuration?

    /** The mode a recap of several configurations opens in. */
    var defaultMode: RecapPanel.ViewMode

    fun canDisplayPrices(): Boolean

    fun addRecapListener(listener: RecapListener)

    fun removeRecapListener(listener: RecapListener)

    /** The sender form was answered (null: not answered yet). */
    fun submitForm(result: SenderFormResult?)

    /** Back from one configuration's details to the list. */
    fun goBack()
}
