/*
 * Runs the quote-sending dialog flow for a cart. It shows a ProcessingDialog, or a notice when
 * there is no network. When the dialog starts, it runs one of two Rx chains, chosen by the
 * processing key: an Ecolix quote sent through the direct API service, or an SPI authentication
 * followed by a multi-step function. Both chains are registered under the single CONNECTOR
 * dispatcher target, which onInterrupted disposes. On success, the manager's pending name is
 * written into the dialog. On failure, onError picks a message, updates or dismisses the dialog,
 * removes it from the controller and shows the error.
 */
package app.quotes

import android.content.Context
import androidx.annotation.StringRes
import app.cart.process.CartProcessManager
import app.configurator3.AppNavigation
import app.configurator3.ConfiguratorApp
import app.data.DataProviderHolder
import app.dialogs.ProcessDialogListener
import app.dialogs.ProcessingDialog
import app.dialogs.SimpleConfirmDialog
import app.errors.CodedException
import preferences.AppPreferences
import app.quotes.QuoteManagerKey.DialogKey
import app.reactive.DataMapper
import app.reactive.MultiStepFunction
import app.reactive.QuoteResponseMapper
import quote.QuoteRepository
import app.resources.ResourceStrings
import errors.Result
import app.settings2.DispatchFunction
import com.talrerel.osmose.android.activities.BaseActivity as AppActivity
import com.talrerel.osmose.android.api.ApiServiceProvider
import com.talrerel.osmose.android.api.ServiceProvider
import com.talrerel.osmose.android.api.SpiAuthentication
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.NetworkUtils
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.server.upload.QuoteEcolix
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.HttpURLConnection.HTTP_GONE
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Every identifier passed to these callbacks is cast to DialogKey, so a dialog created with any
 * other identifier type would throw ClassCastException here.
 */
class ConnectorQuoteController(private val controller: QuoteManagerKey) : ProcessingDialog.ProcessingListener {

    /**
     * Asks the step manager tied to the closing key for its next step, then moves the controller
     * there, passing the closing key along.
     */
    override fun onClosed(identifier: Any) {
        val key = identifier as DialogKey
        val manager = controller.managerFor(key)
        val nextKey = manager.nextStep()
        controller.moveToStep(nextKey, key)
    }

    /**
     * The request is cancelled only when the key names one of the two connector steps; a null or
     * other key skips that. The dialog is removed from the controller in every case.
     */
    override fun onInterrupted(identifier: Any, processingKey: String?) {
        if (processingKey != null) {
            // Both the CONNECTOR and SPI_CONNECTOR requests run under the CONNECTOR target and
            // are cancelled here.
            if (processingKey == CartProcessManager.CartProcessStep.CONNECTOR.toString() ||
                processingKey == CartProcessManager.CartProcessStep.SPI_CONNECTOR.toString()) {
                controller.dispatcher.disposeKey(ConnectorTarget.CONNECTOR)
            }
        }
        controller.removeDialog(identifier as DialogKey)
    }

    /**
     * Any processing key other than the two connector steps leaves source null, so nothing is
     * subscribed and the dialog is left in its current state.
     */
    override fun onStarted(identifier: Any, processingKey: String?) {
        val key = identifier as DialogKey
        val manager = controller.managerFor(key)
        var source: Completable? = null
        if (processingKey == CartProcessManager.CartProcessStep.CONNECTOR.toString()) {
            val configuratorApplication = ConfiguratorApp.Companion
            // Throws NullPointerException if the controller's recaps were not set before the
            // connector step started.
            val recaps = controller.recaps!!
            val token = AppPreferences.getString(activity, "EXTERNAL_TOKEN_ID")
            val login = AppPreferences.getString(activity, "ECOLIX_LOGIN")
            val password = AppPreferences.getString(activity, "ECOLIX_PASSWORD")
            val storeCode = AppPreferences.getString(activity, "ECOLIX_STORE_CODE")
            val quoteConfiguration = configuratorApplication.configuration()
                .getQuoteType()
            // Only the reference and full quote types build a quote. Any other type throws
            // IllegalStateException synchronously inside onStarted, before any request exists, so
            // onError is not reached.
            val builder = when (quoteConfiguration) {
                QuoteRepository.QuoteConfiguration.CONFIGURATION_REFERENCE ->
                    QuoteEcolix.Companion.byReferences(recaps, token)
                        .apply { setEcolixAccountInfo(login, password, storeCode) }

                QuoteRepository.QuoteConfiguration.CONFIGURATION_FULL ->
                    QuoteEcolix.Companion.fullConfiguration(recaps, token)
                        .apply { setEcolixAccountInfo(login, password, storeCode) }

                else ->
                    throw IllegalStateException("Cannot generate an ecolix quote for ${configuratorApplication.configuration()
                        .getQuoteType()}")
            }
            // ignoreElement turns the chain into a Completable, so only completion or failure
            // reaches the subscriber. observeOn makes those callbacks run on the data provider's
            // observe scheduler.
            @Suppress("UNCHECKED_CAST")
            source = ApiServiceProvider.service(ApiServiceProvider.Mode.DIRECT)
                .flatMap(DispatchFunction(builder.toSimpleMap()) as Function<Any, SingleSource<Any>>)
                .map(QuoteResponseMapper.INSTANCE)
                .subscribeOn(Schedulers.io())
                .map(QuoteIdHandler(manager, 1))
                .ignoreElement()
                .observeOn(DataProviderHolder.provider().observeScheduler())
        } else if (processingKey == CartProcessManager.CartProcessStep.SPI_CONNECTOR.toString()) {
            val recaps = controller.recaps!!
            // A missing sender form result is replaced by a new, empty SenderFormResult, so the
            // multi-step function always receives one.
            val senderFormResult = manager.senderFormResult ?: SenderFormResult()
            val authToken = ApiServiceProvider.token()
            val clientID = ResourceStrings.contextString(activity, R.string.spi_client_id)
            // authToken is wrapped in quotes, but clientID is inserted without quotes, so the
            // string resource is sent as a bare JSON value.
            val json = """
                    {
                      "authToken": "$authToken",
                      "authClientID": $clientID
                    }
                """.trimIndent()
            // The SPI service is built once and kept on the service provider
            val internalSpiAuthentication = ServiceProvider.spiAuthentication ?: Retrofit.Builder()
                .baseUrl((AppPreferences.preferences.getString("SPI_BASE_URL", null) ?: ResourceStrings.contextString(activity, R.string.spi_base_url)) + "RESTWS/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(SpiAuthentication::class.java).also {
                    // The base URL is the SPI_BASE_URL preference when set, otherwise the string
                    // resource, with RESTWS/ appended. Because the built service is cached, this
                    // code reuses it even if the preference changes later.
                    ServiceProvider.spiAuthentication = it
                }
            val requestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
            // observeOn(mainThread) comes before the parse map, so parsing and the start of the
            // MultiStepFunction, which receives the activity, run on the main thread.
            source = internalSpiAuthentication.authentication(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(DataMapper.PARSE_SPI_SESSION)
                .flatMap(MultiStepFunction(recaps, senderFormResult, activity) as Function<Any, SingleSource<Any>>)
                .map(QuoteIdHandler(manager, 0))
                .ignoreElement()
        }
        if (source != null) {
            // The request runs under the CONNECTOR target, which is the same target onInterrupted
            // cancels.
            controller.dispatcher.replace(ConnectorTarget.CONNECTOR) {
                // Success callback: refreshes the cart section first, then reports the generated
                // quote to the dialog, if it still exists.
                source.subscribe(
                    {
                        activity.refreshSection(AppNavigation.Section.CART)
                        // Looks the dialog up with the same tag that showProcessDialog used. The
                        // lookup yields null if the dialog is gone, and nothing is then written.
                        val processingDialog = activity.supportFragmentManager
                            .findFragmentByTag(QuoteManagerKey.ManagerTag.CONNECTOR.tag(controller)) as ProcessingDialog?
                        val generatedSaving = manager.pendingName
                        // A missing pending name is reported as an error, and the dialog is left as it is.
                        if (generatedSaving == null) {
                            // onError also removes the dialog from the controller and shows an
                            // error, so a missing name ends the flow as a failure.
                            onError(key, NullPointerException("The quote result was not correctly generated."))
                        } else if (processingDialog != null) {
                            // Results are written only into a resumed dialog. Otherwise it is dismissed
                            // allowing state loss, as its state may already be saved.
                            if (processingDialog.isResumed) {
                                // The result value is the pending name from the step manager,
                                // filled in by QuoteIdHandler further up the chain.
                                processingDialog.resultValue = generatedSaving
                                processingDialog.processingState = ProcessingDialog.ProcessingSteps.RESULTS
                                processingDialog.resultMessage = ResourceStrings.getString(activity, R.string.sentence_quote_generated)
                                // autoStart is true only for the SPI step. That dialog finishes at
                                // once; the other is updated through a ProcessDialogListener
                                // posted to the UI thread.
                                if (processingDialog.autoStart) {
                                    processingDialog.finishProcessing()
                                } else {
                                    processingDialog.requireActivity().runOnUiThread(ProcessDialogListener(processingDialog, 1))
                                }
                            } else {
                                processingDialog.dismissAllowingStateLoss()
                            }
                        }
                    },
                    { throwable -> onError(key, throwable) }
                )
            }
        }
    }

    /**
     * Throws NullPointerException when the controller has no activity, so every callback here
     * needs the controller to still be attached.
     */
    val activity: AppActivity get() = controller.activity!!

    /**
     * Starts from the generic failure message. Only a CodedException with code 410 (HTTP_GONE),
     * while show_ecolix_parameters is true, switches to the outdated message.
     */
    fun onError(key: DialogKey, throwable: Throwable) {
        var resourceString = R.string.sentence_quote_fail

        val isSpecificError = throwable is CodedException
        if (isSpecificError) {
            // Ecolix specific cases
            val resources = activity.resources
            if (resources.getBoolean(R.bool.show_ecolix_parameters)) {
                val code = (throwable as CodedException).code
                if (code == HTTP_GONE) {
                    resourceString = R.string.sentence_quote_fail_outdated
                }
            }
        }

        // Uses the same CONNECTOR tag as the success path. An absent dialog is skipped, but the
        // cleanup below still runs.
        val processingDialog = activity.supportFragmentManager
            .findFragmentByTag(QuoteManagerKey.ManagerTag.CONNECTOR.tag(controller)) as ProcessingDialog?
        if (processingDialog != null) {
            val message = ResourceStrings.contextString(activity, resourceString)
            if (processingDialog.isResumed) {
                processingDialog.processingState = ProcessingDialog.ProcessingSteps.ERROR
                processingDialog.resultMessage = message
                processingDialog.requireActivity().runOnUiThread(ProcessDialogListener(processingDialog, 0))
            } else {
                // Abort
                processingDialog.dismissAllowingStateLoss()
            }
        }
        // Removal and the error display happen whether or not the dialog was found or resumed.
        controller.removeDialog(key)
        activity.showError(Result.fromThrowable(throwable).error)
    }

    /**
     * Shows the processing dialog only when the network is connected. All labels come through the
     * controller's fragment strings, and the title and open label go through resolveLabel.
     */
    fun showProcessDialog(key: DialogKey, processStep: CartProcessManager.CartProcessStep) {
        val connected = NetworkUtils.isConnected(activity)
        if (connected) {
            val processKey = processStep.toString()
            val title = ResourceStrings.getFragmentString(controller, resolveLabel(
                activity, R.string.quote
            ))
            val confirmMessage = ResourceStrings.getFragmentString(controller, R.string.request_quote)
            val confirmPositive = ResourceStrings.getFragmentString(controller, R.string.generate_quote)
            val confirmNegative = ResourceStrings.getFragmentString(controller, android.R.string.cancel)
            val processMessage = ResourceStrings.getFragmentString(controller, R.string.processing)
            val closeLabel = ResourceStrings.getFragmentString(controller, R.string.close)
            val confirmLabel = ResourceStrings.getFragmentString(controller, resolveLabel(
                activity, R.string.open_quote
            ))
            // processKey is the step's toString, which is the value onStarted and onInterrupted
            // compare against to pick or cancel the request.
            val autoStart = processStep == CartProcessManager.CartProcessStep.SPI_CONNECTOR
            val dialog = ProcessingDialog.Companion.create(
                key,
                title,
                confirmMessage,
                confirmPositive,
                confirmNegative,
                processMessage,
                closeLabel,
                confirmLabel,
                processKey,
                autoStart
            )
            // The dialog is attached and its listener is set before show, so its start, close and
            // interrupt callbacks reach this object.
            controller.attachDialog(dialog, key)
            dialog.processingListener = this
            dialog.show(activity.supportFragmentManager, QuoteManagerKey.ManagerTag.CONNECTOR.tag(controller))
        } else {
            // The offline notice uses the CONNECTOR_INFO tag, so the CONNECTOR tag lookups in
            // onStarted and onError never find it.
            SimpleConfirmDialog.newInstance(ResourceStrings.getFragmentString(controller, resolveLabel(
                activity, R.string.quote
            )), ResourceStrings.getFragmentString(controller, R.string.sender_connector_no_network_message), ResourceStrings.getFragmentString(controller, android.R.string.ok))
                .show(activity.supportFragmentManager, QuoteManagerKey.ManagerTag.CONNECTOR_INFO.tag(controller))
        }
    }

    /**
     * Single dispatcher target shared by both request chains and by cancellation.
     */
    enum class ConnectorTarget {
        CONNECTOR
    }

    companion object {

        /**
         * When show_ecolix_parameters is true, R.string.quote maps to quote_ecolix and open_quote
         * maps to open_ecolix, and any other id is returned unchanged. When the flag is false, the
         * input id is always returned.
         */
        @StringRes
        fun resolveLabel(context: Context,
                         @StringRes resource: Int) = if (context.resources.getBoolean(R.bool.show_ecolix_parameters)) when (resource) {
            R.string.quote -> R.string.quote_ecolix
            R.string.open_quote -> R.string.open_ecolix
            else -> resource
        } else resource
    }

}
