/*
 * Runs the startup screen that makes sure a usable catalog cache exists before the app opens. It
 * picks a download mode, gathers credentials, drives a bound download service and shows progress,
 * pauses and errors. SplashScreenController holds the screen state: a DownloadState plus the mode,
 * error text and progress counters. Service callbacks, button and dialog listeners change that
 * state and then call render, which maps it onto SplashScreenViewHolder's fields, buttons and view
 * animations. Lifecycle methods save and restore the state, assign the service callbacks on create
 * and unbind the service on stop, while a shared main-thread handler carries delayed steps that
 * clearCallbacks cancels.
 */
package com.talrerel.osmose.android.activities.splashscreen

import app.analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.ColorUtils
import apicalls.ApiRequests
import app.api.ApiRegistry
import cache.CacheManager
import cache.CacheState
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.material.snackbar.Snackbar
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.api.ServiceProvider
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.AnimationType
import com.talrerel.osmose.android.util.AppOpeningManager
import com.talrerel.osmose.android.util.NetworkUtils.NetworkType
import com.talrerel.osmose.android.util.AnimationDuration as ViewAnimationType
import com.talrerel.osmose.android.util.views.TalrerelImageView
import com.talrerel.osmose.android.util.views.TalrerelProgressBar
import com.talrerel.osmose.android.util.views.TalrerelTextView
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import config.Configurator
import app.configuration4.ModelDataLevel
import datalayer.DataLayerManager
import app.dialogs.ConfirmDialogFragment
import app.dialogs.DestructiveConfirmDialog
import dialogs.StopDownloadDialog
import download.DownloadServiceHolder
import errors.Navigator
import errors.Result
import exceptions.AuthException
import exceptions.NoNetworkException
import helpers.ColorResources
import helpers.Colors
import helpers.FileableHelper
import helpers.ReportListener
import app.resources.ResourceStrings
import helpers.ThrowableErrors
import helpers.ViewAnimator
import helpers.ViewUtils
import listeners.DownloadAllSwitchListener
import app.settings.AppParameters
import permissions.PermissionHelper
import preferences.AppPreferences
import app.splashscreen.CatalogAccessController as ApiCallFactory
import app.splashscreen.SplashScreenClickListener as SplashButtonListener
import app.splashscreen.CatalogAccessController.Listener as SplashScreenClickListener
import splash.TutorialController
import app.cache.CacheAccess
import tracking.ActivityTracker
import tuples.Tuple
import usersettings.UserSettings
import viewholders.BaseViewHolder
import viewholders.ViewHolderHolder
import java.io.File

/**
 * Implements Navigator and CatalogAccessController's Listener. The overrides startDownload,
 * refreshDownloadState and onError each hand their work to the inner controller.
 */
class SplashScreenActivity :
    AppCompatActivity(),
    Navigator,
    SplashScreenClickListener {
    /**
     * True only between onStart and onStop. It is set after onStart's super call and cleared
     * before onStop's super call.
     */
    var isStarted: Boolean = false
    /**
     * Main-thread handler shared by the activity and the controller for every delayed step: the
     * onStart post and the 600 ms refresh and open-app posts. clearCallbacks empties it wholesale,
     * so any new delayed work posted here is cancelled by the same calls.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the view holder between onCreate and onDestroy. Callbacks that can arrive after the
     * views are gone check its isSet first.
     */
    private val viewHolderHolder = ViewHolderHolder<SplashScreenViewHolder>()
    private val appOpeningManager = AppOpeningManager()
    @JvmField val controller = SplashScreenController()
    /**
     * Wraps the download service connection. Its service is used only when it is non-null and
     * isBound is true, and that check is repeated before every remote call.
     */
    internal val downloadServiceHolder = DownloadServiceHolder()

    /**
     * Built on first use from viewHolder.root, so it must not be touched before onCreate has
     * stored the view holder.
     */
    private val downloadPresenter: ApiCallFactory by lazy {
        ApiCallFactory(this, viewHolder.root)
    }

    /**
     * Built lazily with this activity. onCreate fills in hasTutorial, isShown and holder, and
     * onDestroy drops the holder so later show and hide checks skip it.
     */
    private val tutorialController: TutorialController by lazy {
        TutorialController(this)
    }

    /**
     * Throws through !! when no holder is stored, that is before onCreate sets it or after
     * onDestroy clears it.
     */
    val viewHolder: SplashScreenViewHolder
        get() = viewHolderHolder.value!!

    /**
     * Finds the logout dialog by its DialogTag name and dismisses it. Does nothing when no such
     * fragment is attached.
     */
    private fun dismissLogoutDialog() {
        (supportFragmentManager.findFragmentByTag(DialogTag.LOGOUT_DIALOG.name) as DestructiveConfirmDialog?)?.dismiss()
    }

    /**
     * Shows the logout dialog first, then asks the bound service to log out. The dialog is later
     * dismissed by onLoggedOut or syncWithService. When the service is not bound nothing else
     * happens. A RemoteException goes through reportError, which also calls AppPreferences.logOut.
     */
    private fun logOut() {
        showLogoutDialog()
        val holder = downloadServiceHolder
        val service = holder.service
        if (service != null && holder.isBound) {
            try {
                service.logOut()
            } catch (e: RemoteException) {
                reportError(Result.of(e).error)
            }
        }
    }

    /**
     * Error path that also signs out: calls AppPreferences.logOut, clears the download mode kept
     * by AppParameters, then displays the error.
     */
    private fun reportError(error: Result.ErrorCode) {
        AppPreferences.logOut()
        AppParameters.setDownloadMode(this, null)
        onError(error)
    }

    private fun showLogoutDialog() {
        val tag = DialogTag.LOGOUT_DIALOG.name
        // Adds the dialog only when no fragment with this tag exists, so repeated calls from
        // logOut, syncWithService and the LOGOUT_MODE intent path never stack duplicates.
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            DestructiveConfirmDialog
                .newInstance(
                    true,
                    ResourceStrings.get(this, R.string.log_out),
                    ResourceStrings.get(this, R.string.please_wait),
                    ResourceStrings.get(this, R.string.yes),
                ).show(supportFragmentManager, tag)
        }
    }

    // Shows the "next" button only while the field has focus
    fun setupFocusField(
        field: View,
        nextButton: View,
        onNext: (View) -> Unit,
    ) {
        // From now on visibility follows focus changes. INVISIBLE keeps the button's space in the
        // layout, so the field does not shift when it appears.
        field.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                nextButton.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
            }
        // Applies the current focus once, because the listener only fires on later changes.
        nextButton.visibility = if (field.hasFocus()) View.VISIBLE else View.INVISIBLE
        nextButton.setOnClickListener { onNext(it) }
    }

    /**
     * Central error display. It forwards the cause to the application's debug hook, builds the
     * user-facing text, puts the controller back to IDLE and re-runs the state decision in error
     * mode. isStopped only reaches the debug hook.
     */
    private fun displayErrorState(
        error: Result.ErrorCode,
        isStopped: Boolean = true,
    ) {
        // 1- Handle the error
        // 1.1- Debug tools
        TalrerelApplication
            .instance()
            ?.onErrorDisplayed(this, error.cause, isStopped)
        // 1.2- Error processing and display
        error.acknowledge()
        // Only DISPLAYED errors produce text, falling back from the error's own message to the
        // cause's localized message to the generic string. Any other kind yields null, leaving at
        // most the login hint below. A DISPLAYED error also hides a tutorial that is showing.
        val errorMessage: String? =
            when (error.kind) {
                Result.Kind.DISPLAYED -> {
                    val tutorial = tutorialController
                    if (tutorial.hasTutorial && tutorial.holder != null) {
                        tutorial.hide()
                    }
                    error.message
                        ?: error.cause?.localizedMessage
                        ?: ResourceStrings.get(this, R.string.error_generic)
                }
                else -> {
                    null
                }
            }

        controller.apply {
            // Auth errors get the login hint appended. Example: text "Wrong password" and hint "H"
            // give "Wrong password<br/>H", or "Wrong password<br/><br/>H" on a tablet; with no
            // text the result is just "H". A non-auth error with null text ends up as an empty
            // string, which setErrorMessage turns into null.
            val isAuthError = error.cause?.let { AuthException.isAuthError(it) } ?: false
            // Cancels pending delayed posts, such as a scheduled open-app step, before the state
            // changes.
            clearCallbacks()
            val message = StringBuilder(errorMessage ?: "")
            if (isAuthError && hintText != null) {
                if (errorMessage != null && errorMessage.isNotEmpty()) {
                    message.append("<br/>")
                    // Extra space for tablet devices
                    if (this@SplashScreenActivity.resources.getBoolean(R.bool.is_tablet)) {
                        message.append("<br/>")
                    }
                }
                message.append(hintText)
            }
            setErrorMessage(message.toString(), true)
            // IDLE is a state that finishDownload accepts, so the refresh below can still end in
            // the finished path.
            state = DownloadState.IDLE
            // Without a ready service, a forced update is reverted to the plain mode of its level,
            // so the refresh below no longer treats FORCE_UPDATE as pending.
            if (!downloadServiceHolder.isReady(this@SplashScreenActivity)) {
                resetState()
            }
            // fromError = true skips the debug-tools shortcut. For a resumable OFFLINE_MODE
            // download it pauses and keeps the error text instead of resuming automatically.
            refreshDownloadStateInternal(true)
        }
    }

    /**
     * Starts the actual download. It shows the tutorial if one exists, drops the auth token,
     * switches to DOWNLOADING and sends the mode's enum name to the bound service.
     */
    override fun startDownload() {
        controller.run {
            val tutorial = tutorialController
            if (tutorial.hasTutorial && tutorial.holder != null) {
                tutorial.show()
            }
            ServiceProvider.authSession!!.token = null
            state = DownloadState.DOWNLOADING
            clearCallbacks()
            // Same preference key that initialises the offline switch in onCreate.
            val downloadAll = AppPreferences.getBoolean(applicationContext, DOWNLOAD_ALL_SWITCH)
            // FORCE_UPDATE keeps its identity but has its level rewritten, OFFLINE_MODE is left
            // alone, and any other mode becomes ALL or the configured default. Enum constants are
            // singletons, so writing FORCE_UPDATE.downloadMode changes that level for every later
            // reader in the process, including resetState.
            when (downloadMode) {
                SplashscreenDownloadMode.FORCE_UPDATE ->
                    SplashscreenDownloadMode.FORCE_UPDATE.downloadMode =
                        if (downloadAll) ModelDataLevel.ALL else Configurator.instance().units()
                SplashscreenDownloadMode.OFFLINE_MODE -> {}
                else ->
                    downloadMode =
                        if (downloadAll) {
                            SplashscreenDownloadMode.ALL
                        } else {
                            default()
                        }
            }
            val holder = downloadServiceHolder
            val service = holder.service
            // When the service is not bound, the state still moves to DOWNLOADING and renders, but
            // nothing is sent to the service.
            if (service != null && holder.isBound) {
                try {
                    service.startDownload(downloadMode.name)
                } catch (e: RemoteException) {
                    onError(Result.of(e).error)
                }
            }
            animate(ViewAnimationType.ANIMATE)
        }
    }

    /**
     * Calls AppPreferences.logOut, then re-runs the state decision outside the error path, so the
     * debug-tools shortcut can apply.
     */
    override fun refreshDownloadState() {
        AppPreferences.logOut()
        controller.refreshDownloadStateInternal(false)
    }

    override fun onError(error: Result.ErrorCode) {
        displayErrorState(error)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands every result to the application after the framework's own dispatch.
        TalrerelApplication
            .instance()
            ?.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Order matters here. The download mode is resolved before the layout, and the view holder is
     * stored before anything reads viewHolder (the tutorial and the lazy presenter). The
     * controller gets its mode, state and dialog listeners before the logo and debug-tools steps.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Colors.requireAlpha(this)
        super.onCreate(savedInstanceState)
        var downloadMode: SplashscreenDownloadMode? = null
        // A mode saved in preferences wins over the intent extra, and a blank value counts as
        // absent. Example: a stored "REQUIRED_ONLY" yields REQUIRED_ONLY even if the intent asked
        // for ALL.
        val parametersDownloadModeString = AppPreferences.getString(this, DOWNLOAD_MODE_ID).takeIf { !it.isBlank() }
        parametersDownloadModeString?.let {
            try {
                // valueOf throws for a name that matches no constant. The failure is only
                // reported, and the mode stays null so the intent extra or default() is used next.
                downloadMode = SplashscreenDownloadMode.valueOf(it)
            } catch (e: Exception) {
                Configurator.instance().onError(
                    Result
                        .error(
                            IllegalArgumentException(
                                "Tried to parse \"$parametersDownloadModeString\". This should not happen too " +
                                    "often (only after app reinstal during paused download)",
                                e,
                            ),
                        ).error,
                )
            }
        }
        if (downloadMode == null) {
            downloadMode =
                if (this.intent.hasExtra(packageName + "DOWNLOAD_MODE")) {
                    this.intent
                        .getSerializableExtra(packageName + "DOWNLOAD_MODE") as SplashscreenDownloadMode
                } else {
                    default()
                }
        }

        setContentView(R.layout.splashscreen_activity)
        // Hands the root view, the saved state and the holder constructor to viewHolderHolder.
        // Every later line in onCreate that reads viewHolder relies on this having stored a
        // holder.
        viewHolderHolder[
            findViewById<View>(R.id.splashscreen_layout)!!,
            savedInstanceState,
        ] = ::SplashScreenViewHolder

        // Runs only on API 23+, where the light status bar flag exists. A background luminance
        // under 0.5 counts as dark: both bars take that color and the light flags are cleared, so
        // system icons draw light. Example: a luminance of 0.2 clears the flag, while 0.7 leaves
        // the window untouched. The navigation bar flag only exists from API 26.
        if (Build.VERSION.SDK_INT >= 23) {
            val winColor =
                ColorResources.get(this, R.color.splashscreen_background_color)
            if (ColorUtils.calculateLuminance(winColor) < 0.5) {
                window.statusBarColor = winColor
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility and
                    (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
                window.navigationBarColor = winColor
                if (Build.VERSION.SDK_INT >= 26) {
                    window.decorView.systemUiVisibility =
                        window.decorView.systemUiVisibility and
                        (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv())
                }
            }
        }

        // The tutorial is only available when its animation is bundled in the assets
        val tutorial = tutorialController
        val parent = viewHolder.root
        // AssetManager.list can return null, which is treated as no tutorial.
        val assetNames = tutorial.context.assets.list("")
        tutorial.hasTutorial = assetNames?.contains("tuto_splashscreen.gif") ?: false
        tutorial.isShown = false
        val tutorialHolder = TutorialController.Holder(parent.findViewById<View>(R.id.splashscreen_tutorial_container)!!)
        tutorialHolder.closeButton.setOnClickListener { tutorial.hide() }
        tutorial.holder = tutorialHolder
        if (tutorial.holder != null) {
            tutorial.update()
        }

        // First access to downloadPresenter, which builds it from viewHolder.root now that the
        // holder is stored.
        downloadPresenter.onCreate(savedInstanceState)
        viewHolder.run {
            // The label reads "synchronize catalog" when built-in default credentials exist and
            // "connection" otherwise; fields stay disabled in the DEFAULT_CREDENTIALS state.
            loginButton.setText(
                if (controller.hasDefaultCredentials()) {
                    R.string.synchronize_catalog
                } else {
                    R.string.connection
                },
            )
            // Each button gets the same listener type with its own index: login 0, pause/resume 1,
            // stop 2, update 3, skip 4. Changing this order changes the index each button sends.
            loginButton.setOnClickListener(SplashButtonListener(this@SplashScreenActivity, 0))
            pauseResumeButton.setOnClickListener(SplashButtonListener(this@SplashScreenActivity, 1))
            stopButton.setOnClickListener(SplashButtonListener(this@SplashScreenActivity, 2))
            updateButton.setOnClickListener(SplashButtonListener(this@SplashScreenActivity, 3))
            skipButton.setOnClickListener(SplashButtonListener(this@SplashScreenActivity, 4))
            // The switch starts from the stored DOWNLOAD_ALL_SWITCH value that startDownload later
            // reads.
            offlineSwitch.isChecked = AppPreferences.getBoolean(this@SplashScreenActivity, DOWNLOAD_ALL_SWITCH)
            offlineSwitch.setOnCheckedChangeListener(DownloadAllSwitchListener(this@SplashScreenActivity))
        }
        // The login field's next button moves focus to the password field.
        setupFocusField(viewHolder.loginField, viewHolder.loginNextButton) {
            viewHolder.passwordField.requestFocus()
        }
        // The password field's next button hides the keyboard and, if the holder still exists,
        // moves focus to the root so neither field keeps it.
        setupFocusField(viewHolder.passwordField, viewHolder.passwordNextButton) {
            ViewUtils.hideKeyboard(it)
            if (viewHolderHolder.isSet) {
                viewHolder.root.requestFocus()
            }
        }

        controller.run {
            // Every path above either assigns a non-null mode or throws, so the !! holds here.
            this.downloadMode = downloadMode!!
            // Routes download service events to the controller's callbacks object.
            downloadServiceHolder.callback = callbacks
            // A fresh start begins IDLE. A recreation restores the state that onSaveInstanceState
            // stored, and falls back to IDLE if it is missing.
            if (savedInstanceState == null) {
                state = DownloadState.IDLE
            } else {
                val savedState =
                    savedInstanceState.getSerializable(CURRENT_STATE_KEY) as DownloadState?
                state = savedState ?: DownloadState.IDLE
            }
            // The fragment manager restores dialog fragments after recreation, but not their
            // listener lambdas. The stop and terms dialogs are therefore found by tag and rewired
            // to the new controller's listeners.
            val stopDownloadDialog =
                supportFragmentManager.findFragmentByTag(DialogTag.DOWNLOAD_STOP_DIALOG.name) as StopDownloadDialog?
            stopDownloadDialog?.positiveListener = stopDialogListener
            val termsOfUseDialog =
                supportFragmentManager.findFragmentByTag(DialogTag.TERMS_OF_USE_DIALOG.name) as ConfirmDialogFragment?
            termsOfUseDialog?.positiveListener = termsDialogListener
        }

        // An animated logo file is used when ColorResources finds one; otherwise Glide loads the
        // bundled splash_logo drawable.
        val image: File? = ColorResources.file(this@SplashScreenActivity, "animated_logo.gif")
        val logoRequest: RequestBuilder<Drawable> =
            if (image != null) {
                Glide.with(this@SplashScreenActivity).load(image)
            } else {
                Glide.with(this@SplashScreenActivity).load(R.drawable.splash_logo)
            }
        (findViewById<View>(R.id.splashscreen_logo) as TalrerelImageView).set(logoRequest)

        // With the debug tools enabled, the result of the last error report is shown once, in an
        // indefinite snackbar that offers to share it. It is then cleared, so the next onCreate
        // does not show it again. Null means there is no report to announce.
        if (FileableHelper.enabled) {
            FileableHelper.lastErrorReport?.let { reportCreated ->
                val message =
                    if (reportCreated) {
                        ResourceStrings.get(this@SplashScreenActivity, R.string.tools_error_report_created)
                    } else {
                        ResourceStrings.get(this@SplashScreenActivity, R.string.tools_no_errors)
                    }
                ViewUtils.snackbar(
                    this@SplashScreenActivity,
                    R.id.splashscreen_layout,
                    message,
                    Snackbar.LENGTH_INDEFINITE,
                    ResourceStrings.get(
                        this@SplashScreenActivity,
                        R.string.tools_share_report,
                    ),
                    ReportListener(this@SplashScreenActivity),
                    reportCreated,
                )
            }
            FileableHelper.lastErrorReport = null
        }

        TalrerelApplication.instance()?.onCreated(this@SplashScreenActivity)
    }

    /**
     * Releases in reverse of onCreate. The tutorial drops its holder, the presenter is destroyed,
     * then the view holder is destroyed and cleared. Late callbacks then see isSet false and skip
     * rendering.
     */
    override fun onDestroy() {
        tutorialController.holder = null
        downloadPresenter.onDestroy()
        val holders = viewHolderHolder
        if (holders.isSet) {
            holders.value!!.destroy()
            holders.value = null
        }
        holders.isSet = false
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // Only results that PermissionHelper recognises are handled here: a grant resumes the
        // opening sequence and a refusal closes the screen. Anything else goes to the framework.
        val handled =
            PermissionHelper.handleResult(this, requestCode, grantResults) { granted: Boolean, _: Int ->
                if (granted) {
                    appOpeningManager.continueOpening()
                } else {
                    finish()
                }
            }
        if (!handled) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        ActivityTracker.onResumed(this)
        super.onResume()
        // Logs the splash screen page on every resume, not only the first one.
        Analytics.logPage(Analytics.Page.SPLASHSCREEN)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved after super so onCreate can restore the controller state. DownloadState is an
        // enum, so it is Serializable.
        outState.putSerializable(CURRENT_STATE_KEY, controller.state)
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
        // Starts the opening sequence as an app start. Permission results later resume it through
        // continueOpening.
        appOpeningManager.onStart(this, AppOpeningManager.OpeningType.APP_START)
        // Posts a runnable built from this activity on the shared handler after WAIT_DELAY (100
        // ms), so a clearCallbacks call before then cancels it.
        handler.postDelayed(androidx.constraintlayout.helper.widget.a_2(this), WAIT_DELAY)
    }

    override fun onStop() {
        // Unbinds the service and cancels pending posts, so no delayed refresh or open-app step
        // runs while the activity is stopped.
        downloadServiceHolder.unbind(this)
        controller.clearCallbacks()
        val state = controller.state
        // Only an active or paused download keeps its mode in AppParameters; every other state
        // stores null. Example: stopping while PAUSED in OFFLINE_MODE stores OFFLINE_MODE, while
        // stopping in WAITING_FOR_CONFIRMATION stores null.
        if (state != DownloadState.DOWNLOADING && state != DownloadState.PAUSED) {
            AppParameters.setDownloadMode(this, null)
        } else {
            AppParameters.setDownloadMode(this, controller.downloadMode)
        }
        isStarted = false
        super.onStop()
        appOpeningManager.onStop()
        ActivityTracker.onStopped(this)
        TalrerelApplication.instance()?.onActivityStopped(this)
    }

    // Classifies the currently active connection
    private fun networkType(context: Context): NetworkType {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // On API 23+ the active network's capabilities decide. No active network or no internet
        // capability gives NO_NETWORK, missing capabilities give OTHER, a metered network gives
        // MOBILE_CONNECTION and an unmetered one OTHER. Example: a metered Wi-Fi hotspot is
        // reported as MOBILE_CONNECTION.
        return if (Build.VERSION.SDK_INT >= 23) {
            val activeNetwork = connectivityManager.activeNetwork
            if (activeNetwork == null) {
                NetworkType.NO_NETWORK
            } else {
                val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                when {
                    capabilities == null -> NetworkType.OTHER
                    !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> NetworkType.NO_NETWORK
                    !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) -> NetworkType.MOBILE_CONNECTION
                    else -> NetworkType.OTHER
                }
            }
        } else {
            // Older versions fall back to NetworkInfo: a connected mobile network gives
            // MOBILE_CONNECTION, any other connected type OTHER, and no connection NO_NETWORK.
            // Callers treat MOBILE_CONNECTION and OTHER alike as online.
            val activeNetworkInfo =
                (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                if (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                    NetworkType.MOBILE_CONNECTION
                } else {
                    NetworkType.OTHER
                }
            } else {
                NetworkType.NO_NETWORK
            }
        }
    }

    /**
     * Owns the screen's state machine. It holds the DownloadState, the download mode, the error
     * text and the progress values. Every change it makes ends in render or animate, so the views
     * follow the state.
     */
    inner class SplashScreenController {
        /**
         * Declared nullable, but every assignment shown is non-null. The messages that print it
         * use !!.
         */
        var state: DownloadState? = DownloadState.IDLE
        /**
         * Replaced in onCreate before use. onServiceConnected can overwrite it with the service's
         * mode, and resetState can overwrite it too.
         */
        var downloadMode: SplashscreenDownloadMode = SplashscreenDownloadMode.ALL

        /**
         * Text shown in the paused, finished, confirmation and credential states. Blank text is
         * stored as null.
         */
        private var errorMessage: String? = null
        /**
         * Marks errorMessage as an error, so render paints it red_800 instead of the normal color.
         */
        private var isError: Boolean = false
        /**
         * Chooses which counter render shows while DOWNLOADING. True uses totalCount, from
         * onTotalProgress or the service. False uses lastDownloadCount, from onProgress.
         */
        private var isResuming: Boolean = false
        private var totalCount: Int = 0
        private var lastDownloadCount: Int = 0
        private var downloadStatus: String? = null
        private var progressText: String? = null

        /**
         * Computed once: the big hint, formatted with the mail string, only when there are no
         * default credentials. It is also null when the result is blank. It is shown in credential
         * states that have no error, and appended to auth errors.
         */
        val hintText: String? by lazy {
            (
                if (!hasDefaultCredentials()) {
                    ResourceStrings
                        .get(
                            this@SplashScreenActivity,
                            R.string.login_big_hint,
                            ResourceStrings.get(this@SplashScreenActivity, R.string.login_big_hint_mail),
                        )
                } else {
                    null
                }
            ).takeIf { !it.isNullOrBlank() }
        }

        /**
         * Events from the download service. Progress events are ignored unless the view holder
         * exists and the state is DOWNLOADING, so events that arrive after a pause or stop do not
         * overwrite the screen.
         */
        val callbacks: DownloadServiceHolder.Callback =
            object : DownloadServiceHolder.Callback {
                override fun onDownloadFinished() {
                    finishDownload()
                }

                override fun onProgress(
                    title: String,
                    text: String,
                    progress: Int,
                ) {
                    if (viewHolderHolder.isSet && state == DownloadState.DOWNLOADING) {
                        isResuming = false
                        progressText = title
                        downloadStatus = text
                        lastDownloadCount = progress
                        // Passing true stops render before its view animation block, so frequent
                        // updates only refresh the text, buttons and bar.
                        render(ViewAnimationType.ANIMATE, true)
                    }
                }

                // Clears both fields and the error, closes the logout dialog, cancels pending
                // posts and re-runs the state decision outside the error path.
                override fun onLoggedOut() {
                    if (viewHolderHolder.isSet) {
                        viewHolder.loginField.setText(null)
                        viewHolder.passwordField.setText(null)
                        dismissLogoutDialog()
                        setErrorMessage(null, false)
                        clearCallbacks()
                        refreshDownloadStateInternal(false)
                    }
                }

                override fun onServiceError(
                    throwable: Throwable,
                    isStopped: Boolean,
                ) {
                    // Converts the throwable to an error code and displays it. isStopped only
                    // reaches the application's debug hook.
                    displayErrorState(ThrowableErrors.from(throwable, this@SplashScreenActivity), isStopped)
                }

                // The service's own mode name, when non-empty, overrides the local mode before
                // syncing. A RemoteException keeps the local mode and shows the error. Only
                // RemoteException is caught, so a name that matches no constant lets valueOf's
                // IllegalArgumentException escape this callback.
                override fun onServiceConnected() {
                    var mode = downloadMode
                    val holder = downloadServiceHolder
                    val service = holder.service
                    if (service != null && holder.isBound) {
                        try {
                            val modeName = service.correctDownloadMode()
                            if (modeName != null && modeName.isNotEmpty()) {
                                mode = SplashscreenDownloadMode.valueOf(modeName)
                            }
                        } catch (e: RemoteException) {
                            onError(Result.of(e).error)
                        }
                    }
                    downloadMode = mode
                    syncWithService()
                }

                // Applies the same state change as startDownload for a start that the service
                // reports, without sending anything back to the service.
                override fun onDownloadStarted() {
                    val tutorial = tutorialController
                    if (tutorial.hasTutorial && tutorial.holder != null) {
                        tutorial.show()
                    }
                    state = DownloadState.DOWNLOADING
                    clearCallbacks()
                    animate(ViewAnimationType.ANIMATE)
                }

                // Total-progress events switch render to totalCount and reset lastDownloadCount to
                // 0. The title and text may be null.
                override fun onTotalProgress(
                    title: String?,
                    text: String?,
                    progress: Int,
                ) {
                    if (viewHolderHolder.isSet && state == DownloadState.DOWNLOADING) {
                        isResuming = true
                        totalCount = progress
                        progressText = title
                        downloadStatus = text
                        lastDownloadCount = 0
                        render(ViewAnimationType.ANIMATE, true)
                    }
                }
            }

        /**
         * Terms of use answer: refusing wipes the stored login and password, and accepting
         * resolves credentials and connects. Other buttons are only logged.
         */
        val termsDialogListener: (
            dialog: DialogInterface,
            which: Int,
        ) -> Unit = { _, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> saveCredentials(null, null)
                DialogInterface.BUTTON_POSITIVE -> prepareCredentials(true)
                else -> Log.i("SplashcreenActivity", "Terms of use dialog button not handled")
            }
        }

        /**
         * A confirmed stop only acts while a download is running or paused: a forced update is
         * reverted to its plain mode, then the logout sequence starts. In any other state,
         * confirming does nothing.
         */
        val stopDialogListener: (
            dialog: DialogInterface,
            which: Int,
        ) -> Unit = { _, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {}
                DialogInterface.BUTTON_POSITIVE -> {
                    if (state == DownloadState.DOWNLOADING || state == DownloadState.PAUSED) {
                        resetState()
                        logOut()
                    }
                }
                else -> Log.i("SplashcreenActivity", "Stopp dialog button not handled")
            }
        }

        /**
         * Resumes AppOpeningManager's sequence. finishDownload and syncWithService post it with a
         * 600 ms delay.
         */
        private val openAppCallback: () -> Unit = { appOpeningManager.continueOpening() }

        /**
         * Blank or whitespace-only messages become null, e.g. "  " is stored as null, so render
         * and pause treat them as no message.
         */
        fun setErrorMessage(
            message: String?,
            error: Boolean,
        ) {
            errorMessage = message?.takeIf { !it.isBlank() }
            isError = error
        }

        /**
         * Clears the auth token and stores the pair under LOGIN and PASSWORD. The
         * null-versus-value case also counts as a change. Storing (null, null) over a saved login
         * clears the cache, while the same login with a new password keeps it. Cache clear
         * failures go to onError.
         */
        fun saveCredentials(
            login: String?,
            password: String?,
        ) {
            val storedLogin = AppPreferences.getLogin()
            // A different account invalidates the cached catalog
            if (storedLogin != login) {
                (CacheAccess.instance() as CacheManager)
                    .clear(
                        true,
                        null,
                        { onError(ThrowableErrors.from(it, this@SplashScreenActivity)) },
                    )
            }
            ServiceProvider.authSession!!.token = null
            val editor = AppPreferences.preferences.edit()
            editor.putString("LOGIN", login)
            editor.putString("PASSWORD", password)
            editor.apply()
        }

        /**
         * Marks the download PAUSED. With animate, the paused text is set only when no message is
         * present, so an existing error stays visible. Without animate, the caller renders later.
         */
        fun pause(animate: Boolean = true) {
            state = DownloadState.PAUSED

            if (animate) {
                if (errorMessage == null) {
                    setErrorMessage(
                        ResourceStrings.get(this@SplashScreenActivity, R.string.download_paused),
                        false,
                    )
                }
                animate(ViewAnimationType.ANIMATE)
            }
        }

        /**
         * Needs stored credentials; otherwise an IllegalStateException is displayed. With
         * checkNetwork the network is classified first: online recurses with false, and offline
         * goes through reportError, which also calls AppPreferences.logOut and clears the saved
         * mode.
         */
        fun connectAndDownload(checkNetwork: Boolean) {
            if (hasStoredCredentials()) {
                if (checkNetwork) {
                    when (networkType(this@SplashScreenActivity)) {
                        NetworkType.MOBILE_CONNECTION, NetworkType.OTHER -> connectAndDownload(false)
                        else ->
                            reportError(
                                ThrowableErrors.from(
                                    NoNetworkException(
                                        ResourceStrings.get(
                                            this@SplashScreenActivity,
                                            R.string.sentence_no_network,
                                        ),
                                    ),
                                    this@SplashScreenActivity,
                                ),
                            )
                    }
                } else {
                    setErrorMessage(null, false)
                    val presenter = downloadPresenter
                    // The download starts at once when catalog access choice is off or a secondary
                    // user is already selected. Otherwise the access chooser is shown with a
                    // loading indicator, and the catalog accesses request is scheduled on the
                    // presenter's scheduler.
                    if (!Model.controller().isCatalogAccessChooserEnabled ||
                        DataLayerManager.settings().get(UserSettings.Key.SELECTED_SECONDARY_USER_ID) != null
                    ) {
                        presenter.listener.startDownload()
                    } else {
                        // The user first has to choose a catalog access
                        val loadingIndicator = presenter.loadingIndicator
                        // The indicator renders only on a change from hidden to shown; the render
                        // is posted to its view's queue.
                        val wasHidden = !loadingIndicator.isShown
                        loadingIndicator.isShown = true
                        if (wasHidden) {
                            loadingIndicator.view.post { loadingIndicator.render(false) }
                        }
                        ViewAnimator.of(presenter.accessChooserView(), AnimationType.ALPHA_IN).start()
                        val apiInfo = ApiRegistry.info(APIEndpoint.CATALOG_ACCESSES)
                        // Takes the second element of the first pair that ApiRequests.create
                        // returns for the catalog accesses endpoint.
                        val request = ApiRequests.create(presenter.activity, apiInfo, true).first().second
                        presenter.scheduler.schedule("SD") { presenter.onCatalogAccesses(request) }
                    }
                }
            } else {
                displayErrorState(
                    Result
                        .error(
                            IllegalStateException(
                                "Try to start download without stored credentials",
                            ),
                        ).error,
                )
            }
        }

        /**
         * Decides the next state from credentials, cache state, resumability and network. Example:
         * stored login, mode ALL, a usable cache in REFRESH_RECOMMANDED, nothing to resume and
         * Wi-Fi give needsUpdate true, and the state becomes WAITING_FOR_CONFIRMATION. The same
         * case offline calls finishDownload on the existing cache.
         */
        fun refreshDownloadStateInternal(fromError: Boolean) {
            // With debug tools on and not coming from an error, the application takes over and the
            // screen renders IDLE.
            if (TalrerelApplication.isDebugToolsEnabled() && !fromError) {
                TalrerelApplication.instance()!!.onRefreshRequested(this@SplashScreenActivity)
                state = DownloadState.IDLE
                animate(ViewAnimationType.ANIMATE)
                return
            }
            // Gets the cache state for the current mode's level. The second flag is the negation
            // of the use_screenshot_generation resource.
            val cacheState =
                (CacheAccess.instance() as CacheManager).getState(
                    downloadMode.downloadMode,
                    !this@SplashScreenActivity.resources.getBoolean(R.bool.use_screenshot_generation),
                )
            val noCredentials = !hasStoredCredentials()
            // needsDownload is also true without credentials, but the noCredentials branch handles
            // that case first.
            val needsUpdate = downloadMode == SplashscreenDownloadMode.FORCE_UPDATE || needsDownload(cacheState, true)
            val canResume = downloadServiceHolder.canResume(downloadMode, this@SplashScreenActivity)
            if (noCredentials) {
                prepareCredentials(false)
            } else if (needsUpdate) {
                val isForceUpdate = downloadMode == SplashscreenDownloadMode.FORCE_UPDATE
                // A resumable, non-forced download is either resumed or paused. OFFLINE_MODE
                // outside an error pauses silently, then resumes if any network exists or skips
                // with a toast if none. Other modes, and OFFLINE_MODE after an error, show the
                // paused state.
                if (canResume && !isForceUpdate) {
                    if (downloadMode == SplashscreenDownloadMode.OFFLINE_MODE && !fromError) {
                        pause(false)
                        if (networkType(this@SplashScreenActivity) == NetworkType.NO_NETWORK) {
                            skipWithoutNetwork(downloadMode, R.string.connection_required)
                        } else {
                            onStartResumeClicked()
                        }
                    } else {
                        pause()
                    }
                } else {
                    // Nothing to resume. Online, a usable cache waits for confirmation (a forced
                    // update presses start at once) and an unusable one waits as NOT_USABLE.
                    // Offline, a usable cache is finished, or skipped with the connection_required
                    // toast if forced; an unusable cache waits as NOT_USABLE.
                    when (networkType(this@SplashScreenActivity)) {
                        NetworkType.MOBILE_CONNECTION, NetworkType.OTHER -> {
                            if (cacheState.isUsable) {
                                state = DownloadState.WAITING_FOR_CONFIRMATION
                                if (isForceUpdate) {
                                    onStartResumeClicked()
                                }
                            } else {
                                state = DownloadState.WAITING_FOR_CONFIRMATION_NOT_USABLE
                            }
                            animate(ViewAnimationType.ANIMATE)
                        }
                        else -> {
                            if (cacheState.isUsable) {
                                if (isForceUpdate) {
                                    skipWithoutNetwork(downloadMode, R.string.connection_required)
                                } else {
                                    finishDownload()
                                }
                            } else {
                                state = DownloadState.WAITING_FOR_CONFIRMATION_NOT_USABLE
                                animate(ViewAnimationType.ANIMATE)
                            }
                        }
                    }
                }
            } else {
                // The cache is complete and current, so this goes straight to the finished path.
                finishDownload()
            }
        }

        /**
         * Full render, including the view animation block.
         */
        fun animate(animationType: ViewAnimationType) {
            render(animationType, false)
        }

        /**
         * Maps the controller state onto the views and returns at once when no holder exists.
         * isStartedOrFinishing = true stops after the text, color, buttons and progress, leaving
         * view animations untouched.
         */
        fun render(
            animationType: ViewAnimationType,
            isStartedOrFinishing: Boolean,
        ) {
            if (!viewHolderHolder.isSet) {
                return
            }
            val holder = viewHolder
            val activity = this@SplashScreenActivity
            // If there is serialized login / password data, we display it
            if (hasStoredCredentials()) {
                holder.loginField.setText(AppPreferences.getLogin())
                holder.passwordField.setText(AppPreferences.getPassword())
            }
            var colorId = R.color.splashscreen_text_color
            val message: String?
            var typefaceStyle = Typeface.NORMAL
            // Picks the message. DOWNLOADING shows the progress title. The paused, finished,
            // stored-credential and confirmation states show errorMessage. The other two
            // credential states show the error if there is one, else the hint in its own color and
            // optional bold style. IDLE shows nothing.
            when (state) {
                DownloadState.DOWNLOADING -> {
                    message = progressText
                }
                DownloadState.PAUSED,
                DownloadState.FINISHED,
                DownloadState.STORED_CREDENTIALS,
                DownloadState.WAITING_FOR_CONFIRMATION,
                DownloadState.WAITING_FOR_CONFIRMATION_NOT_USABLE,
                -> {
                    if (isError) {
                        colorId = R.color.red_800
                    }
                    message = errorMessage
                }
                DownloadState.WAITING_CREDENTIALS, DownloadState.DEFAULT_CREDENTIALS -> {
                    val error = errorMessage
                    if (error != null) {
                        if (isError) {
                            colorId = R.color.red_800
                        }
                        message = error
                    } else {
                        colorId = R.color.splashscreen_big_message_hint_color
                        typefaceStyle =
                            if (holder.resources.getBoolean(R.bool.splashscreen_big_message_hint_is_bold)) {
                                Typeface.BOLD
                            } else {
                                Typeface.NORMAL
                            }
                        message = hintText
                    }
                }
                else -> {
                    message = null
                }
            }
            // Text is only set when it changed, since progress events call render often.
            if (holder.currentMessage != message) {
                ViewUtils.setText(holder.messageView, message)
                holder.currentMessage = message
            }

            holder.messageView.setTextColor(
                ColorResources.get(holder.context, colorId),
            )
            // Typeface.create keeps the current family and only swaps the style.
            holder.messageView.typeface = Typeface.create(holder.messageView.typeface, typefaceStyle)

            // Button enabling depends only on state. Login is enabled in the three credential
            // states. Pause/resume is enabled when PAUSED, or when DOWNLOADING with a ready
            // service.
            holder.loginButton.isEnabled =
                when (state) {
                    DownloadState.DEFAULT_CREDENTIALS,
                    DownloadState.STORED_CREDENTIALS,
                    DownloadState.WAITING_CREDENTIALS,
                    -> true

                    else -> false
                }

            holder.pauseResumeButton.isEnabled =
                when (state) {
                    DownloadState.PAUSED -> true
                    DownloadState.DOWNLOADING -> downloadServiceHolder.isReady(activity)
                    else -> false
                }

            // The pause/resume label flips with the state; other states keep whatever label it
            // had.
            when (state) {
                DownloadState.DOWNLOADING ->
                    holder.pauseResumeButton.text =
                        ResourceStrings.ofHolder(holder, R.string.pause)

                DownloadState.PAUSED ->
                    holder.pauseResumeButton.text =
                        ResourceStrings.ofHolder(holder, R.string.resume_download)

                else -> {}
            }

            // Stop is enabled while downloading or paused, except for a running OFFLINE_MODE
            // download. Example: OFFLINE_MODE with PAUSED is enabled, OFFLINE_MODE with
            // DOWNLOADING is not.
            holder.stopButton.isEnabled =
                !(downloadMode == SplashscreenDownloadMode.OFFLINE_MODE && state == DownloadState.DOWNLOADING) &&
                when (state) {
                    DownloadState.DOWNLOADING, DownloadState.PAUSED -> true
                    else -> false
                }

            holder.updateButton.isEnabled =
                state == DownloadState.WAITING_FOR_CONFIRMATION || state == DownloadState.WAITING_FOR_CONFIRMATION_NOT_USABLE

            // Skip is enabled in WAITING_FOR_CONFIRMATION, and in every state while the mode is
            // OFFLINE_MODE.
            holder.skipButton.isEnabled =
                (state == DownloadState.WAITING_FOR_CONFIRMATION) || (downloadMode == SplashscreenDownloadMode.OFFLINE_MODE)

            // Only WAITING_CREDENTIALS lets the user edit the login and password.
            val credentialsEditable = state == DownloadState.WAITING_CREDENTIALS
            holder.loginField.isEnabled = credentialsEditable
            holder.passwordField.isEnabled = credentialsEditable

            // While downloading, the bar shows totalCount or lastDownloadCount depending on
            // isResuming; setup gives it a max of 1000. A value of 0 or below is set with the
            // bar's animation switched off.
            if (state == DownloadState.DOWNLOADING) {
                val progress = if (isResuming) totalCount else lastDownloadCount
                if (progress <= 0) {
                    holder.progressBar.setAnimationEnabled(false)
                }
                holder.progressBar.setProgress(progress)
                if (progress <= 0) {
                    // Now that the progress has reset, animations are enabled again for the next updates
                    holder.progressBar.setAnimationEnabled(true)
                }
                holder.progressText.text = downloadStatus
            }

            if (isStartedOrFinishing) {
                return
            }
            val isOfflineMode = downloadMode == SplashscreenDownloadMode.OFFLINE_MODE
            // True on tablets when the configured units are not ALL. In the three credential
            // states, it sends offlineSwitchLayout through animateOut instead of animateIn.
            val isVisible =
                Configurator.instance().units() != ModelDataLevel.ALL && Colors.isTablet(holder.resources)
            // Animates each view by state. animateIn binds each listed view to the second entry of
            // its pair (ALPHA_OUT or COLLAPSE_HEIGHT), and animateOut binds it to the first
            // (ALPHA_IN or EXPAND_HEIGHT). Example: in DOWNLOADING, pause/resume, stop (skip in
            // OFFLINE_MODE) and the progress views get the first entry, every other listed view
            // the second.
            holder.run {
                when (state) {
                    DownloadState.IDLE ->
                        animateIn(
                            animationType,
                            loginButton,
                            stopButton,
                            updateButton,
                            skipButton,
                            pauseResumeButton,
                            forgotPasswordView,
                            progressBar,
                            progressText,
                            offlineSwitchLayout,
                            loginFieldWrapper,
                            passwordFieldWrapper,
                        )

                    // OFFLINE_MODE swaps the roles of the stop and skip buttons, here and in
                    // PAUSED.
                    DownloadState.DOWNLOADING -> {
                        animateIn(
                            animationType,
                            loginButton,
                            updateButton,
                            if (isOfflineMode) stopButton else skipButton,
                            forgotPasswordView,
                            offlineSwitchLayout,
                            loginFieldWrapper,
                            passwordFieldWrapper,
                        )
                        animateOut(
                            animationType,
                            pauseResumeButton,
                            if (isOfflineMode) skipButton else stopButton,
                            progressBar,
                            progressText,
                        )
                    }

                    DownloadState.PAUSED -> {
                        animateOut(
                            animationType,
                            pauseResumeButton,
                            if (isOfflineMode) skipButton else stopButton,
                        )
                        animateIn(
                            animationType,
                            loginButton,
                            updateButton,
                            if (isOfflineMode) stopButton else skipButton,
                            forgotPasswordView,
                            progressBar,
                            progressText,
                            offlineSwitchLayout,
                            loginFieldWrapper,
                            passwordFieldWrapper,
                        )
                    }

                    DownloadState.FINISHED ->
                        animateIn(
                            animationType,
                            loginButton,
                            offlineSwitchLayout,
                            stopButton,
                            updateButton,
                            pauseResumeButton,
                            skipButton,
                            loginFieldWrapper,
                            passwordFieldWrapper,
                            forgotPasswordView,
                            progressBar,
                            progressText,
                        )

                    DownloadState.WAITING_CREDENTIALS -> {
                        if (isVisible) {
                            animateOut(animationType, offlineSwitchLayout)
                        } else {
                            animateIn(animationType, offlineSwitchLayout)
                        }
                        animateOut(
                            animationType,
                            loginButton,
                            forgotPasswordView,
                            loginFieldWrapper,
                            passwordFieldWrapper,
                        )
                        animateIn(
                            animationType,
                            stopButton,
                            updateButton,
                            pauseResumeButton,
                            skipButton,
                            progressBar,
                            progressText,
                        )
                    }

                    DownloadState.DEFAULT_CREDENTIALS -> {
                        if (isVisible) {
                            animateOut(animationType, offlineSwitchLayout)
                        } else {
                            animateIn(animationType, offlineSwitchLayout)
                        }
                        animateOut(animationType, loginButton)
                        animateIn(
                            animationType,
                            stopButton,
                            pauseResumeButton,
                            updateButton,
                            skipButton,
                            forgotPasswordView,
                            loginFieldWrapper,
                            passwordFieldWrapper,
                            progressBar,
                            progressText,
                        )
                    }

                    DownloadState.STORED_CREDENTIALS -> {
                        if (isVisible) {
                            animateOut(animationType, offlineSwitchLayout)
                        } else {
                            animateIn(animationType, offlineSwitchLayout)
                        }
                        animateOut(animationType, loginButton)
                        animateIn(
                            animationType,
                            stopButton,
                            updateButton,
                            pauseResumeButton,
                            skipButton,
                            forgotPasswordView,
                            progressBar,
                            progressText,
                            loginFieldWrapper,
                            passwordFieldWrapper,
                        )
                    }

                    // WAITING_FOR_CONFIRMATION gives the first entry to both update and skip.
                    // NOT_USABLE below gives it only to update, so skip gets the second entry.
                    DownloadState.WAITING_FOR_CONFIRMATION -> {
                        animateOut(animationType, updateButton, skipButton)
                        animateIn(
                            animationType,
                            loginButton,
                            pauseResumeButton,
                            stopButton,
                            forgotPasswordView,
                            progressBar,
                            progressText,
                            offlineSwitchLayout,
                            loginFieldWrapper,
                            passwordFieldWrapper,
                        )
                    }

                    DownloadState.WAITING_FOR_CONFIRMATION_NOT_USABLE -> {
                        animateOut(animationType, updateButton)
                        animateIn(
                            animationType,
                            loginButton,
                            pauseResumeButton,
                            stopButton,
                            skipButton,
                            forgotPasswordView,
                            progressBar,
                            progressText,
                            offlineSwitchLayout,
                            loginFieldWrapper,
                            passwordFieldWrapper,
                        )
                    }

                    else -> {
                    }
                }
            }
        }

        /**
         * Removes every pending runnable and message on the shared handler, not only the
         * controller's own. The onStart post and the 600 ms refresh and open-app posts are all
         * dropped.
         */
        fun clearCallbacks() {
            handler.removeCallbacksAndMessages(null)
        }

        /**
         * True only when both default strings are non-empty. It then outranks stored credentials
         * in prepareCredentials.
         */
        fun hasDefaultCredentials(): Boolean {
            val login = ResourceStrings.get(this@SplashScreenActivity, R.string.default_login)
            val password = ResourceStrings.get(this@SplashScreenActivity, R.string.default_password)
            return login.isNotEmpty() && password.isNotEmpty()
        }

        /**
         * Checks presence only: an empty stored login still counts as stored. prepareCredentials
         * rejects empty values before connecting.
         */
        fun hasStoredCredentials(): Boolean =
            AppPreferences.getLogin() != null &&
                AppPreferences.getPassword() != null

        /**
         * Picks the credential source by priority: built-in defaults, then stored values (also
         * copied into the fields), then what the user typed. With connect and both values
         * non-empty, it saves them and connects with a network check; otherwise it only renders.
         * Example: WAITING_CREDENTIALS with an empty password field just re-renders.
         */
        fun prepareCredentials(connect: Boolean) {
            state =
                if (hasDefaultCredentials()) {
                    DownloadState.DEFAULT_CREDENTIALS
                } else if (hasStoredCredentials()) {
                    DownloadState.STORED_CREDENTIALS
                } else {
                    DownloadState.WAITING_CREDENTIALS
                }
            val login: String?
            val password: String?
            when (state) {
                DownloadState.WAITING_CREDENTIALS -> {
                    login = viewHolder.loginField.text.toString()
                    password = viewHolder.passwordField.text.toString()
                }
                DownloadState.DEFAULT_CREDENTIALS -> {
                    login = ResourceStrings.get(this@SplashScreenActivity, R.string.default_login)
                    password = ResourceStrings.get(this@SplashScreenActivity, R.string.default_password)
                }
                DownloadState.STORED_CREDENTIALS -> {
                    login = AppPreferences.getLogin()
                    password = AppPreferences.getPassword()
                    viewHolder.loginField.setText(login)
                    viewHolder.passwordField.setText(password)
                }
                else -> {
                    onError(
                        Result.error(IllegalStateException("Try to save credentials in state : ${state!!.name}")).error,
                    )
                    return
                }
            }
            if (login != null && login.isNotEmpty() && password != null && password.isNotEmpty()) {
                if (connect) {
                    saveCredentials(login, password)
                    connectAndDownload(true)
                } else {
                    animate(ViewAnimationType.ANIMATE)
                }
            } else {
                animate(ViewAnimationType.ANIMATE)
            }
        }

        /**
         * Missing credentials or an unusable cache always require a download. A usable cache
         * requires one only when checkRefresh is set and the state is REFRESH_RECOMMANDED.
         * Example: a usable REFRESH_RECOMMANDED cache gives true with checkRefresh and false
         * without.
         */
        fun needsDownload(
            cacheState: CacheState,
            checkRefresh: Boolean,
        ): Boolean {
            if (!hasStoredCredentials()) {
                return true
            }
            if (!cacheState.isUsable) {
                return true
            }
            return checkRefresh && cacheState == CacheState.REFRESH_RECOMMANDED
        }

        /**
         * Ends the flow and opens the app. It is accepted from IDLE and WAITING_FOR_CONFIRMATION,
         * where credentials are re-saved under the same login so the cache is kept, and from
         * DOWNLOADING. Any other state is reported and left unchanged.
         */
        fun finishDownload() {
            setErrorMessage(null, false)
            when (state) {
                DownloadState.IDLE, DownloadState.WAITING_FOR_CONFIRMATION ->
                    saveCredentials(AppPreferences.getLogin(), AppPreferences.getPassword())
                DownloadState.DOWNLOADING -> setErrorMessage(null, false)
                else -> {
                    onError(Result.error(IllegalStateException("Finished in state : ${state!!.name}")).error)
                    return
                }
            }
            state = DownloadState.FINISHED
            AppPreferences.setLastCheckTime(0L)
            clearCallbacks()
            // The cache is re-checked for the configured default level rather than the current
            // mode, and without the refresh check. If it still needs a download, credentials are
            // wiped, which clears the cache when a login was stored. The generic error is then
            // shown and the credential prompt returns.
            val cacheState = (CacheAccess.instance() as CacheManager).getState(default().downloadMode, true)
            if (needsDownload(cacheState, false)) {
                state = DownloadState.IDLE
                saveCredentials(null, null)
                setErrorMessage(ResourceStrings.get(this@SplashScreenActivity, R.string.error_generic), true)
                prepareCredentials(false)
                return
            }
            clearCallbacks()
            // Opens the app after 600 ms and renders the FINISHED layout in the meantime. A
            // clearCallbacks before then cancels the opening.
            handler.postDelayed({ openAppCallback() }, 600L)
            animate(ViewAnimationType.ANIMATE)
        }

        /**
         * Only FORCE_UPDATE and OFFLINE_MODE may continue without network. A long toast is shown,
         * and the state is set to IDLE so that finishDownload accepts it. Any other mode throws
         * IllegalArgumentException.
         */
        fun skipWithoutNetwork(
            mode: SplashscreenDownloadMode,
            @StringRes messageId: Int,
        ) {
            when (mode) {
                SplashscreenDownloadMode.FORCE_UPDATE, SplashscreenDownloadMode.OFFLINE_MODE -> {
                    Toast.makeText(
                        this@SplashScreenActivity,
                        ResourceStrings.get(this@SplashScreenActivity, messageId),
                        Toast.LENGTH_LONG,
                    ).show()
                    state = DownloadState.IDLE
                    finishDownload()
                }
                else -> throw IllegalArgumentException("Unsupported download mode : $mode")
            }
        }

        /**
         * Aligns the screen with the bound service once it connects. The layout must exist first:
         * while the root has zero width, this re-runs after layout.
         */
        fun syncWithService() {
            // Wait for the layout before restoring the screen state
            if (viewHolder.root.width <= 0) {
                ViewUtils.waitForLayout(viewHolder.root) { syncWithService() }
                return
            }
            // A logout request in the intent is consumed once: removing the extra keeps later
            // syncs from repeating it. The screen then shows the logout dialog, asks the service
            // to log out and renders IDLE.
            if (intent.hasExtra(packageName + "LOGOUT_MODE")) {
                intent.removeExtra(packageName + "LOGOUT_MODE")
                showLogoutDialog()
                val holder = downloadServiceHolder
                val service = holder.service
                if (service != null && holder.isBound) {
                    try {
                        service.logOut()
                    } catch (e: RemoteException) {
                        reportError(Result.of(e).error)
                    }
                }
                state = DownloadState.IDLE
                animate(ViewAnimationType.INSTANT)
                return
            }
            val holder = downloadServiceHolder
            var service = holder.service
            // While the service is still logging out, only the dialog is shown and nothing else is
            // synced. A RemoteException counts as not logging out.
            val isLoggingOut =
                if (service != null && holder.isBound) {
                    try {
                        service.isLoggingOut()
                    } catch (e: RemoteException) {
                        onError(Result.of(e).error)
                        false
                    }
                } else {
                    false
                }
            if (isLoggingOut) {
                showLogoutDialog()
                return
            }
            dismissLogoutDialog()
            service = holder.service
            val isDownloading =
                if (service != null && holder.isBound) {
                    try {
                        service.isDownloading()
                    } catch (e: RemoteException) {
                        onError(Result.of(e).error)
                        false
                    }
                } else {
                    false
                }
            // A running download takes over. If the service is idle but the local state still says
            // DOWNLOADING, the download ended while the screen was away. A needed, resumable
            // download becomes PAUSED with the retry message, a needed one that cannot resume
            // triggers logout and an error, and a complete cache finishes.
            if (isDownloading) {
                state = DownloadState.DOWNLOADING
            } else if (state == DownloadState.DOWNLOADING) {
                val cacheState = (CacheAccess.instance() as CacheManager).getState(downloadMode.downloadMode, false)
                if (needsDownload(cacheState, false)) {
                    if (downloadServiceHolder.canResume(downloadMode, this@SplashScreenActivity)) {
                        pause(false)
                        if (errorMessage == null) {
                            setErrorMessage(
                                ResourceStrings.get(this@SplashScreenActivity, R.string.check_connection_and_retry),
                                true,
                            )
                        }
                        animate(ViewAnimationType.INSTANT)
                    } else {
                        logOut()
                        val result =
                            Result.failure(IllegalStateException("Service is ready, needs download but cannot resume"))
                        result.setMessage(
                            ResourceStrings.get(this@SplashScreenActivity, R.string.check_connection_and_retry),
                        )
                        displayErrorState(result.error)
                    }
                } else {
                    finishDownload()
                }
                return
            }
            // Otherwise progress is pulled from the service. Each call re-reads holder.service and
            // falls back to false, 0, 0 with empty text, or a null title when unbound or on
            // RemoteException.
            service = holder.service
            isResuming =
                if (service != null && holder.isBound) {
                    try {
                        service.isResuming()
                    } catch (e: RemoteException) {
                        onError(Result.of(e).error)
                        false
                    }
                } else {
                    false
                }
            service = holder.service
            totalCount =
                if (service != null && holder.isBound) {
                    try {
                        service.totalProgress()
                    } catch (e: RemoteException) {
                        onError(Result.of(e).error)
                        0
                    }
                } else {
                    0
                }
            val lastDownloadQuantity: Tuple<Int, String> =
                run {
                    val currentService = holder.service
                    if (currentService != null && holder.isBound) {
                        try {
                            return@run Tuple(currentService.lastDownloadQuantity(), currentService.lastDownloadText())
                        } catch (e: RemoteException) {
                            onError(Result.of(e).error)
                        }
                    }
                    Tuple(0, "")
                }
            lastDownloadCount = lastDownloadQuantity.first
            downloadStatus = lastDownloadQuantity.second
            service = holder.service
            var title: String? = null
            if (service != null && holder.isBound) {
                try {
                    title = service.currentTitle()
                } catch (e: RemoteException) {
                    onError(Result.of(e).error)
                }
            }
            progressText = title
            // IDLE schedules a fresh state decision and FINISHED schedules the app opening, both
            // after 600 ms. Every state renders instantly, without animation.
            when (state) {
                DownloadState.IDLE -> {
                    handler.postDelayed({ refreshDownloadStateInternal(false) }, 600L)
                    animate(ViewAnimationType.INSTANT)
                }
                DownloadState.FINISHED -> {
                    handler.postDelayed({ openAppCallback() }, 600L)
                    animate(ViewAnimationType.INSTANT)
                }
                else -> animate(ViewAnimationType.INSTANT)
            }
        }

        /**
         * One button with three meanings. It pauses a running download, resumes a paused one
         * without a network check, or starts from a confirmation state with a network check. Any
         * other state is reported as an error.
         */
        fun onStartResumeClicked() {
            setErrorMessage(null, false)
            when (state) {
                DownloadState.DOWNLOADING -> {
                    pauseDownload()
                    pause()
                }
                DownloadState.PAUSED -> connectAndDownload(false)
                DownloadState.WAITING_FOR_CONFIRMATION,
                DownloadState.WAITING_FOR_CONFIRMATION_NOT_USABLE,
                -> connectAndDownload(true)
                else ->
                    onError(
                        Result.error(IllegalStateException("Start/resume button clicked in state : ${state!!.name}")).error,
                    )
            }
        }

        /**
         * Tells the service to stop running when it is bound, and cancels pending posts either
         * way.
         */
        fun pauseDownload() {
            val holder = downloadServiceHolder
            val service = holder.service
            if (service != null && holder.isBound) {
                try {
                    service.setDownloadRunning(false)
                } catch (e: RemoteException) {
                    onError(Result.of(e).error)
                }
            }
            clearCallbacks()
        }

        // A forced update falls back to the mode matching its download level
        fun resetState() {
            // Only FORCE_UPDATE changes. Example: startDownload with the switch off and configured
            // units REQUIRED sets FORCE_UPDATE's level to REQUIRED, so this maps it to
            // REQUIRED_ONLY. A level outside the four handled ones throws.
            val mode = downloadMode
            if (mode == SplashscreenDownloadMode.FORCE_UPDATE) {
                downloadMode =
                    when (mode.downloadMode) {
                        ModelDataLevel.ALL -> SplashscreenDownloadMode.ALL
                        ModelDataLevel.REQUIRED -> SplashscreenDownloadMode.REQUIRED_ONLY
                        ModelDataLevel.REQUIRED_WITH_PHOTOS -> SplashscreenDownloadMode.REQUIRED_WITH_PHOTOS
                        ModelDataLevel.REQUIRED_WITH_MINIMAL_DATA -> SplashscreenDownloadMode.REQUIRED_WITH_MINIMAL_DATA
                        else ->
                            throw IllegalArgumentException(
                                "Unsupported download mode : ${downloadMode.downloadMode}",
                            )
                    }
            }
        }
    }

    /**
     * Screen states used by the controller. render keys messages, enabled buttons and view
     * animations on them, and onSaveInstanceState stores the current one.
     */
    enum class DownloadState {
        IDLE,
        WAITING_CREDENTIALS,
        DEFAULT_CREDENTIALS,
        STORED_CREDENTIALS,
        WAITING_FOR_CONFIRMATION,
        WAITING_FOR_CONFIRMATION_NOT_USABLE,
        PAUSED,
        DOWNLOADING,
        FINISHED,
    }

    /**
     * Looks up the splash views lazily. Animated views register their pair in animationMap when
     * first read. The arguments of animateIn and animateOut are read before the call, so a
     * registered view is always in the map at lookup; unregistered views, such as the fields
     * themselves, are skipped.
     */
    class SplashScreenViewHolder(
        view: View,
    ) : BaseViewHolder(view) {
        /**
         * Last text set on messageView. render compares against it to avoid setting identical text
         * again.
         */
        var currentMessage: String? = null

        val messageView: TalrerelTextView by lazy {
            findView(R.id.splashscreen_message) as TalrerelTextView
        }
        val progressBar: TalrerelProgressBar by lazy {
            (findView(R.id.splashscreen_progressbar) as TalrerelProgressBar).also {
                // Height pairs go to views that take vertical space; the buttons below use alpha
                // pairs.
                animationMap[it] = Pair(AnimationType.EXPAND_HEIGHT, AnimationType.COLLAPSE_HEIGHT)
            }
        }
        val progressText: TalrerelTextView by lazy {
            (findView(R.id.splashscreen_progressbar_text) as TalrerelTextView).also {
                animationMap[it] = Pair(AnimationType.EXPAND_HEIGHT, AnimationType.COLLAPSE_HEIGHT)
            }
        }
        val loginFieldWrapper: View by lazy {
            findView(R.id.login_field_wrapper).also {
                animationMap[it] = Pair(AnimationType.EXPAND_HEIGHT, AnimationType.COLLAPSE_HEIGHT)
            }
        }
        val loginField: EditText by lazy { findView(R.id.login_field) as EditText }
        val offlineSwitchLayout: View by lazy {
            findView(R.id.splashscreen_offlinemode_switch_layout).also {
                animationMap[it] = Pair(AnimationType.EXPAND_HEIGHT, AnimationType.COLLAPSE_HEIGHT)
            }
        }
        val offlineSwitch: SwitchCompat by lazy { findView(R.id.splashscreen_offlinemode_switch) as SwitchCompat }
        val loginNextButton: View by lazy { findView(R.id.login_next_button) }
        val passwordFieldWrapper: View by lazy {
            findView(R.id.password_field_wrapper).also {
                animationMap[it] = Pair(AnimationType.EXPAND_HEIGHT, AnimationType.COLLAPSE_HEIGHT)
            }
        }
        val passwordField: EditText by lazy { findView(R.id.password_field) as EditText }
        val passwordNextButton: View by lazy { findView(R.id.password_next_button) }
        val forgotPasswordView: TextView by lazy {
            (findView(R.id.splashscreen_forgotten_password) as TextView).also {
                animationMap[it] = Pair(AnimationType.EXPAND_HEIGHT, AnimationType.COLLAPSE_HEIGHT)
            }
        }
        val loginButton: Button by lazy {
            (findView(R.id.login_button) as Button).also {
                animationMap[it] = Pair(AnimationType.ALPHA_IN, AnimationType.ALPHA_OUT)
            }
        }
        val pauseResumeButton: Button by lazy {
            (findView(R.id.pause_resume_button) as Button).also {
                animationMap[it] = Pair(AnimationType.ALPHA_IN, AnimationType.ALPHA_OUT)
            }
        }
        val updateButton: Button by lazy {
            (findView(R.id.update_button) as Button).also {
                animationMap[it] = Pair(AnimationType.ALPHA_IN, AnimationType.ALPHA_OUT)
            }
        }
        val skipButton: Button by lazy {
            (findView(R.id.skip_button) as Button).also {
                animationMap[it] = Pair(AnimationType.ALPHA_IN, AnimationType.ALPHA_OUT)
            }
        }
        val stopButton: Button by lazy {
            (findView(R.id.stop_button) as Button).also {
                animationMap[it] = Pair(AnimationType.ALPHA_IN, AnimationType.ALPHA_OUT)
            }
        }

        // First animation of each pair shows the view, second one hides it
        private val animationMap: MutableMap<View, Pair<AnimationType, AnimationType>> = LinkedHashMap()

        /**
         * Gives the progress bar a max of 1000. The forgot-password view gets a link only when the
         * splaschscreen_display_password_reset flag is set, and empty text otherwise. All five
         * buttons are underlined when the resource asks for it.
         */
        override fun setup(savedInstanceState: Bundle?) {
            progressBar.setMax(1000)
            forgotPasswordView.text =
                if (resources.getBoolean(R.bool.splaschscreen_display_password_reset)) {
                    "<a href=\"SITE_ENDPOINT/users/password/new\">" +
                        ResourceStrings.ofHolder(this, R.string.forgot_password) + "</a>"
                } else {
                    ""
                }
            if (resources.getBoolean(R.bool.splashscreen_underline_button)) {
                loginButton.paintFlags = loginButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                pauseResumeButton.paintFlags = pauseResumeButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                stopButton.paintFlags = stopButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                updateButton.paintFlags = updateButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                skipButton.paintFlags = skipButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
        }

        /**
         * Binds each registered view to the second animation of its pair with the given animation
         * type. Views without an entry are skipped.
         */
        fun animateIn(
            animationType: ViewAnimationType,
            vararg views: View,
        ) {
            views.forEach {
                val animationPair = animationMap[it] ?: return@forEach
                ViewAnimator.bind(it, animationPair.second, animationType)
            }
        }

        /**
         * Binds each registered view to the first animation of its pair. Views without an entry
         * are skipped.
         */
        fun animateOut(
            animationType: ViewAnimationType,
            vararg views: View,
        ) {
            views.forEach {
                val animationPair = animationMap[it] ?: return@forEach
                ViewAnimator.bind(it, animationPair.first, animationType)
            }
        }
    }

    /**
     * The names serve as fragment tags, so the lookups in onCreate and in the dialog helpers must
     * use the same constant.
     */
    enum class DialogTag {
        DOWNLOAD_STOP_DIALOG,
        LOGOUT_DIALOG,
        TERMS_OF_USE_DIALOG,
    }

    /**
     * Screen-level download modes, each tied to a ModelDataLevel. downloadMode is a var on a
     * singleton constant, so startDownload's rewrite of FORCE_UPDATE's level lasts for the
     * process. isUpdate is true only for FORCE_UPDATE.
     */
    enum class SplashscreenDownloadMode(
        var downloadMode: ModelDataLevel,
        val isUpdate: Boolean = false,
    ) {
        ALL(ModelDataLevel.ALL),
        FORCE_UPDATE(ModelDataLevel.ALL, true),
        OFFLINE_MODE(ModelDataLevel.ALL),
        REQUIRED_ONLY(ModelDataLevel.REQUIRED),
        REQUIRED_WITH_MINIMAL_DATA(ModelDataLevel.REQUIRED_WITH_MINIMAL_DATA),
        REQUIRED_WITH_PHOTOS(ModelDataLevel.REQUIRED_WITH_PHOTOS),
    }

    companion object {
        /**
         * Restarts the splash screen in a new, cleared task, with the given mode as a serializable
         * extra. The key matches the one onCreate reads, though a mode saved in preferences still
         * takes priority there.
         */
        fun start(
            activity: Activity,
            downloadMode: SplashscreenDownloadMode = default(),
        ) {
            val startIntent = Intent(activity, SplashScreenActivity::class.java)
            startIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startIntent.putExtra(activity.packageName + "DOWNLOAD_MODE", downloadMode)
            activity.startActivity(startIntent)
        }

        /**
         * Maps the configured units to a mode. ALL, REQUIRED, REQUIRED_WITH_MINIMAL_DATA and
         * REQUIRED_WITH_PHOTOS each have one; any other level throws IllegalArgumentException.
         */
        private fun default(): SplashscreenDownloadMode =
            when (Configurator.instance().units()) {
                ModelDataLevel.ALL -> SplashscreenDownloadMode.ALL
                ModelDataLevel.REQUIRED -> SplashscreenDownloadMode.REQUIRED_ONLY
                ModelDataLevel.REQUIRED_WITH_MINIMAL_DATA -> SplashscreenDownloadMode.REQUIRED_WITH_MINIMAL_DATA
                ModelDataLevel.REQUIRED_WITH_PHOTOS -> SplashscreenDownloadMode.REQUIRED_WITH_PHOTOS
                else ->
                    throw IllegalArgumentException(
                        "Unsupported download mode : ${Configurator.instance().units()}",
                    )
            }

        /**
         * Preference key holding a saved mode name, which onCreate parses with valueOf.
         */
        const val DOWNLOAD_MODE_ID = "DOWNLOAD_MODE_ID"
        /**
         * Preference key for the download-all switch, read by onCreate and startDownload.
         */
        const val DOWNLOAD_ALL_SWITCH = "DOWNLOAD_ALL_SWITCH"
        /**
         * Bundle key for the saved DownloadState.
         */
        const val CURRENT_STATE_KEY = "CURRENT_STATE_KEY"
        /**
         * Delay in milliseconds before the runnable posted in onStart runs.
         */
        private const val WAIT_DELAY: Long = 100
    }
}
