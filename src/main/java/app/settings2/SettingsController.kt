/*
 * Builds and holds the flat list of settings rows that a settings view displays, and handles the
 * dialogs that gate or confirm actions from that list. buildItems fills settingsItems from
 * preferences, resource flags, device checks and model and database state, and fills
 * adjustableItems and pairedItems at the same time; the view reads the list through
 * getSettingsItems. toggleStoreMode either builds the full list at once or leaves it empty until
 * the unlock password is accepted. Dialogs are found again by their DialogTag fragment tags:
 * onStart reattaches their listeners and detachDialogs clears them. The dialog listeners and most
 * entry points act only after markActive has set `started`.
 */
package app.settings2

import android.content.DialogInterface
import android.content.Intent
import android.widget.ArrayAdapter
import androidx.annotation.StringRes
import app.panel.ProcessDefinitions
import app.panel.SettingsContract
import app.configuration.Configurator
import app.configurator3.AppNavigation
import app.configurator3.ConfiguratorApp
import app.configuration2.DisposableManager
import app.dialogs.ConfirmDialogFragment
import app.dialogs.PasswordDialog
import app.storemode.StoreModeController
import app.text.formatHeader
import app.text.formatLabel
import preferences.AppPreferences
import app.configuration4.formatLongDate
import app.configuration4.parseDbDate
import app.util.FileableHelper
import app.util.FilterLimits
import app.util.GlideUtils
import app.util.PasswordValidator
import app.util.PriceCoefficientLimits
import app.settings2.items.ActionItem
import app.settings2.items.ButtonItem
import app.settings2.items.FooterItem
import app.settings2.items.InfoItem
import app.settings2.items.LicenseItem
import app.settings2.items.LicenseSpacerItem
import app.settings2.items.NumericItem
import app.settings2.items.SectionHeaderItem
import app.settings2.items.SeparatorItem
import app.settings2.items.SettingsItem
import app.settings2.items.SliderItem
import app.settings2.items.SpinnerItem
import app.settings2.items.SubHeaderItem
import app.settings2.items.SwitchItem
import app.settings2.items.TextInputItem
import com.google.common.base.Strings
import com.google.common.collect.Lists
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.videoplayer.VideoPlayer
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.server.Catalog
import database.DatabaseManager
import datalayer.DataLayerManager
import java.math.BigDecimal
import java.text.ParseException
import java.util.ArrayList

/**
 * The controller sets itself as passwordCallback on its password dialogs, so the PasswordValidator
 * members below receive what is typed there.
 */
class SettingsController(processId: ProcessDefinitions.ProcessId)
    : CatalogScreen(processId), SettingsContract, PasswordValidator {

    /**
     * Internal, so other code in the module can reach it; detachDialogs disposes every entry.
     */
    internal val disposables = DisposableManager()
    /**
     * Subset of settingsItems whose values refreshAllItems re-reads. It is cleared and refilled
     * only together with settingsItems, so it never holds rows from an earlier build.
     */
    private val adjustableItems = mutableListOf<SettingsItem>()
    /**
     * Rows in display order. Each section computes key = size - 1 and numbers its rows key + 1,
     * key + 2 and so on, so every row's id equals its index in this list.
     */
    private val settingsItems = mutableListOf<SettingsItem>()
    /**
     * Maps an item key to a header row and a partner row. Only ECOLIX_ACCOUNT is ever stored, and
     * only when the Ecolix section is built.
     */
    private val pairedItems = mutableMapOf<SettingsContract.ItemKey, Pair<SettingsItem, SettingsItem>>()
    /**
     * Fixed at construction: SETTINGS_IN_ACTIVITY gives FULL_MODE, and any other process id gives
     * LIVE_MODE.
     */
    private val mode = if (processId == ProcessDefinitions.ProcessId.SETTINGS_IN_ACTIVITY) SettingsContract.Mode.FULL_MODE else SettingsContract.Mode.LIVE_MODE

    /**
     * Null until setView is called. onItemActivated, refreshAllItems and storeModeCancelListener
     * all skip the view while it is null.
     */
    internal var view: SettingsContract.View? = null

    /**
     * The action is the object handed to the password dialog, for example
     * DialogTag.PASSWORD_UNLOCK in toggleStoreMode, cast back to DialogTag. A store-mode password
     * calls applyStoreMode(true); an unlock password rebuilds the full list.
     */
    override fun onPasswordAccepted(action: Any) {
        when (action as DialogTag) {
            DialogTag.PASSWORD_STORE_MODE -> applyStoreMode(true)
            DialogTag.PASSWORD_UNLOCK -> buildItems(true)
            else -> Unit
        }
    }

    /**
     * Both sides go through nullToEmpty, so a null stored password is matched by null or empty
     * input. Otherwise the match is exact and case-sensitive.
     */
    override fun isPasswordCorrect(password: CharSequence?): Boolean =
            Strings.nullToEmpty(AppPreferences.getEcolixPassword()) == Strings.nullToEmpty(password?.toString())

    /**
     * One constant per dialog this screen can show. Its fragment tag lets onStart and
     * detachDialogs find the dialog again in the fragment manager.
     */
    enum class DialogTag {
        DOWNLOAD_ALL,
        LOGOUT,
        PASSWORD_STORE_MODE,
        PASSWORD_UNLOCK,
        UPDATE;

        // The name passed to getTag is built from the constant, for example
        // "SettingsControllerDialog-LOGOUT" for LOGOUT.
        fun tag(controller: CatalogScreen): String = controller.getTag("SettingsControllerDialog-$name")
    }

    /**
     * Sets the `started` flag checked by the dialog listeners, onItemActivated, refreshAllItems
     * and the final refresh in buildItems.
     */
    override fun markActive() {
        state = BaseFragment.State.NORMAL
        started = true
    }

    /**
     * Attached to the LOGOUT dialog in onStart. It acts only on the positive button while started:
     * it reopens the splash screen with a logout extra and finishes this activity.
     */
    val logoutListener = { _: DialogInterface, which: Int ->
        if (which == DialogInterface.BUTTON_POSITIVE && started) {
            val intent = Intent(activity, SplashScreenActivity::class.java)
            // CLEAR_TASK combined with NEW_TASK removes every activity already in the task, so
            // back navigation cannot return to the screens that were open before logout.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            // The extra's key is prefixed with the package name, so the splash screen must read it
            // under the same prefixed key.
            intent.putExtra(activity.packageName + "LOGOUT_MODE", true)
            activity.startActivity(intent)
            activity.finish()
        }
    }

    /**
     * Attached to the UPDATE dialog in onStart. A confirmed press while started reopens the splash
     * screen in FORCE_UPDATE mode.
     */
    val updateListener = { _: DialogInterface, which: Int ->
        if (which == DialogInterface.BUTTON_POSITIVE && started) {
            SplashScreenActivity.start(activity, SplashScreenActivity.SplashscreenDownloadMode.FORCE_UPDATE)
        }
    }

    /**
     * Attached to the DOWNLOAD_ALL dialog in onStart. A confirmed press while started reopens the
     * splash screen in OFFLINE_MODE.
     */
    val downloadAllListener = { _: DialogInterface, which: Int ->
        if (which == DialogInterface.BUTTON_POSITIVE && started) {
            SplashScreenActivity.start(activity, SplashScreenActivity.SplashscreenDownloadMode.OFFLINE_MODE)
        }
    }

    /**
     * Set as the unlock dialog's positiveListener but reacts only to BUTTON_NEGATIVE. Refusing the
     * non-cancelable unlock prompt leaves the screen through onBackPressed.
     */
    private val unlockCancelListener = { _: DialogInterface, which: Int ->
        if (which == DialogInterface.BUTTON_NEGATIVE && started) {
            activity.onBackPressed()
        }
    }

    /**
     * Used by the store-mode password dialog. On the negative button it refreshes the view, so the
     * store-mode switch shows its stored state again. Unlike the other listeners it does not check
     * `started`.
     */
    internal val storeModeCancelListener = { _: DialogInterface, which: Int ->
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            this.view?.refreshView()
        }
    }

    override fun setView(settingView: SettingsContract.View) {
        this.view = settingView
    }

    /**
     * Returns the backing list itself rather than a copy, so a later buildItems changes what the
     * caller already holds.
     */
    override fun getSettingsItems(): List<SettingsItem> = settingsItems

    override fun getDisplayMode(): SettingsContract.Mode = mode

    /**
     * With store mode on, the list is emptied and an unlock prompt is shown; the full list comes
     * back only through onPasswordAccepted after the password is accepted. With store mode off,
     * the full list is built at once.
     */
    override fun toggleStoreMode() {
        // Read once, so the dialog decision and the buildItems(!enabled) call below rely on the
        // same value.
        val enabled = Model.controller().isStoreModeEnabled

        if (enabled) {
            // Shows at most one unlock dialog. If a fragment with this tag already exists, no new
            // one is shown; onStart rewires the existing one instead.
            if (activity.supportFragmentManager.findFragmentByTag(DialogTag.PASSWORD_UNLOCK.tag(this)) as PasswordDialog? == null) {
                val passwordDialog = PasswordDialog.newInstance(
                        getString(R.string.unlock_setting),
                        getString(R.string.please_enter_password),
                        getString(R.string.unlock),
                        DialogTag.PASSWORD_UNLOCK
                ).apply {
                    // Not cancelable, so the prompt ends only through its buttons. Back presses
                    // and outside taps do not dismiss it.
                    isCancelable = false
                }
                passwordDialog.show(activity.supportFragmentManager, DialogTag.PASSWORD_UNLOCK.tag(this))
                // The same listener and callback are set again in onStart whenever the dialog is
                // found by its tag.
                passwordDialog.positiveListener = unlockCancelListener
                passwordDialog.passwordCallback = this
            }
        }

        // Runs whether or not a dialog was shown, so each call resets the list. With store mode
        // on, it produces an empty list.
        buildItems(!enabled)
    }

    /**
     * Clears the listeners and password callbacks of every tagged dialog still present, so they
     * stop calling into this controller, and then disposes all subscriptions. onStart restores the
     * listeners.
     */
    override fun detachDialogs() {
        val fm = activity.supportFragmentManager

        for (tag in DialogTag.values()) {
            // Tags with no fragment are skipped. PasswordDialog is handled as a subtype of
            // ConfirmDialogFragment, so it loses its password callback too.
            val dialog = fm.findFragmentByTag(tag.tag(this)) as ConfirmDialogFragment? ?: continue
            dialog.positiveListener = null

            if (dialog is PasswordDialog) {
                dialog.passwordCallback = null
            }
        }

        this.disposables.disposeAll()
    }

    /**
     * Ignored before markActive or without a view. Keys with no stored pair are also ignored, so
     * only ECOLIX_ACCOUNT can reach the view.
     */
    override fun onItemActivated(key: SettingsContract.ItemKey) {
        if (!started) return
        if (view == null) return

        pairedItems[key]?.also {
            view?.onPairSelected(it.first, it.second)
        }
    }

    /**
     * Creates a new StoreModeStarter on every call. onPasswordAccepted passes true after the
     * store-mode password is accepted.
     */
    internal fun applyStoreMode(unlocked: Boolean) {
        StoreModeStarter(this, unlocked).invoke()
    }

    /**
     * Both sync methods act only when the API store reports that it is ready; otherwise the call
     * does nothing.
     */
    fun startCatalogSync() {
        ConfiguratorApp.getApiStore().let {
            if (it.isReady()) {
                it.refresh2()
            }
        }
    }

    internal fun stopCatalogSync() {
        ConfiguratorApp.getApiStore().let {
            if (it.isReady()) {
                it.clearState()
            }
        }
    }

    /**
     * Rebuilds all three collections from scratch; with passwordUnlocked false they stay empty.
     * Sections are appended in a fixed order: user, content management, screenshot tools,
     * rendering filters, filter tuning, prices, advanced settings and about. Whether each section
     * appears depends on resource flags, the model, the database version or the device.
     */
    private fun buildItems(passwordUnlocked: Boolean) {
        // All three are cleared together, so adjustableItems and pairedItems never point at rows
        // from an earlier build.
        settingsItems.clear()
        adjustableItems.clear()
        pairedItems.clear()

        if (passwordUnlocked) {
            // Public builds skip the user, cache-date, tools, prices and advanced sections. They
            // keep content management, the help switch, the intro video and the about section.
            val isPublicApp = getBoolean(R.bool.is_public_app)
            if (isPublicApp.not()) {
                val username = getString(R.string.default_login)
                val password = getString(R.string.default_password)

                // The user section is shown unless both default credentials are configured
                if (username.isBlank() || password.isBlank()) {
                    // With an empty list, key is -1, so the separator gets id 0 and the header
                    // gets id 1, matching their indexes.
                    val key = settingsItems.size - 1
                    settingsItems.add(SeparatorItem(key + 1))
                    settingsItems.add(SectionHeaderItem(key + 2, getString(R.string.user_information)))
                    settingsItems.add(InfoItem(key + 3, getString(R.string.email), AppPreferences.getLogin().orEmpty()))
                    // Each SettingsClickListener in this method receives this controller and a
                    // distinct integer from 0 to 6.
                    settingsItems.add(ButtonItem(key + 4, getString(R.string.log_out), SettingsClickListener(this, 0)))
                }
            }

            // Files section : Synchronisation cache
            run {
                val key = settingsItems.size - 1
                settingsItems.add(SeparatorItem(key + 1))
                settingsItems.add(SectionHeaderItem(key + 2, getString(R.string.content_management)))
            }
            if (isPublicApp.not()) {
                // An unparsable stored date is removed from preferences, so later builds do not
                // parse it again, and the row shows "-".
                val cacheUpdatedRaw = AppPreferences.preferences.getString("LAST_CACHE_UPDATE", null)
                val cacheUpdated = if (cacheUpdatedRaw != null) {
                    try {
                        parseDbDate(cacheUpdatedRaw)
                    } catch (exception: ParseException) {
                        AppPreferences.setLastCacheUpdate(null)
                        null
                    }
                } else {
                    null
                }
                settingsItems.add(InfoItem((settingsItems.size - 1) + 1, getString(R.string.sentence_catalog_last_update).formatHeader(),
                        if (cacheUpdated != null) formatLongDate(cacheUpdated) else "-"))
            }
            run {
                // When canUpdateCatalog is false, the first text argument is empty, while the
                // second always keeps the update label.
                val canUpdate = activity.canUpdateCatalog.value
                settingsItems.add(ActionItem((settingsItems.size - 1) + 1,
                        if (canUpdate) getString(R.string.update_catalog) else "", getString(R.string.update_catalog), SettingsClickListener(this, 1)))
            }
            Model.controller().let {
                // The catalog-change row appears only when the model enables the catalog access
                // chooser; it uses the same canUpdateCatalog rule as the update row.
                if (it.isCatalogAccessChooserEnabled) {
                    val canUpdate = activity.canUpdateCatalog.value
                    settingsItems.add(ActionItem((settingsItems.size - 1) + 1,
                            if (canUpdate) getString(R.string.catalog_change) else "", getString(R.string.catalog_change), SettingsClickListener(this, 2)))
                }
            }
            // The download-all row appears only on a tablet layout and when the configurator's
            // visibility is not HIDDEN. ENABLED shows the connection-required text in orange; any
            // other visible state shows the offline text in green.
            if (GlideUtils.isTabletLayout(activity.resources, true)) {
                val configurator = ConfiguratorApp.getApiStore()
                when (configurator.visibility) {
                    Configurator.Visibility.HIDDEN -> Unit
                    else -> {
                        val displayed = configurator.visibility == Configurator.Visibility.ENABLED
                        settingsItems.add(ActionItem((settingsItems.size - 1) + 1,
                                getString(if (displayed) R.string.connection_required else R.string.usable_without_connection),
                                getString(R.string.download_all), SettingsClickListener(this, 3),
                                displayed, if (displayed) R.color.orange_700 else R.color.light_green_700))
                    }
                }
            }
            settingsItems.add(SwitchItem(activity,(settingsItems.size - 1) + 1,
                    getString(R.string.general_help), PreferenceFlagReader(), RotationToggleListener()))

            // The replay row is added only when getIntroVideo returns a non-null video, which is
            // passed on to the click listener.
            VideoPlayer.getIntroVideo(activity)?.also {
                settingsItems.add(ActionItem((settingsItems.size - 1) + 1, getString(R.string.introducing_video),
                        getString(R.string.replay), ItemClickListener(this, it)))
            }

            if (isPublicApp.not()) {
                // Adds ten rows at fixed offsets key + 1 to key + 10. The third and fourth Range
                // arguments follow the same order as the MAX-then-MIN limits used further down,
                // for example 360 then 0 for both view angles.
                if (ModelConfiguration.isScreenshotGenerator) {
                    val key = settingsItems.size - 1
                    settingsItems.add(SeparatorItem(key + 1))
                    settingsItems.add(NumericItem(activity,key + 2, getString(R.string.tools_screenshot_view_angle_horizontal),
                            HorizontalViewAngleReader, HorizontalViewAngleWriter,
                            NumericItem.Range(0, 3, BigDecimal(360), BigDecimal.ZERO)))
                    settingsItems.add(NumericItem(activity,key + 3, getString(R.string.tools_screenshot_view_angle_vertical),
                            VerticalViewAngleReader, ScreenshotVerticalAngleSetter,
                            NumericItem.Range(0, 3, BigDecimal(360), BigDecimal.ZERO)))
                    settingsItems.add(NumericItem(activity, key + 4, getString(R.string.tools_screenshot_distance),
                            InitialZoomGetter, InitialZoomSetter,
                            NumericItem.Range(1, 1, BigDecimal(2), BigDecimal(0.5))))
                    settingsItems.add(NumericItem(activity, key + 5, getString(R.string.tools_screenshot_fov_factor),
                            FovFactorGetter, FovFactorSetter,
                            NumericItem.Range(1, 1, BigDecimal(6), BigDecimal(1))))
                    settingsItems.add(NumericItem(activity, key + 6, getString(R.string.tools_screenshot_resolution_x),
                            OutputWidthGetter, ScreenshotWidthSetter,
                            NumericItem.Range(0, 4, BigDecimal(9999), BigDecimal.ZERO)))
                    settingsItems.add(NumericItem(activity, key + 7, getString(R.string.tools_screenshot_resolution_y),
                            ScreenshotHeightGetter, ScreenshotHeightSetter,
                            NumericItem.Range(0, 4, BigDecimal(9999), BigDecimal.ZERO)))
                    settingsItems.add(SwitchItem(activity, key + 8, getString(R.string.tools_screenshot_transparent),
                            ScreenshotTransparentGetter, StoreTransparentToggle))

                    run {
                        // Spinner entries come from the string array in resource order, so each
                        // position maps to that array's index.
                        val adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item)
                        adapter.addAll(listOf(*getStringArray(R.array.tools_screenshot_overlay_values)))
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        settingsItems.add(SpinnerItem(activity, key + 9, getString(R.string.tools_screenshot_overlay),
                                ConfiguratorSettingsLoader, adapter, SpinnerPositionListener(this)))
                    }

                    run {
                        val adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item)
                        adapter.addAll(listOf(*getStringArray(R.array.tools_screenshot_dimensions_values)))
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        settingsItems.add(SpinnerItem(activity, key + 10, getString(R.string.tools_screenshot_dimensions),
                                ConnectionStateReader, adapter, CatalogSpinnerListener(this)))
                    }
                }

                // Shown when the database version enables advanced settings or when the device is
                // a tablet. A null version counts as disabled.
                if (DatabaseManager.versions().version()?.displayAdvancedSettings == true
                        || TalrerelApplication.isTabletDevice(activity)) {
                    val key = settingsItems.size - 1
                    settingsItems.add(SeparatorItem(key + 1))
                    settingsItems.add(SectionHeaderItem(key + 2, getString(R.string.tools_rendering_filters)))
                    settingsItems.add(SwitchItem(activity, key + 3, getString(R.string.tools_antialiasing),
                            AntialiasGetter, AntialiasToggleListener(this)))
                    // The three sliders are also added to adjustableItems, so refreshAllItems
                    // re-reads their values without a rebuild.
                    settingsItems.add(SliderItem(activity, key + 4, getString(R.string.tools_luminosity).formatHeader(),
                            -0.3, 1.0, 0.01, 2, LuminosityGetter, LuminositySliderListener(this))
                            .also { adjustableItems.add(it) })
                    settingsItems.add(SliderItem(activity, key + 5, getString(R.string.tools_contrast).formatHeader(),
                            0.0, 5.0, 0.01, 2, ContrastValueGetter, ContrastSliderListener(this))
                            .also { adjustableItems.add(it) })
                    settingsItems.add(SliderItem(activity, key + 6, getString(R.string.tools_saturation).formatHeader(),
                            0.0, 10.0, 0.01, 2, SaturationValueGetter, SaturationSliderListener(this))
                            .also { adjustableItems.add(it) })
                    settingsItems.add(ButtonItem(key + 7, getString(R.string.tools_default_rendering).formatLabel(),
                            SettingsClickListener(this, 5)))
                }

                // Filter tuning adds one spinner and six numeric fields, all adjustable. The
                // rotation group and the translation group each edit a minimum cutoff, a beta and
                // a d-cutoff, bounded by FilterLimits.
                if (getBoolean(R.bool.enable_rd_functionnalities)) {
                    val key = settingsItems.size - 1
                    settingsItems.add(SeparatorItem(key + 1))
                    settingsItems.add(SectionHeaderItem(key + 2, getString(R.string.filters)))
                    settingsItems.add(ButtonItem(key + 3, getString(R.string.default_values),
                            SettingsClickListener(this, 4)))

                    run {
                        val adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item)
                        adapter.addAll(listOf(*getStringArray(R.array.filter_order_values)))
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        settingsItems.add(SpinnerItem(activity, key + 4, getString(R.string.tools_filter_order),
                                FilterOrderIndex(this), adapter, FilterOrderSpinnerListener(this))
                                .also { adjustableItems.add(it) })
                    }

                    settingsItems.add(SubHeaderItem(key + 5, getString(R.string.tools_rotation)))
                    settingsItems.add(NumericItem(activity, key + 6, getString(R.string.tools_filter_Fcutoffmin),
                            RotationMinCutoffGetter, RotationMinCutoffListener(this),
                            NumericItem.Range(3, 3, FilterLimits.ROTATION_MIN_CUTOFF_MAX, FilterLimits.ROTATION_MIN_CUTOFF_MIN))
                            .also { adjustableItems.add(it) })
                    settingsItems.add(NumericItem(activity, key + 7, getString(R.string.tools_filter_beta),
                            RotationBetaGetter, RotationFilterListener(this),
                            NumericItem.Range(3, 3, FilterLimits.ROTATION_BETA_MAX, FilterLimits.ROTATION_BETA_MIN))
                            .also { adjustableItems.add(it) })
                    settingsItems.add(NumericItem(activity, key + 8, getString(R.string.tools_filter_dcutoff),
                            RotationCutoffReader(), RotationCutoffWriter(this),
                            NumericItem.Range(3, 2, FilterLimits.ROTATION_D_CUTOFF_MAX, FilterLimits.ROTATION_D_CUTOFF_MIN))
                            .also { adjustableItems.add(it) })

                    settingsItems.add(SubHeaderItem(key + 9, getString(R.string.tools_translation)))
                    settingsItems.add(NumericItem(activity, key + 10, getString(R.string.tools_filter_Fcutoffmin),
                            TranslationCutoffReader(), TranslationCutoffWriter(this),
                            NumericItem.Range(3, 3, FilterLimits.TRANSLATION_MIN_CUTOFF_MAX, FilterLimits.TRANSLATION_MIN_CUTOFF_MIN))
                            .also { adjustableItems.add(it) })
                    settingsItems.add(NumericItem(activity, key + 11, getString(R.string.tools_filter_beta),
                            TranslationFilterGetter, TranslationFilterSetter(this),
                            NumericItem.Range(3, 3, FilterLimits.TRANSLATION_BETA_MAX, FilterLimits.TRANSLATION_BETA_MIN))
                            .also { adjustableItems.add(it) })
                    settingsItems.add(NumericItem(activity, key + 12, getString(R.string.tools_filter_dcutoff),
                            TranslationDcutoffGetter, TranslationDcutoffListener(this),
                            NumericItem.Range(3, 2, FilterLimits.TRANSLATION_D_CUTOFF_MAX, FilterLimits.TRANSLATION_D_CUTOFF_MIN))
                            .also { adjustableItems.add(it) })
                }

                // Requires a non-null version with enableProApp set and prices enabled. idx starts
                // at 3, after the separator and header, and is post-incremented for every row, so
                // ids stay equal to indexes however many catalogs and optional rows follow.
                DatabaseManager.versions().version()?.let {
                    if (it.enableProApp && ModelConfiguration.arePricesEnabled) {
                        val key = settingsItems.size - 1
                        settingsItems.add(SeparatorItem(key + 1))
                        settingsItems.add(SectionHeaderItem(key + 2, getString(R.string.prices_management)))

                        val catalogs: List<Catalog> = DataLayerManager.catalogs.getCatalogList()
                        // With more than one catalog, each catalog's rows are preceded by a
                        // sub-header carrying its name. With a single catalog, no sub-header is
                        // added.
                        val isMultiCatalog = (catalogs as ArrayList<*>).size > 1
                        var idx = 3
                        settingsItems.add(ButtonItem(key + idx++, getString(R.string.default_values),
                                ItemClickListener(catalogs, this)))

                        catalogs.forEach { catalog ->
                            if (isMultiCatalog) {
                                settingsItems.add(SubHeaderItem(key + idx++, catalog.name))
                            }

                            settingsItems.add(SwitchItem(activity, key + idx++, getString(R.string.display_prices),
                                    CatalogSettingsReader(catalog), CatalogPriceToggleListener(this, catalog))
                                    .also { adjustableItems.add(it) })

                            // The always-display switch needs the resource flag and a catalog
                            // currency that differs from the app currency. Its label is the base
                            // text, a space, then the app currency.
                            if (getBoolean(R.bool.enable_always_display_prices_in)) {
                                val catalogCurrency = catalog.safeCurrency()

                                if (catalogCurrency != AppPreferences.getCurrency()) {
                                    settingsItems.add(SwitchItem(activity, key + idx++,
                                            StringBuilder(getString(R.string.always_display_prices_in)).append(" ")
                                                    .append(AppPreferences.getCurrency()).toString(),
                                            CatalogSettingsGetter(catalog), CatalogFlagToggleListener(this, catalog))
                                            .also { adjustableItems.add(it) })
                                }
                            }

                            // The coefficient field is shown unless the hide_price_coefficient
                            // flag is set. Its bounds come from PriceCoefficientLimits.
                            if (getBoolean(R.bool.hide_price_coefficient).not()) {
                                settingsItems.add(NumericItem(activity, key + idx++, getString(R.string.catalog_coefficient),
                                        CorrectedPriceCoefficientGetter(catalog), CatalogPriceSetter(catalog),
                                        NumericItem.Range(2, 3, PriceCoefficientLimits.MAX, PriceCoefficientLimits.MIN))
                                        .also { adjustableItems.add(it) })
                            }
                        }
                    }
                }
            }

            if (isPublicApp.not()) {
                val key = settingsItems.size - 1
                settingsItems.add(SeparatorItem(key + 1))
                settingsItems.add(SectionHeaderItem(key + 2, getString(R.string.advanced_settings)))

                // These spinners store their position under the given preference key through
                // SpinnerPositionGetter and SpinnerSelectionListener.
                settingsItems.add(createSpinnerItem(key + 3,
                        getString(R.string.rendering_quality), "RENDERER_QUALITY",
                        R.string.low, R.string.medium, R.string.high))

                settingsItems.add(createSpinnerItem(key + 4,
                        getString(R.string.renderer_sensibility), "RENDERER_CAMERA_SENSIBILITY",
                        R.string.low, R.string.medium, R.string.high))

                run {
                    val key1 = settingsItems.size - 1
                    // The visualization-mode spinner is offered only when AR is among the enabled
                    // modes, AR is supported, and the device is not a tablet.
                    if (AppPreferences.getModes(activity).contains(Mode3d.AR) && FileableHelper.isArSupported) {
                        if (TalrerelApplication.isTabletDevice(activity).not()) {
                            val adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item)
                            val strings: MutableList<String> = Lists.newArrayList(listOf(*getStringArray(R.array.tools_catalog_view_mode)))
                            val showArAsStage = AppPreferences.getModes(activity).contains(Mode3d.AR)

                            if (showArAsStage.not()) {
                                strings.removeAt(1)
                            }

                            adapter.addAll(strings)
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            settingsItems.add(SpinnerItem(activity, key1 + 1, getString(R.string.tools_visualization_mode),
                                    ViewerModeIndexGetter(showArAsStage),
                                    adapter, VisualizationModeSpinnerListener(showArAsStage, this)))
                        }
                    }
                }

                DatabaseManager.versions().version()?.let {
                    // The furniture-composition limit appears only when the database version is
                    // non-null and enables multimeuble.
                    if (it.enableMultimeuble) {
                        val key1 = settingsItems.size - 1
                        settingsItems.add(NumericItem(activity, key1 + 1,
                                getString(R.string.maximum_furniture_composition),
                                ConfigMaxCountReader(),
                                ConfigMaxCountWriter(),
                                NumericItem.Range(0, 2, BigDecimal(99), BigDecimal.ONE)
                        ))
                    }
                }

                // Unlike the other sections, no separator precedes this header. The header and the
                // identifier row are stored as the ECOLIX_ACCOUNT pair, so onItemActivated hands
                // both rows to the view.
                if (getBoolean(R.bool.show_ecolix_parameters)) {
                    val key1 = settingsItems.size - 1
                    val accountHeader = SectionHeaderItem(key1 + 1, getString(R.string.ecolix_account))
                    settingsItems.add(accountHeader)
                    val identifierInput = TextInputItem(activity, key1 + 2,
                            getString(R.string.identifier),
                            false, EcolixLoginReader, EcolixLoginWriter
                    )
                    settingsItems.add(identifierInput)
                    settingsItems.add(TextInputItem(activity, key1 + 3, getString(R.string.password),
                            true, ServicePasswordReader(), EcolixPasswordSetter
                    ))
                    settingsItems.add(TextInputItem(activity, key1 + 4, getString(R.string.store_code),
                            false, StoreCodeGetter, StoreCodeSetter))
                    pairedItems[SettingsContract.ItemKey.ECOLIX_ACCOUNT] = accountHeader to identifierInput
                }

                // The store-mode switch appears only when store mode is available for this
                // activity. Toggling it goes through PasswordToggleListener.
                if (StoreModeController.resolveStoreMode(activity).isAvailable) {
                    settingsItems.add(SwitchItem(activity, (settingsItems.size - 1) + 1,
                            getString(R.string.store_mode),
                            StoreModeChecker, PasswordToggleListener(this)))
                }
            }

            // About
            run {
                val key1 = settingsItems.size - 1
                settingsItems.add(SeparatorItem(key1 + 1))
                settingsItems.add(SectionHeaderItem(key1 + 2, getString(R.string.about)))
                val companyName = getString(R.string.terms_of_use_company_name)
                // The terms-of-use row appears only when the company name resource is non-empty.
                if (companyName.isNotEmpty()) {
                    settingsItems.add(
                            ActionItem((settingsItems.size - 1) + 1, getString(R.string.display_cgu),
                                    getString(R.string.display_cgu),
                                    SettingsClickListener(this, 6))
                    )
                }
                // Shows a fixed build label followed by "-cached" or "-direct", depending on
                // isCachedJsonEnabled.
                settingsItems.add(InfoItem((settingsItems.size - 1) + 1, getString(R.string.software_version),
                        "11337-" + (if (Model.controller().isCachedJsonEnabled) "cached" else "direct")))
                settingsItems.add(SeparatorItem((settingsItems.size - 1) + 1))
                settingsItems.add(SectionHeaderItem((settingsItems.size - 1) + 1, getString(R.string.licenses)))
                // Each license row pairs a display name with a raw resource holding its text.
                // Spacers separate the rows, with none after the last one.
                settingsItems.add(LicenseItem((settingsItems.size - 1) + 1, "Apache Commons IO", R.raw.apache_2_license))
                settingsItems.add(LicenseSpacerItem((settingsItems.size - 1) + 1))
                settingsItems.add(LicenseItem((settingsItems.size - 1) + 1, "Efficient Java Matrix Library", R.raw.apache_2_license))
                settingsItems.add(LicenseSpacerItem((settingsItems.size - 1) + 1))
                settingsItems.add(LicenseItem((settingsItems.size - 1) + 1, "ExoPlayer", R.raw.apache_2_license))
                settingsItems.add(LicenseSpacerItem((settingsItems.size - 1) + 1))
                settingsItems.add(LicenseItem((settingsItems.size - 1) + 1, "Flexible Adapter", R.raw.apache_2_license))
                settingsItems.add(LicenseSpacerItem((settingsItems.size - 1) + 1))
                settingsItems.add(LicenseItem((settingsItems.size - 1) + 1, "Glide", R.raw.glide_license))
                settingsItems.add(LicenseSpacerItem((settingsItems.size - 1) + 1))
                settingsItems.add(LicenseItem((settingsItems.size - 1) + 1, "Guava", R.raw.apache_2_license))
                settingsItems.add(LicenseSpacerItem((settingsItems.size - 1) + 1))
                settingsItems.add(LicenseItem((settingsItems.size - 1) + 1, "libGDX", R.raw.apache_2_license))
                settingsItems.add(LicenseSpacerItem((settingsItems.size - 1) + 1))
                settingsItems.add(LicenseItem((settingsItems.size - 1) + 1, "OkHttp", R.raw.apache_2_license))
                settingsItems.add(LicenseSpacerItem((settingsItems.size - 1) + 1))
                settingsItems.add(LicenseItem((settingsItems.size - 1) + 1, getString(R.string.font_licenses), R.raw.fonts))
                settingsItems.add(LicenseSpacerItem((settingsItems.size - 1) + 1))
                settingsItems.add(LicenseItem((settingsItems.size - 1) + 1, "Retrofit", R.raw.apache_2_license))
                settingsItems.add(LicenseSpacerItem((settingsItems.size - 1) + 1))
                settingsItems.add(LicenseItem((settingsItems.size - 1) + 1, "RxAndroid", R.raw.apache_2_license))
                // Passing size directly gives the same id as the (size - 1) + 1 form used
                // elsewhere.
                settingsItems.add(FooterItem(settingsItems.size))
                settingsItems.add(SeparatorItem((settingsItems.size - 1) + 1))
            }
        }

        // Only after markActive is the settings section refreshed. Before that, the new list waits
        // until the view reads it.
        if (started) {
            activity.refreshSection(AppNavigation.Section.SETTINGS)
        }
    }

    /**
     * Re-reads only the adjustable rows, and does nothing before markActive. Other rows keep their
     * built values until buildItems runs again.
     */
    fun refreshAllItems() {
        if (!started) return

        adjustableItems.forEach {
            it.refresh(activity)
        }

        view?.refreshView()
    }

    /**
     * Labels are resolved and formatted in vararg order, so position 0 is the first string id. For
     * example, low, medium and high become positions 0, 1 and 2 under key.
     */
    fun createSpinnerItem(id: Int, label: String, key: String, @StringRes vararg stringIds: Int): SpinnerItem =
            SpinnerItem(activity, id, label,
                    SpinnerPositionGetter(key),
                    ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item).apply {
                        val items = stringIds.map { getString(it) }
                            .map { it.formatLabel() }
                            .toCollection(ArrayList<String>(stringIds.size))
                        addAll(items)
                        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    },
                    SpinnerSelectionListener(key))

    /**
     * Reattaches this controller's listeners and callbacks to any tagged dialog still held by the
     * fragment manager, restoring what detachDialogs cleared. Dialogs that are absent are skipped.
     */
    override fun onStart() {
        super.onStart()
        // Update listener
        val fm = activity.supportFragmentManager

        (fm.findFragmentByTag(DialogTag.LOGOUT.tag(this)) as ConfirmDialogFragment?)?.apply {
            this.positiveListener = logoutListener
        }

        (fm.findFragmentByTag(DialogTag.UPDATE.tag(this)) as ConfirmDialogFragment?)?.apply {
            this.positiveListener = updateListener
        }

        (fm.findFragmentByTag(DialogTag.DOWNLOAD_ALL.tag(this)) as ConfirmDialogFragment?)?.apply {
            this.positiveListener = downloadAllListener
        }

        (fm.findFragmentByTag(DialogTag.PASSWORD_UNLOCK.tag(this)) as PasswordDialog?)?.apply {
            this.positiveListener = unlockCancelListener
            // Inside apply, `this` is the dialog, so the controller must be named with a label.
            this.passwordCallback = this@SettingsController
        }

        (fm.findFragmentByTag(DialogTag.PASSWORD_STORE_MODE.tag(this)) as PasswordDialog?)?.apply {
            // The store-mode dialog gets storeModeCancelListener, so refusing the password
            // refreshes the view.
            this.positiveListener = storeModeCancelListener
            this.passwordCallback = this@SettingsController
        }
    }
}
