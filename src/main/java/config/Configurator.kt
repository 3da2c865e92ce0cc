package config

import android.content.Context
import app.configuration4.ModelDataLevel
import com.talrerel.osmose.android.stresslessconsumers.R
import errors.Result

/** The app's build settings that the start reads: the download level, and where errors go. */
class Configurator(private val context: Context) {
    /** How much of the catalog this app downloads by default (R.string.download_level). */
    fun units(): ModelDataLevel = ModelDataLevel.valueOf(context.getString(R.string.download_level))

    fun onError(error: Result.ErrorCode) {
        error.acknowledge()
    }

    companion object {
        private var instance: Configurator? = null

        /** Set by the Application at start. */
        @JvmStatic
        fun init(context: Context) {
            instance = Configurator(context.applicationContext)
        }

        @JvmStatic
        fun instance(): Configurator = instance!!
    }
}
