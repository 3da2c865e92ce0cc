package com.talrerel.osmose.android.util

import android.content.Context
import app.project.persistence.OutputKind
import datalayer.DataLayerManager

/** What a recap can be sent with: the main and secondary outputs, and whether it also opens the furniture's link. */
object SendUtils {
    enum class SendMode { DIRECT, LINK }

    @JvmStatic
    fun getMainSendApp(context: Context): OutputKind? = OutputKinds.main(context)

    @JvmStatic
    fun getSecondarySendApp(context: Context): OutputKind? = OutputKinds.secondary(context)

    /** LINK when the server shows the furniture's web link. */
    @JvmStatic
    fun getSendMode(context: Context): SendMode =
        if (DataLayerManager.settings().displayWebLink()) SendMode.LINK else SendMode.DIRECT
}
