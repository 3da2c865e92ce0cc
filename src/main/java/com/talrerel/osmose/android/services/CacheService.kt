/*
 * Runs a bound background service that fills the local cache in three phases: API endpoints
 * refreshed one after another, a post-process step, then the document files. A client talks to it
 * through the AIDL binder and can register one ServiceCallback for progress, completion and error
 * events. invokeStartDownload picks the phase from the stored cache status; refreshApi hands each
 * finished endpoint to onEndpointRefreshed, the last one leads to invokeStartPostProcess, that
 * starts invokeStartFilesDownload, and the whole run ends in onFilesDownloaded. Progress goes
 * through updateSyncProgress and reportProgress into fields that the binder getters, the callback
 * and a notification read. Every failure ends in onDownloadFailed, and the shared flags it and
 * invokeStopSync reset (filesMode, postProcessPending, currentEndpoint, apiDownloadActive) decide
 * where the next start resumes.
 */
package com.talrerel.osmose.android.services

import aidl.ServiceApi
import aidl.ServiceCallback
import android.app.Service
import android.content.Intent
import android.database.sqlite.SQLiteConstraintException
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.os.StatFs
import android.util.Log
import androidx.core.util.Pair
import app.cache.CacheDatabase
import cache.CacheState as CacheStatus
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity
import com.talrerel.osmose.android.api.ApiSession
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.enums.api.ApiCallMode
import com.talrerel.osmose.core.model.enums.api.ApiType
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import com.talrerel.osmose.core.model.exceptions.BadVersionException
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import com.talrerel.osmose.core.model.objects.server.Date
import converters.DateMappers
import database.DatabaseManager
import app.api.ApiEndpointInfo
import app.api.CacheDownloader
import downloader.DownloadState
import downloader.FileProgressTracker
import downloader.ProgressListener
import errors.ErrorListener
import errors.ServiceError
import exceptions.AuthException
import exceptions.ExceptionUnwrapper
import exceptions.FatalApiException
import exceptions.HttpException
import exceptions.InvalidDataException
import exceptions.NotEnoughSpaceException
import exceptions.RetryException
import helpers.ErrorMapper
import app.resources.ResourceStrings
import app.configuration2.DisposableManager
import downloader.DocumentDownloader as Downloader
import jobs.ErrorPolicy
import app.configuration2.JobManager
import downloader.DocumentDownloader as RxUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import loaders.ApiLoader
import loaders.DateObjectsSource
import mappers.ListMappers
import mappers.RemoveCallMapper
import app.configuration4.ModelDataLevel as DownloadMode
import notifications.DownloadNotifier
import notifications.LogoutJob
import preferences.AppPreferences
import providers.CacheProvider
import providers.DataProviderHolder
import app.settings.AppParameters
import tasks.BoundMapper
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max
import kotlin.math.min
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.functions.Functions

/**
 * onError and reportProgress are this class's overrides of ErrorListener and ProgressListener;
 * both run only on the main thread in the flows shown here.
 */
class CacheService : Service(), ErrorListener, ProgressListener {
    private val binder = ServiceBinder()
    /**
     * Holds the running download job, keyed by the endpoint being refreshed or by SyncEvent.FILES;
     * invokeStopSync and onDownloadFailed clear it to stop the current work.
     */
    private val jobQueue = DisposableManager()
    /**
     * Holds only the logout job. invokeStopSync does not clear it, so a logout survives the stop
     * it triggers itself; only task removal and destruction clear it.
     */
    private val eventQueue = DisposableManager()
    private val mainScope = MainScope()
    /**
     * Runs the post-process coroutine, and cancelAll stops it on stop, failure and destroy.
     */
    private val coroutineScope = JobManager(mainScope)
    /**
     * Main-thread handler that drives the retry countdown in retryDownload;
     * removeCallbacksAndMessages(null) drops every pending countdown step at once.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * True while the API or post-process phase reports progress (updateSyncProgress), false during
     * the byte-counted file phase (reportProgress).
     */
    private var syncing = false
    /**
     * Keep track if the entire download process is running.
     */
    private var downloading = false
    /**
     * Read as tenths of a percent: the text divides it by ten, and the finished notification fills
     * 1000 of 1000.
     */
    private var progress = 0
    private var progressText: String? = null
    private var statusText: String? = null
    private var callback: ServiceCallback? = null
    /**
     * Set once the post-process step has started running.
     */
    private var postProcessing = false
    /**
     * Set while the post-process step still has to be completed.
     */
    private var postProcessPending = false
    /**
     * Consecutive failures in the API phase; more than three stop the immediate restarts, and a
     * completed endpoint sets it back to zero.
     */
    internal var retryCount = 0
    /**
     * Time of the first failure in the current series of automatic retries; countdowns run only
     * within ten minutes of it.
     */
    private var retryWindowStart: Long? = null
    /**
     * Endpoint being refreshed. It is kept after a stop or a recoverable failure, so
     * hasDownloadPending reports true and the next start resumes from it.
     */
    internal var currentEndpoint: APIEndpoint? = null
    private var notifier: DownloadNotifier? = null
    /**
     * True from the start of an API download until post process finishes or the run is stopped or
     * fails; several steps delete the partial endpoint data only while it is set.
     */
    private var apiDownloadActive = false
    /**
     * False while endpoints are being refreshed, true once all of them are done. prepareDownload
     * and invokeStartDownload use it to choose between the API and file phases.
     */
    internal var filesMode = false
    internal var loggingOut = false
    /**
     * Cleared by setDownloading(false), so code that still needs the mode after a stop must read
     * it first.
     */
    private var downloadMode: SplashScreenActivity.SplashscreenDownloadMode? = null
    /**
     * Last determinate progress from updateSyncProgress, or 0 while the bar is indeterminate.
     */
    private var syncProgress = 0
    /**
     * Time of the last failure; invokeStartDownload compares it with now to drop a stale partial
     * endpoint.
     */
    private var lastFailureTime: Long? = null
    /** The last failure, the cause the automatic retries report. */
    private var lastFailure: Throwable? = null

    private inner class ServiceBinder : ServiceApi.Stub() {
        /**
         * Forgets the callback only if it is the one registered, so a stale client cannot remove a
         * newer client's callback.
         */
        override fun unregisterCallback(callback: ServiceCallback) {
            if (this@CacheService.callback == callback) {
                this@CacheService.callback = null
            }
        }

        /**
         * Only one callback is held, and a new registration replaces the previous one.
         */
        override fun registerCallback(callback: ServiceCallback) {
            this@CacheService.callback = callback
        }

        /**
         * A manual start drops any pending countdown and opens a fresh retry window before
         * starting.
         */
        override fun startDownload(downloadMode: String) {
            clearRetryWindow()
            invokeStartDownload(SplashScreenActivity.SplashscreenDownloadMode.valueOf(downloadMode))
        }

        /**
         * An endpoint still set means an interrupted API download. Otherwise the stored status for
         * the mode's data level decides, and only files still to fetch or a pending post process
         * count as pending.
         */
        override fun hasDownloadPending(downloadMode: String): Boolean {
            if (currentEndpoint != null) {
                return true
            }
            val status = (CacheProvider.store() as CacheDatabase).getStatus(
                SplashScreenActivity.SplashscreenDownloadMode.valueOf(downloadMode).downloadMode,
                false
            )
            return status == CacheStatus.FILES_TO_DOWNLOAD || status == CacheStatus.NEEDS_POST_PROCESS
        }

        // this@CacheService: inside the binder the bare names are its own getters.
        override fun getSyncProgress(): Int {
            return this@CacheService.syncProgress
        }

        override fun getProgress(): Int = this@CacheService.progress

        override fun getStatusText(): String? = this@CacheService.statusText

        override fun getProgressText(): String? = this@CacheService.progressText

        override fun logout() {
            this@CacheService.logout()
        }

        override fun isSyncing(): Boolean = syncing

        override fun isDownloading(): Boolean = downloading

        override fun isLoggingOut(): Boolean = loggingOut
        /**
         * setDownloading(false) clears the mode, so a stopped or failed download reports no mode
         * here.
         */
        override fun getDownloadMode(): String = this@CacheService.downloadMode?.name ?: ""
        override fun isDownloadRunning(): Boolean = this@CacheService.isDownloadRunning()
        override fun stopSync(deleteData: Boolean) {
            invokeStopSync(deleteData)
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        notifier = DownloadNotifier(this)
        super.onCreate()
        Log.d("CacheService", "Service created")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The intent is not read. The service does its work only through the binder, and the
        // return value asks the system to redeliver the intent after a restart.
        return START_REDELIVER_INTENT
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        Log.d("CacheService", "Service task removed")
        // Deletes the data only when a download was running and the required data level is still
        // empty, so a first install that never completed leaves nothing half-filled; otherwise the
        // partial state is kept for a resume.
        invokeStopSync(
            downloading && (CacheProvider.store() as CacheDatabase)
                .getStatus(DownloadMode.REQUIRED, true) == CacheStatus.EMPTY
        )
        eventQueue.clear()
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        Log.d("CacheService", "Service destroyed")
        invokeStopSync(
            downloading && (CacheProvider.store() as CacheDatabase)
                .getStatus(DownloadMode.REQUIRED, true) == CacheStatus.EMPTY
        )
        eventQueue.clear()
        /* Cancel jobs */
        coroutineScope.cancelAll()
        mainScope.cancel()
        super.onDestroy()
    }

    override fun onError(error: ServiceError.Report) {
        // Records the report, then turns the ongoing notification (id 1) into a dismissable
        // "download failed" one; it does nothing more if no notification builder exists yet.
        error.record()
        val downloadNotifier = notifier!!
        downloadNotifier.connected = true
        // Locks the notifier so this rebuild does not interleave with other code that changes the
        // same builder under the same lock.
        synchronized(downloadNotifier) {
            val builder = downloadNotifier.builder
            if (builder != null) {
                builder.setContentTitle(ResourceStrings.getString(this, R.string.download_failed))
                    .setContentText("")
                    .setProgress(0, 0, false)
                    .setAutoCancel(true)
                    .setOngoing(false)
                val manager = downloadNotifier.getNotificationManager(this)
                manager.notify(1, downloadNotifier.builder!!.build())
            }
        }
    }

    private fun clearRetryWindow() {
        // Passing null removes every pending callback and message of this handler, which includes
        // any scheduled retryDownload step.
        handler.removeCallbacksAndMessages(null)
        retryWindowStart = null
    }

    private fun logout() {
        val now = System.currentTimeMillis()
        loggingOut = true
        // When the job finishes it stops the sync, deletes all data and resets the user
        // (invokeStopSync(true)), then clears the logging-out flag.
        eventQueue.start(SyncEvent.LOGOUT, LogoutJob(this, now) { invokeStopSync(true); loggingOut = false })
    }

    internal fun onFilesDownloaded() {
        // End of the whole pipeline: it clears every phase flag, the saved download size and the
        // stored download mode, so the next start is treated as new.
        setDownloading(false)
        // The files are all there: the next download (an update) starts from the API again.
        filesMode = false
        apiDownloadActive = false
        postProcessing = false
        postProcessPending = false
        resetSyncState()
        AppPreferences.setDownloadSize(0L)
        AppParameters.setDownloadMode(applicationContext, null)
        val currentCallback = callback
        var notified = false
        if (currentCallback != null) {
            // A dead client throws RemoteException, and the code then treats the completion as not
            // delivered.
            notified = try {
                currentCallback.onDownloadComplete()
                true
            } catch (e: RemoteException) {
                false
            }
        }
        val downloadNotifier = notifier!!
        // A client that received the event handles it, so the notification is simply dismissed.
        // Without a client the notification itself shows completion with a full bar and the
        // service stops itself.
        if (notified) {
            downloadNotifier.dismiss(this, true)
        } else {
            downloadNotifier.connected = false
            synchronized(downloadNotifier) {
                val builder = downloadNotifier.builder
                if (builder != null) {
                    builder.setContentTitle(ResourceStrings.getString(this, R.string.download_complete))
                        .setContentText("")
                        .setProgress(1000, 1000, false)
                        .setAutoCancel(true)
                        .setOngoing(false)
                    val manager = downloadNotifier.getNotificationManager(this)
                    manager.notify(1, downloadNotifier.builder!!.build())
                }
            }
            downloadNotifier.finish(this, false)
            stopSelf()
        }
    }

    fun retryDownload(mode: SplashScreenActivity.SplashscreenDownloadMode, step: Int) {
        // A countdown of ten one-second steps. Step 0 reports 10 remaining, step 9 reports 1, and
        // step 10 (0 remaining) restarts the download; clearRetryWindow or invokeStopSync can
        // cancel any pending step.
        val remainingSteps = 10 - step
        val builder = StringBuilder("Automatic retry for : ")
        val endpoint = currentEndpoint
        // The label names the phase that failed: the endpoint while the API phase runs, otherwise
        // post process or the file download. It is only logged when the restart happens.
        if (apiDownloadActive && endpoint != null) {
            builder.append(endpoint.name)
        } else if (postProcessing) {
            builder.append("Post process")
        } else {
            builder.append("File download\u00b2")
        }
        val message = builder.toString()
        if (remainingSteps == 0) {
            handler.post { Log.d("CacheService", message); invokeStartDownload(mode) }
        } else {
            // Each step sends the client a non-fatal RetryException carrying the number of steps
            // left and the last failure as its cause, for the client to show.
            val retryError = RetryException("Retrying error, step $step")
            retryError.remainingRetries = remainingSteps
            retryError.cause = lastFailure
            showError(retryError, false)
            // Next attempt one second later
            handler.postDelayed({ retryDownload(mode, step + 1) }, 1000L)
        }
    }

    /**
     * Picks the phase to resume, sets the shared DownloadState for it and returns the starting
     * progress. The two sizes are used only for the documents step. It needs downloadMode to be
     * set, which invokeStartDownload does.
     */
    private fun prepareDownload(savedDocumentSize: Long?, alreadyDownloadedDocuments: Long?): Int {
        val step: DownloadState.DownloadStep
        if (!filesMode) {
            step = DownloadState.DownloadStep.API
            // The step values are stored on the step constant itself, and the API phase resumes at
            // the interrupted endpoint or starts at the first one.
            step.nextEndpoint = currentEndpoint ?: CacheDownloader.endpoints().first()
        } else if (postProcessPending) {
            step = DownloadState.DownloadStep.POST_PROCESS
        } else {
            step = DownloadState.DownloadStep.DOCUMENTS
            step.savedDocumentSize = savedDocumentSize
            step.alreadyDownloadedDocuments = alreadyDownloadedDocuments
        }
        val update = downloadMode!!.isUpdate
        val fullDownload = AppPreferences.getBoolean(this, "FULL_DOWNLOAD")
        val dataMode = downloadMode!!.downloadMode
        // Progress is estimated for a full minimal-data download with cached JSON, outside updates
        DownloadState.useEstimatedMode = !(update or !fullDownload) and
                Model.controller().isCachedJsonEnabled and
                (dataMode == DownloadMode.REQUIRED_WITH_MINIMAL_DATA)
        if (!DownloadState.useEstimatedMode) {
            // Classic mode starts the progress state from scratch; estimated mode keeps the
            // accumulated state so progress carries on across phases.
            DownloadState.reset()
        }
        when (step) {
            DownloadState.DownloadStep.API -> {
                val nextEndpoint = requireNotNull(step.nextEndpoint) {
                    "Cannot prepare download for api step without an endpoint to start with !"
                }
                DownloadState.selectEndpoint(nextEndpoint)
                DownloadState.stepBase = 0
                DownloadState.documentSize = 0L
                DownloadState.downloadedDocumentSize = 0L
                DownloadState.update()
            }
            DownloadState.DownloadStep.POST_PROCESS -> {
                // Post process and documents both start where the API phase's share of the bar
                // ended. Only documents use a step base of 10 and the saved byte counts.
                DownloadState.progressOffset = DownloadState.apiProgressEnd
                DownloadState.stepBase = 0
                DownloadState.documentSize = 0L
                DownloadState.downloadedDocumentSize = 0L
                DownloadState.update()
            }
            DownloadState.DownloadStep.DOCUMENTS -> {
                DownloadState.progressOffset = DownloadState.apiProgressEnd
                DownloadState.stepBase = 10
                DownloadState.documentSize = step.savedDocumentSize ?: 0L
                DownloadState.downloadedDocumentSize = step.alreadyDownloadedDocuments ?: 0L
                DownloadState.update()
            }
        }
        DownloadState.log(
            "Prepare download : " + if (DownloadState.useEstimatedMode) "Use estimated mode" else "Use classic mode"
        )
        // True only for the documents step, which the computation presumably treats as byte-based
        // progress.
        return DownloadState.computeProgress(step == DownloadState.DownloadStep.DOCUMENTS)
    }

    private fun deleteEndpointData(endpoint: APIEndpoint?, resetUser: Boolean) {
        // Any deletion sends the next start back to the API phase.
        filesMode = false
        Log.d(
            "CacheService",
            if (endpoint != null) "Delete current api (" + endpoint.name + ")" else "Deleting full database"
        )
        if (endpoint == null) {
            // Deleting everything marks the next download as a full one, which changes the
            // estimated mode and isDownloadRunning.
            AppPreferences.putBoolean(this, "FULL_DOWNLOAD", true)
        }
        val onError = functional.Callback<Throwable> { onError(ErrorMapper.fromThrowable(it, this)) }
        val fullDelete = endpoint == null
        // A table is deleted only for an endpoint that has one. A null table with fullDelete false
        // is passed through as is.
        val table = if (endpoint != null && CacheDownloader.tables().containsKey(endpoint)) {
            DownloadState.selectEndpoint(endpoint)
            CacheDownloader.tables()[endpoint]
        } else {
            null
        }
        (CacheProvider.store() as CacheDatabase).delete(fullDelete, table, onError)
        // The user is reset only together with a full deletion; resetUser has no effect for a
        // single endpoint. It requires an active ApiSession.
        if (endpoint == null && resetUser) {
            Log.d("CacheService", "Reseting connected user")
            AppPreferences.resetConnectedUser()
            AppParameters.setDownloadMode(applicationContext, null)
            ApiSession.current!!.user = null
        }
    }

    private fun isDownloadRunning(): Boolean {
        // In the API phase a download counts as running only for a full download or with cached
        // JSON. Otherwise post process or the downloading flag decide. onDownloadFailed uses this
        // to choose between resuming and forgetting progress.
        return if (apiDownloadActive) {
            AppPreferences.getBoolean(this, "FULL_DOWNLOAD") || Model.controller().isCachedJsonEnabled
        } else {
            postProcessing || downloading
        }
    }

    private fun startSync(mode: SplashScreenActivity.SplashscreenDownloadMode) {
        Date.clearCache()
        val resume = currentEndpoint != null || postProcessPending
        // Only read when no post process is pending. In that case it is never null, because it
        // falls back to the first endpoint.
        val lastCall = if (postProcessPending) null else currentEndpoint ?: CacheDownloader.endpoints()[0]
        val progress = prepareDownload(0L, 0L)
        // Post process starts before the progress is shown. The API branch shows the progress
        // first and then starts the refresh.
        if (postProcessPending) {
            invokeStartPostProcess(mode)
            updateSyncProgress(false, progress)
        } else {
            updateSyncProgress(false, progress)
            refreshApi(mode, CacheDownloader.infoFor(lastCall!!), resume)
        }
    }

    /**
     * Refreshes one endpoint into its table and emits progress values; resume passes on that an
     * interrupted run is being continued. The run chains into the next endpoint through
     * onEndpointRefreshed.
     */
    internal fun refreshApi(
        splashscreenDownloadMode: SplashScreenActivity.SplashscreenDownloadMode,
        apiEndpointInfo: ApiEndpointInfo,
        resume: Boolean
    ) {
        Log.d("CacheService", "Refreshing : " + apiEndpointInfo.name)
        currentEndpoint = apiEndpointInfo.endpoint
        val endpoint = currentEndpoint
        filesMode = false
        // The job is keyed by the endpoint, and a later refresh of the next endpoint starts a new
        // job under its own key.
        jobQueue.start(endpoint) {
            val apiData: Flowable<*>
            if (apiEndpointInfo.hasServerDiff()) {
                Log.d("CacheService", "Using server diff for " + apiEndpointInfo.name)
                val cachedDate = Date.cachedDate()
                // A server date already cached is reused; otherwise it is fetched and converted
                // through the two date mappers.
                val serverDate = if (cachedDate != null) {
                    Flowable.just(cachedDate)
                } else {
                    Observable.defer(DateObjectsSource(this))
                        .map(DateMappers.EXTRACT_DATE)
                        .toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER)
                        .map(DateMappers.TO_DATE)
                }
                val currentTable = (CacheProvider.store() as CacheDatabase)
                    .getTable(CacheDownloader.tables()[apiEndpointInfo.endpoint]!!)
                val cachedEntries = Single.wrap(
                    Single.just(DataProviderHolder.database().getEntries(currentTable.tableName))
                ).cache()
                val database = DataProviderHolder.database()
                val tableName = currentTable.tableName
                val storedEntries =
                    com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2(database, tableName)
                val entries = Single.zip(Single.create(storedEntries), cachedEntries, com.google.android.exoplayer2.s_2.B)
                val removeCall = apiEndpointInfo.endpoint.toRemoveCall()!!
                // Removals are built from the stored entries and the cached ones, and they are
                // applied before updatedEntries is read and the new server data is fetched
                // (andThen).
                val toRemove = entries.flatMapPublisher(RemoveCallMapper(apiEndpointInfo, removeCall))
                val removeTable = (CacheProvider.store() as CacheDatabase)
                    .getTable(CacheDownloader.tables()[apiEndpointInfo.endpoint]!!)
                // false means the first failed removal ends the stream, and Int.MAX_VALUE means no
                // limit on how many removals run at once.
                val removal = toRemove.flatMapCompletable(BoundMapper(removeTable), false, Int.MAX_VALUE)
                val updatedTable = (CacheProvider.store() as CacheDatabase)
                    .getTable(CacheDownloader.tables()[apiEndpointInfo.endpoint]!!)
                val updatedEntries = Single.wrap(
                    Single.just(DataProviderHolder.database().getEntries(updatedTable.tableName))
                ).cache()
                val data = removal.andThen(updatedEntries.flatMapPublisher(BoundMapper<Long, Flowable<app.records.ServerJson>>(apiEndpointInfo)))
                // A server-diff endpoint is a single call, so it is both the first and the last
                // one.
                apiData = CacheDownloader.onApiData(
                    apiEndpointInfo.endpoint,
                    ApiCall(ApiType.TALREREL, ApiCallMode.GET, null, null, null, null, null),
                    data,
                    serverDate,
                    resume,
                    true,
                    true
                ).toFlowable()
            } else {
                Log.d("CacheService", "No server diff for " + apiEndpointInfo.name)
                // Each loaded pair is a call and its data. Example: three calls get the first/last
                // flags (true, false), (false, false), (false, true); a single call gets (true,
                // true).
                val calls = ApiLoader.loadCalls(this, apiEndpointInfo, false)
                val sources = ArrayList<Any>()
                val serverDate = Flowable.just(Date())
                for (index in calls.indices) {
                    val data = calls[index]
                    sources.add(
                        CacheDownloader.onApiData(
                            apiEndpointInfo.endpoint,
                            data.first,
                            data.second,
                            serverDate,
                            resume,
                            index == 0,
                            index == calls.size - 1
                        )
                    )
                }
                // Runs the calls one after the other
                apiData = mh.d_2(Flowable.fromIterable(sources), Functions.identity<Any>(), io.reactivex.rxjava3.internal.util.ErrorMode.BOUNDARY, 2)
            }
            // Every value emitted is a progress number, an error goes to onDownloadFailed, and
            // completion moves on to the next endpoint or to post process.
            apiData.observeOn(AndroidSchedulers.mainThread()).subscribe(
                { progress -> Log.d("CacheService", "Refreshed : " + apiEndpointInfo.label); updateSyncProgress(false, progress as Int) },
                { onDownloadFailed(it) },
                { onEndpointRefreshed(apiEndpointInfo, splashscreenDownloadMode) }
            )
        }
    }

    /** The endpoint is stored: the next one starts, or after the last one the post process. */
    private fun onEndpointRefreshed(
        info: ApiEndpointInfo,
        mode: SplashScreenActivity.SplashscreenDownloadMode
    ) {
        retryCount = 0
        val endpoints = CacheDownloader.endpoints()
        // Example with four endpoints: index 3 is the last, so the run switches to files mode and
        // starts post process; index 1 refreshes endpoint 2 with no resume.
        val index = endpoints.indexOf(info.endpoint)
        if (index >= endpoints.size - 1) {
            apiDownloadActive = false
            currentEndpoint = null
            filesMode = true
            AppPreferences.setLastRefreshDate(java.util.Date())
            invokeStartPostProcess(mode)
        } else {
            refreshApi(mode, CacheDownloader.infoFor(endpoints[index + 1]), false)
        }
    }

    /**
     * Clears what the binder getters report, leaving only the download flags.
     */
    private fun resetSyncState() {
        syncing = false
        statusText = null
        progress = 0
        progressText = null
    }

    /**
     * Does nothing unless a download is running. A dead client is ignored and the progress is
     * still stored and notified. Example: 457 gives "45%" (integer division).
     */
    internal fun updateSyncProgress(indeterminate: Boolean, progress: Int) {
        if (downloading) {
            val messageText = ResourceStrings.getString(this, R.string.synchronization)
            syncing = true
            statusText = messageText
            this.progress = progress
            val text = (this.progress / 10).toString() + "%"
            progressText = text
            callback?.let {
                try {
                    it.onSyncProgress(messageText, text, progress)
                } catch (e: RemoteException) { }
            }
            // An indeterminate update shows a looping notification and stores 0; otherwise the
            // value itself goes to the notification and to syncProgress.
            val formattedProgress = if (indeterminate) {
                notifier!!.run {
                    notifyInfinite(this@CacheService, messageText)
                    connected = true
                }
                0
            } else {
                notifier!!.notifyProgress(this, messageText, null, progress)
                progress
            }
            syncProgress = formattedProgress
        }
    }

    /**
     * A registered and live client gets the throwable and whether it is fatal, then the
     * notification is dismissed. With no client, or a dead one, the failure notification from
     * onError is shown instead.
     */
    internal fun showError(throwable: Throwable, fatal: Boolean) {
        val currentCallback = callback
        if (currentCallback != null) {
            try {
                val bundle = Bundle()
                bundle.putSerializable("THROWABLE_KEY", throwable)
                bundle.putBoolean("IS_FATAL_KEY", fatal)
                currentCallback.onError(bundle)
                notifier!!.dismiss(this, true)
            } catch (e: RemoteException) {
                onError(ErrorMapper.fromThrowable(throwable, this))
            }
        } else {
            onError(ErrorMapper.fromThrowable(throwable, this))
        }
    }

    private fun setDownloading(state: Boolean) {
        downloading = state
        // Only stopping clears the mode. invokeStartDownload sets the mode itself right after
        // setting the flag to true.
        if (!state) { downloadMode = null }
    }

    private fun invokeStartDownload(mode: SplashScreenActivity.SplashscreenDownloadMode) {
        setDownloading(true)
        downloadMode = mode
        val cacheStatus = (CacheProvider.store() as CacheDatabase).getStatus(mode.downloadMode, false)
        // A forced update outside files mode always goes through the API phase, whatever the
        // stored status says.
        val updateVersionMismatch = !filesMode && mode == SplashScreenActivity.SplashscreenDownloadMode.FORCE_UPDATE
        val shouldStartFiles = !updateVersionMismatch
        // A pending post process resumes. Files still to fetch, or an OK cache, go to the file
        // phase, and every other status starts or resumes the API phase.
        if (shouldStartFiles && cacheStatus == CacheStatus.NEEDS_POST_PROCESS) {
            postProcessPending = true
            currentEndpoint = null
            startSync(mode)
        } else if (shouldStartFiles && (cacheStatus == CacheStatus.FILES_TO_DOWNLOAD || cacheStatus == CacheStatus.OK)) {
            invokeStartFilesDownload(mode)
        } else {
            AppPreferences.setDownloadSize(0L)
            updateSyncProgress(true, 0)
            apiDownloadActive = true
            // A partial endpoint left by a failure more than an hour ago is dropped. Example: a
            // failure 90 minutes ago gives 5,400,000 > 3,600,000, so all data is deleted (the user
            // is kept) and the run starts from the first endpoint.
            if (currentEndpoint != null && lastFailureTime?.let { ts ->
                    System.currentTimeMillis().let {
                        it - ts > 3_600_000L
                    }
                } == true) {
                currentEndpoint = null
                deleteEndpointData(null, false)
            }
            lastFailureTime = null
            startSync(mode)
        }
    }

    private fun invokeStartFilesDownload(mode: SplashScreenActivity.SplashscreenDownloadMode) {
        currentEndpoint = null
        lastFailureTime = null
        filesMode = true
        Model.files().clearFileCache()
        val dataMode = mode.downloadMode
        val progressTracker = FileProgressTracker(this)
        val fileDao = DatabaseManager.fileDao()
        // Sums the bytes still to download for the data level; an empty result counts as 0.
        val remainingSize = fileDao.database.helper.open().readable()
            .rawQuery(fileDao.remainingSizeQuery(dataMode), fileDao.remainingSizeArguments(dataMode))
            .use { cursor -> if (cursor.moveToNext()) cursor.getLong(0) else 0L }
        val filesSource =
            com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2(fileDao, dataMode)
        val pendingFiles = Flowable.create(filesSource, io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
        val optimizedFiles = pendingFiles.toList().toFlowable().compose(RxUtils.OptimizedListTransformer())
        val files = optimizedFiles.map(ListMappers.FLATTEN).onBackpressureBuffer()
        // The download is only built here. It starts with the subscription in the FILES job below,
        // so the space check can still abort before any file is fetched.
        val download = Downloader.download(files.map(BoundMapper(progressTracker)), false)
        val downloadPair = Pair(remainingSize, download)
        // Keeps the larger of the remaining bytes and the known size. Example: 200 MB known with
        // 50 MB done gives 25%; with a range of 600 the document progress is 150, capped at the
        // range.
        DownloadState.documentSize = max(downloadPair.first, DownloadState.documentSize)
        println("DownloadState : " + "Set the document size to " + DownloadState.documentSize)
        val documentSize = DownloadState.documentSize
        val percent = if (documentSize == 0L) 0.0 else DownloadState.downloadedDocumentSize.toDouble() * 100 / documentSize
        val range = DownloadState.documentProgressRange.toDouble()
        DownloadState.documentProgress = min(percent * range / 100, range).toInt()
        val remainingSizeToDownload = downloadPair.first
        val path = Model.files().directoryFor(DirectoryType.CACHE)
        val stat = StatFs(path)
        val blockSize = stat.blockSizeLong
        // Free space is available blocks times block size. If it is smaller than the remaining
        // bytes the run fails before any download starts.
        if (stat.availableBlocksLong * blockSize < remainingSizeToDownload) {
            onDownloadFailed(NotEnoughSpaceException("Needed $remainingSizeToDownload bytes"))
            return
        }
        // The saved total from an earlier start wins if it is larger. Example: 500 saved and 200
        // remaining give a total of 500, of which 300 are done.
        val totalSize = max(
            remainingSizeToDownload,
            AppPreferences.preferences.getLong("DOWNLOAD_SIZE_ID", 0L)
        )
        val initialProgress = prepareDownload(totalSize, max(0L, totalSize - remainingSizeToDownload))
        val downloadedSize = max(0L, totalSize - downloadPair.first)
        // Nothing downloaded yet means a fresh start: the total is saved for later resumes and the
        // pending-file list is emptied.
        if (downloadedSize <= 0L) {
            AppPreferences.setDownloadSize(totalSize)
            Downloader.pendingFiles().clear()
        }
        // Estimated mode leaves its progress to DownloadState, so the byte-based first report is
        // only sent in classic mode.
        if (totalSize > 0L && !DownloadState.useEstimatedMode) {
            reportProgress(downloadedSize, totalSize, initialProgress)
        }
        jobQueue.start(SyncEvent.FILES) {
            downloadPair.second.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onFilesDownloaded() }, { onDownloadFailed(it) })
        }
    }

    internal fun invokeStartPostProcess(mode: SplashScreenActivity.SplashscreenDownloadMode) {
        // postProcessPending stays set until postProcess returns. If it throws, the step is still
        // marked as pending for the next start, unless onDownloadFailed clears it.
        postProcessing = true
        postProcessPending = true
        Log.d("CacheService", "Starting post process...")
        coroutineScope.launch {
            try {
                val postProcessProgress = CacheDownloader.postProcess()
                postProcessPending = false
                apiDownloadActive = false
                updateSyncProgress(false, postProcessProgress)
                Log.d("CacheService", "Post process finished")
                invokeStartFilesDownload(mode)
            } catch (throwable: Throwable) {
                // The policy maps the throwable to an action and the throwable to report; SILENCE
                // drops the failure without any report.
                val action = ErrorPolicy.resolve(throwable, false, -1)
                if (action.first != ErrorPolicy.Action.SILENCE) {
                    onDownloadFailed(action.second)
                }
            }
        }
    }

    /**
     * Stops every job, countdown and file download and resets the retry state. deleteData chooses
     * between a full wipe (which also forgets the resume point) and keeping the resume point.
     */
    private fun invokeStopSync(deleteData: Boolean) {
        setDownloading(false)
        jobQueue.clear()
        coroutineScope.cancelAll()
        handler.removeCallbacksAndMessages(null)
        retryWindowStart = null
        Downloader.cancelAll()
        retryCount = 0
        if (deleteData) {
            currentEndpoint = null
            postProcessPending = false
        } else {
            if (apiDownloadActive) {
                // Keeping the resume point still wipes the interrupted endpoint's partial table,
                // so its refresh starts clean next time.
                currentEndpoint?.apply {
                    deleteEndpointData(this, true)
                }
            }
        }
        apiDownloadActive = false
        postProcessing = false

        notifier!!.dismiss(this, false)
        resetSyncState()
        // The full deletion runs last, after the notification and the binder state have been
        // cleared.
        if (deleteData) {
            deleteEndpointData(null, true)
        }
    }

    /**
     * Stops all work, cleans up partial data, then chooses between an immediate restart, a
     * countdown retry and an error report.
     */
    internal fun onDownloadFailed(throwable: Throwable) {
        val now = System.currentTimeMillis()
        lastFailureTime = now
        jobQueue.clear()
        coroutineScope.cancelAll()
        Downloader.cancelAll()
        val mode = downloadMode
        val clientException = ExceptionUnwrapper.unwrap(throwable)
        lastFailure = clientException
        val deleteAllData = AuthException.requiresReset(clientException)
        // Both values are read before the flags are reset below, because afterwards they would
        // always report nothing running.
        val wasRunning = isDownloadRunning()
        resetSyncState()
        val stillRunning = downloading
        setDownloading(false)
        var cleared = false
        val failedEndpoint = currentEndpoint
        // A failure while nothing was counted as running forgets the resume point and the pending
        // post process.
        if (!wasRunning) {
            cleared = currentEndpoint != null
            currentEndpoint = null
            postProcessPending = false
        }
        when (deleteAllData) {
            true -> {
                deleteEndpointData(null, true)
            }
            else -> {
                // In the API phase the failed endpoint's partial data is dropped. If the resume
                // point was just forgotten, the run restarts from the first endpoint.
                if (apiDownloadActive) {
                    deleteEndpointData(failedEndpoint, false)
                    if (cleared)
                        currentEndpoint = CacheDownloader.endpoints()[0]
                }
            }
        }
        apiDownloadActive = false
        postProcessing = false

        // Retries and error reports happen only if a download was actually running, so a failure
        // that arrives after a stop is silent.
        if (stillRunning) {
            retryCount++

            fun isRetryable(throwable: Throwable): Boolean {
                return !(throwable is BadVersionException ||
                        throwable is FatalApiException ||
                        throwable is InvalidDataException ||
                        throwable is HttpException && throwable.code == 404 ||
                        throwable is NotEnoughSpaceException ||
                        throwable is AuthException ||
                        throwable is SQLiteConstraintException)
            }

            val retryableError = isRetryable(clientException)
            // Up to three immediate restarts, and only in the API phase, because the other phases
            // clear currentEndpoint. The fourth consecutive failure resets the counter and goes to
            // the countdown path.
            if (wasRunning && retryableError && mode != null && currentEndpoint != null && retryCount <= 3) {
                invokeStartDownload(mode)
                ErrorMapper.fromThrowable(clientException, applicationContext).record()
                Log.d(
                    "CacheService",
                    "Retrying for : " + currentEndpoint?.name + " (retry no" + retryCount + ")"
                )
                return
            } else
                retryCount = 0
            if (wasRunning) {
                // The window opens at the first failure that reaches this path, and a manual start
                // resets it through clearRetryWindow.
                if (retryWindowStart == null) {
                    retryWindowStart = lastFailureTime
                }
                if (retryableError) {
                    val windowStartedAt = retryWindowStart
                    // Example: a failure 9 minutes after the window opened (540,000 < 600,000 ms)
                    // starts a countdown; after 10 minutes the client gets a timed-out
                    // RetryException instead.
                    val windowActive =
                        windowStartedAt?.let { now - it < 600_000L } == true

                    if (windowActive) {
                        retryDownload(mode!!, 0)
                        clientException.printStackTrace()
                    } else {
                        showError(RetryException("Automatic retry timeout", clientException).apply { timedOut = true }, false)
                    }
                } else {
                    // Errors that cannot be retried, and failures when nothing was counted as
                    // running, are reported as fatal.
                    showError(clientException, true)

                }
            } else {
                showError(clientException, true)
            }
        }
    }

    enum class SyncEvent {
        FILES, LOGOUT
    }

    /**
     * Byte-based progress of the file phase; syncing is set to false so the binder tells this
     * phase apart from the API phase.
     */
    override fun reportProgress(done: Long, total: Long, progress: Int) {
        if (downloading) {
            val estimated = DownloadState.useEstimatedMode
            val messageText = ResourceStrings.getString(this, R.string.synchronization)
            syncing = false
            statusText = messageText
            this.progress = progress
            // Estimated mode shows a percentage. Otherwise sizes are shown in units of 1,048,576
            // bytes with one decimal; example: 52,428,800 of 104,857,600 bytes gives "50.0  /
            // 100.0" plus the megabyte label.
            val progressText: String = if (estimated) (this.progress / 10).toString() + "%" else {
                buildString {
                    append(BigDecimal(done / 1.048576E06)
                        .setScale(1, RoundingMode.HALF_UP)
                        .toPlainString())
                    append(" ")
                    append(" / ")
                    append(BigDecimal(total / 1.048576E06)
                        .setScale(1, RoundingMode.HALF_UP)
                        .toPlainString())
                    append(" ")
                    append(ResourceStrings.getString(this@CacheService, R.string.megabyte))
                }
            }
            this.progressText = progressText
            callback?.let {
                try {
                    it.onDownloadProgress(messageText, progressText, progress)
                } catch (e: RemoteException) { }
            }
            // Unlike updateSyncProgress, the notification also shows the progress text.
            notifier!!.notifyProgress(this, messageText, this.progressText, progress)
        }
    }

    companion object {
        const val UNSET_VALUE = 0

        /** The binder that clients of [service] call (stopping a sync, ...). */
        @JvmStatic
        fun getBinder(service: CacheService): aidl.ServiceApi = service.binder
    }
}
