package com.talrerel.osmose.android.util

import android.content.Context
import app.configurator3.ConfiguratorApp
import app.project.persistence.OutputKind

/** The outputs a recap is sent to: the app's main one, and a plain mail beside it where the main one allows it. */
object OutputKinds {
    @JvmStatic
    fun main(context: Context): OutputKind? = ConfiguratorApp.appImplementation.getBaseConfiguration()

    @JvmStatic
    fun secondary(context: Context): OutputKind? =
        main(context)?.takeIf { it.enableMail() }?.let { OutputKind.MAIL }
}
