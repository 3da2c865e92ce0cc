package com.talrerel.osmose.android

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import app.api.ApiRegistry
import app.cache.CacheDatabase
import app.configurator3.AppFileApp
import app.configurator3.AppImplementation
import app.configurator3.AppModelApp
import app.configurator3.ConfiguratorApp
import app.configurator.TalrerelSettings
import app.settings.AppParameters
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import config.Configurator
import datalayer.DataLayerManager
import helpers.FileableHelper
import preferences.AppPreferences

/**
 * The app process: creates at start what the screens read as already set, and hosts the debug
 * tools' hooks (active when R.bool.debug_tools_enabled is set).
 */
class TalrerelApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        AppPreferences.init(this, AppParameters())
        Configurator.init(this)
        ApiRegistry.bind(this)
        ConfiguratorApp.instance = ConfiguratorApp(TalrerelSettings(this))
        Model.initialize(AppModelApp(this), AppFileApp(this), ConfiguratorApp.instance)
        ConfiguratorApp.refreshScreenshotSettings()
        // Whether the configurations use their configuration points, as the build's flag says (Configuration.isUsingPOIs).
        ModelConfiguration.isConfiguratorInAppPoiEnabled = ConfiguratorApp.configuration().isEnabled(AppImplementation.ConfigFlag.ENABLE_CONFIGURATOR_IN_APP_POI)
        CacheDatabase().open(this)
        DataLayerManager.instance = DataLayerManager(this)
        app.configuration4.ConfigurationCreatorImpl.errorHandler = { ConfiguratorApp.appImplementation.reportError(it, false) }
    }

    fun onCreated(activity: Activity) = debugLog(activity, "created")

    fun onErrorDisplayed(
        activity: Activity,
        cause: Throwable?,
        isStopped: Boolean,
    ) = debugLog(activity, "error shown (stopped: $isStopped): $cause")

    fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) = debugLog(activity, "result $resultCode for request $requestCode")

    fun onActivityStopped(activity: Activity) = debugLog(activity, "stopped")

    fun onRefreshRequested(activity: Activity) = debugLog(activity, "refresh requested")

    private fun debugLog(
        activity: Activity,
        event: String,
    ) {
        if (isDebugToolsEnabled()) {
            Log.d("DebugTools", activity.javaClass.simpleName + ": " + event)
        }
    }

    companion object {
        private var instance: TalrerelApplication? = null

        @JvmStatic
        fun instance(): TalrerelApplication? = instance

        @JvmStatic
        fun isDebugToolsEnabled(): Boolean = instance?.resources?.getBoolean(R.bool.debug_tools_enabled) ?: false

        /** The configurator's session (the app's AppImplementation), null before ConfiguratorApp exists. */
        @JvmStatic
        fun currentSession(): app.configurator3.AppImplementation? =
            ConfiguratorApp.instance?.let { ConfiguratorApp.appImplementation }

        /** Whether the screen is a tablet's: its smallest width is at least 600 dp. */
        @JvmStatic
        fun isTabletDevice(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

        /** The parameters every API request carries: the application's id. */
        @JvmStatic
        fun requestParameter(): Map<String, String> =
            mapOf("application_id" to Model.instance().text(com.talrerel.osmose.core.model.enums.application.Strings.APPLICATION_ID))

        /** The device's id (Settings.Secure.ANDROID_ID), sent with the download-complete event. */
        @JvmStatic
        fun getDeviceId(): String? =
            instance?.let { android.provider.Settings.Secure.getString(it.contentResolver, android.provider.Settings.Secure.ANDROID_ID) }

        /** Writes any crash of the process to the error report that the debug tools share. */
        @JvmStatic
        fun initCrashReporting(context: Context) {
            val report = FileableHelper.reportFile(context.applicationContext)
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            if (previous is CrashReporter) {
                return
            }
            Thread.setDefaultUncaughtExceptionHandler(CrashReporter(report, previous))
        }
    }

    private class CrashReporter(
        private val report: java.io.File,
        private val previous: Thread.UncaughtExceptionHandler?,
    ) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(
            thread: Thread,
            error: Throwable,
        ) {
            runCatching { report.appendText(Log.getStackTraceString(error) + "\n") }
            previous?.uncaughtException(thread, error)
        }
    }
}
