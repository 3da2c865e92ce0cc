package app.settings

import android.content.Context
import android.util.TypedValue
import preferences.AppPreferences
import app.preferences.ParameterSource
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.configuration.VersionConfiguration
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d

/**
 * General parameters of the app. Saved in Shared preferences.
 */
class AppParameters : ParameterSource {

    /**
     * @param context For resources loading.
     * @param key A boolean parameter key.
     * @return The value of the boolean parameter.
     */
    override fun isParameterEnabled(
        context: Context,
        key: String
    ): Boolean = when (key) {
        // LocalConfiguration.
        "STORE_MODE" -> false
        "SCREENSHOTATOR_OUTPUT_TRANSPARENT" -> false
        // Features.
        "ANALYTICS_STATE",
        "CRASH_REPORTING_STATE" -> true
        "ANTIALIAS_ACTIVATION",
        "AR_CORE_COMPATIBILITY_POPUP",
        "CONFIGURATOR_SCRIPTS_DETAILED_REPORTS",
        "CLOSE_BIG_LOADING",
        "DEEP_LINK_RECEIVED",
        "NEVER_DISPLAY_AUTO_HELP_IN_AR" -> false
        "DOWNLOAD_ALL_SWITCH" -> context.resources.getBoolean(R.bool.splaschscreen_download_all_default_state)
        // Nothing downloaded yet: the first download is a full one.
        "FULL_DOWNLOAD" -> true
        // Screens.
        in screenIds -> !ModelConfiguration.isScreenshotGenerator
        else -> throw IllegalArgumentException("Invalid app parameter key : $key")
    }

    /**
     * @param context For resources loading.
     * @param key A float parameter key.
     * @return The value of the float parameter.
     */
    override fun getFloatParameter(context: Context, key: String): Float {
        // Each key maps to a fixed value. An unknown key throws IllegalArgumentException instead
        // of yielding 0.
        return when (key) {
            "TRANSLATION_FILTER_MINCUTOFF" -> 50.0f
            "TRANSLATION_FILTER_DCUTOFF" -> 7.0f
            "ROTATION_FILTER_MINCUTOFF" -> 50.0f
            "ROTATION_FILTER_DCUTOFF" -> 1.5f
            "ROTATION_FILTER_BETA" -> 0.01f
            "TRANSLATION_FILTER_BETA" -> 0.005f
            "LAST_ROOM_SURFACE" -> 0f
            // The display settings start at the values the settings' reset stores.
            "CONTRAST_VALUE", "LUMINOSITY_VALUE", "SATURATION_VALUE" -> TypedValue().also {
                context.resources.getValue(
                    when (key) {
                        "CONTRAST_VALUE" -> R.fraction.inn_contrast_default_value
                        "LUMINOSITY_VALUE" -> R.fraction.inn_luminosity_default_value
                        else -> R.fraction.inn_saturation_default_value
                    }, it, true
                )
            }.float
            "CONFIGURATOR_INITIAL_ZOOM" -> {
                // resolveRefs is true, so a reference in the fraction resource is followed to its
                // final value before it is read.
                val resValue = TypedValue()
                context.resources.getValue(
                    R.fraction.inn_configurator_camera_position_factor,
                    resValue,
                    true
                )
                resValue.float
            }
            else ->
                throw IllegalArgumentException("Invalid app parameter key : $key")
        }
    }

    /**
     * All listed text keys yield an empty string except VISUALIZATION_MODE, which takes the server
     * value of VersionConfiguration's mode. Unknown keys throw.
     */
    override fun getStringParameter(context: Context, key: String): String {
        return when (key) {
            "DOWNLOAD_MODE_ID",
            "EXTERNAL_TOKEN_ID",
            "DEEP_LINK_URI",
            "ECOLIX_LOGIN", "ECOLIX_PASSWORD", "ECOLIX_STORE_CODE",
            "LAST_EMAIL", "LAST_COMPANY",
            "LAST_FIRST_NAME", "LAST_LAST_NAME",
            "LAST_PHONE_NUMBER", "LAST_STORE_MANAGER_NAME", "LAST_STORE_NAME",
            "LAST_DRIVE_ACCOUNT", "LAST_ADDRESS_STREET", "LAST_ADDRESS_CITY", "LAST_ADDRESS_ZIPCODE",
            -> ""
            "VISUALIZATION_MODE" -> VersionConfiguration.VISUALIZATION_MODE.serverValue()
            else -> throw IllegalArgumentException("Invalid app parameter key : $key")
        }
    }

    /**
     * Unknown keys throw, as in the other getters.
     */
    override fun getIntParameter(context: Context, key: String): Int {
        return when (key) {
            "FILTER_ORDER" -> 6
            "SCREENSHOTATOR_VIEW_ANGLE_VERTICAL" -> 30
            "LAST_SELECTED_STORE",
            "SCREENSHOTATOR_VIEW_ANGLE_HORIZONTAL",
            "SCREENSHOTATOR_OUTPUT_WIDTH",
            "SCREENSHOTATOR_OUTPUT_HEIGHT" -> 0
            "SCREENSHOTATOR_FOV_FACTOR" -> 2
            // The renderer settings start where their readers fall back to.
            "RENDERER_QUALITY" -> assets.AssetRegistry.QualityLevel.HIGH.ordinal
            "RENDERER_CAMERA_SENSIBILITY" -> camera.TrackballController.Quality.MEDIUM.ordinal
            "CONFIGURATION_MAX_COUNT" -> context.resources.getInteger(R.integer.inn_configuration_max_count_default_value)
            else ->
                throw IllegalArgumentException("Invalid app parameter key : $key")
        }
    }

    /**
     * screenIds also drives isParameterEnabled: every listed screen is enabled unless
     * ModelConfiguration.isScreenshotGenerator is set.
     */
    companion object {

        //region Screens availability.
        val screenIds: List<String> = listOf(
            "CATALOG_SCREEN_CATEGORY_ID",
            "CATALOG_SCREEN_FURNITURES_ID",
            "CONFIGURATOR_SCREEN_ID",
            "FURNITURE_SCREEN_VISUALIZE_ID",
            "HOME_SCREEN_CATALOG_ID",
            "HOME_SCREEN_VIDEO_ID"
        )

        /**
         * Falls back to the first available mode when the stored one is not available. With no
         * available modes, the stored mode is returned as is.
         */
        fun getVisualizationMode(context: Context): Mode3d {
            val stored = AppPreferences.getString(context, "VISUALIZATION_MODE")
            val stored3d = Mode3d.fromValue(stored)
            val modes = AppPreferences.getAvailableModes(context)
            // For example, a stored mode missing from available modes [A, B] yields A.
            return if (modes.isEmpty() || modes.contains(stored3d)) stored3d else modes[0]
        }

        /**
         * @param context For shared preferences loading.
         * @return True if one screen at least is enabled.
         */
        fun isAnyScreenEnabled(context: Context): Boolean {
            // Stops at the first enabled screen.
            for (id in screenIds) {
                if (isScreenEnabled(context, id)) {
                    return true
                }
            }
            return false
        }

        /**
         * @param context For shared preferences loading.
         * @param screenId A key in [screenIds].
         * @return True if the screen is enabled.
         */
        fun isScreenEnabled(context: Context, screenId: String): Boolean {
            return AppPreferences.getBoolean(context, screenId)
        }

        /**
         * Enables or disables all screens.
         */
        fun setAllScreensEnabled(context: Context, enabled: Boolean) {
            // One preference write per listed screen, six in all.
            for (screenId in screenIds) {
                AppPreferences.setBoolean(context, screenId, enabled)
            }
        }

        /**
         * @param context For shared preferences saving.
         * @param screenId A key in [screenIds].
         */
        fun disableScreen(context: Context, screenId: String) {
            AppPreferences.setBoolean(context, screenId, false)
        }

        // endregion

        //region Setters.

        /**
         * @param context For shared preferences saving.
         * @param downloadMode The download mode for next app start.
         */
        fun setDownloadMode(
            context: Context,
            downloadMode: SplashScreenActivity.SplashscreenDownloadMode?
        ) {
            if (downloadMode != null) {
                AppPreferences.setString(context, "DOWNLOAD_MODE_ID", downloadMode.name)
            } else {
                // A null mode removes the key instead of storing a value.
                AppPreferences.remove("DOWNLOAD_MODE_ID")
            }
        }

        /**
         * @param context For shared preferences saving.
         * @param inactive Whether the store mode found no user interaction for its delay.
         */
        fun setInactive(context: Context, inactive: Boolean) {
            AppPreferences.setBoolean(context, "INACTIVE", inactive)
        }

        /**
         * @param context for shared preferences saving.
         * @param mode Whether the store mode is enabled.
         */
        fun setStoreMode(context: Context, mode: Boolean) {
            // Turning store mode off leaves every screen flag as it was and re-enables nothing.
            AppPreferences.setBoolean(context, "STORE_MODE", mode)
            if (mode) {
                // Order matters: disable every screen first, then re-enable the home video screen.
                // Otherwise it would be switched off again.
                setAllScreensEnabled(context, false)
                AppPreferences.setBoolean(context, "HOME_SCREEN_VIDEO_ID", true)
            }
        }

        /**
         * @param value The value for parameter.
         * @param context For shared preferences saving.
         * @param key The parameter key.
         */
        fun setFloatParameter(context: Context, value: Double, key: String) {
            // The Double is narrowed to Float, so 0.1 reads back as about 0.10000000149.
            AppPreferences.setFloat(context, key, value.toFloat())
        }

        /**
         * @param context For shared preferences loading.
         * @param key The parameter key.
         * @return The value for parameter.
         */
        fun getDoubleParameter(context: Context, key: String): Double {
            // Values written by setFloatParameter were narrowed to Float before storage.
            return AppPreferences.getDouble(context, key)
        }
        // endregion
    }
}
