package app.splashscreen

import accounts.SharedUser
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import app.api.ApiRegistry
import com.talrerel.osmose.android.stresslessconsumers.R
import errors.Result
import helpers.ThrowableErrors
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * The splash screen's catalog-access chooser: loads the accesses of the account, lets the user
 * pick one, then starts the download through [listener].
 */
class CatalogAccessController(
    val activity: FragmentActivity,
    private val root: View,
) {
    /** What the chooser hands on: the splash screen, its [activity]. */
    interface Listener {
        fun startDownload()

        fun refreshDownloadState()

        fun onError(error: Result.ErrorCode)
    }

    val listener: Listener
        get() = activity as Listener

    val loadingIndicator = LoadingIndicator(root.findViewById<View>(R.id.splashscreen_access_loading)!!)

    val scheduler = Scheduler()

    private var accesses: List<*> = emptyList<Any>()

    fun accessChooserView(): View = root.findViewById<View>(R.id.splashscreen_access_chooser)!!

    fun onCreate(savedInstanceState: Bundle?) {
        (accessChooserView() as ListView).onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ -> finish(accesses[position]) }
    }

    fun onDestroy() {
        scheduler.cancelAll()
    }

    /** Runs [request] away from the main thread; its list or its failure comes back on it. */
    fun onCatalogAccesses(request: Callable<out List<*>>) {
        scheduler.submit(request, ResultHandler(this, 0), ResultHandler(this, 1))
    }

    private fun show(list: List<*>) {
        accesses = list
        loadingIndicator.isShown = false
        loadingIndicator.render(false)
        (accessChooserView() as ListView).adapter =
            ArrayAdapter(activity, android.R.layout.simple_list_item_1, list.map { (it as? Map<*, *>)?.get("name") ?: it })
    }

    /**
     * Closes the chooser; a chosen access is kept as the selected user and the download starts,
     * without one the screen refreshes.
     */
    fun finish(choice: Any? = null) {
        loadingIndicator.isShown = false
        loadingIndicator.render(false)
        accessChooserView().visibility = View.GONE
        if (choice == null) return listener.refreshDownloadState()
        val access = choice as Map<*, *>
        ApiRegistry.selectUser(SharedUser(access["name"] as String?, access["photo_url"] as String?, access["user_id"] as String?))
        listener.startDownload()
    }

    class LoadingIndicator(val view: View) {
        var isShown = false

        fun render(animate: Boolean) {
            view.visibility = if (isShown) View.VISIBLE else View.GONE
        }
    }

    /** Background work of the chooser, by tag; what is still running is cancelled at the end. */
    class Scheduler {
        private val executor: ExecutorService = Executors.newSingleThreadExecutor()
        private val main = Handler(Looper.getMainLooper())
        private val running = HashMap<String, Future<*>>()

        fun schedule(
            tag: String,
            block: () -> Unit,
        ) {
            running.remove(tag)?.cancel(true)
            main.post { if (!executor.isShutdown) block() }
        }

        fun <T> submit(
            request: Callable<T>,
            onResult: dh.f_2<Any?>,
            onError: dh.f_2<Any?>,
        ) {
            executor.submit {
                try {
                    val value = request.call()
                    main.post { if (!executor.isShutdown) onResult.accept(value) }
                } catch (e: Exception) {
                    main.post { if (!executor.isShutdown) onError.accept(e) }
                }
            }
        }

        fun cancelAll() {
            running.values.forEach { it.cancel(true) }
            executor.shutdownNow()
        }
    }

    companion object {
        @JvmStatic
        fun onCatalogAccesses(
            controller: CatalogAccessController,
            accesses: List<*>,
        ) = controller.show(accesses)

        @JvmStatic
        fun onCatalogError(
            controller: CatalogAccessController,
            error: Throwable,
        ) {
            controller.finish()
            controller.listener.onError(ThrowableErrors.from(error, controller.activity))
        }
    }
}
