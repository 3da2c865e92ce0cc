package stubs.host

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.EditText
import com.talrerel.osmose.android.stresslessconsumers.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import preferences.AppPreferences
import stubs.server.StandInApiServer
import java.util.concurrent.TimeUnit

/**
 * Test helper: the app as a user reaches it. The launcher activity is started as Android starts it
 * (the manifest's services bindable, a network, the stand-in server as the API), the stand-in's
 * account is typed and "Log in" tapped; [logIn] returns the next screen the splash screen starts
 * by itself, built from the intent it sent.
 */
object LoggedIn {
    const val LOGIN = "demo@store.test"
    const val PASSWORD = "demo-pass"

    /** The binders of the declared services, by service class. */
    val binders = HashMap<Class<*>, android.os.IBinder>()

    /** The screens this helper built, to close after a test. */
    val screens = ArrayList<org.robolectric.android.controller.ActivityController<out Activity>>()

    private fun open(screen: org.robolectric.android.controller.ActivityController<out Activity>): Activity =
        screen.setup().also { screens.add(it) }.get()

    /** Closes (destroys) the last screen built, as the back key does on top: a 3D screen's engine stops. */
    fun close() {
        screens.lastOrNull()?.takeUnless { it.get().isDestroyed }?.pause()?.stop()?.destroy()
        screens.clear()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    /** Binds the declared services, connects the device, starts the stand-in and points the app at it. */
    fun prepare(): StandInApiServer {
        val app = RuntimeEnvironment.getApplication()
        // Each test is a new process of the app: FileProvider's static cache of the roots it read (kept by the
        // test JVM) starts empty, as it does in a process; another test's files directory is another root.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val services = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services
        for (info in services.orEmpty()) {
            val type = Class.forName(info.name).asSubclass(android.app.Service::class.java)
            val component = ComponentName(app, info.name)
            val binder = Robolectric.buildService(type, Intent().setComponent(component)).create().get().onBind(Intent())
            shadowOf(app).setComponentNameAndServiceForBindService(component, binder)
            binders[type] = binder!!
        }
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000)
        val server = StandInApiServer.start()
        AppPreferences.setString(app, "API_BASE_URL", server.baseUrl())
        return server
    }

    /** Starts the manifest's launcher activity. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = open(Robolectric.buildActivity(type, intent))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return activity
    }

    /** Types the credentials on the launcher's login fields and taps its login button. */
    fun type(activity: Activity, login: String, password: String) {
        activity.findViewById<EditText>(R.id.login_field)!!.setText(login)
        activity.findViewById<EditText>(R.id.password_field)!!.setText(password)
        activity.findViewById<android.view.View>(R.id.login_button)!!.performClick()
    }

    /** Runs the main looper until [activity] starts another screen (at most [seconds]); null if none. */
    fun awaitNextScreen(activity: Activity, seconds: Int = 60): Intent? {
        repeat(seconds * 10) {
            shadowOf(activity).nextStartedActivity?.let { return it }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        return null
    }

    /** From the launcher, a typed login of the stand-in's account: the screen the splash screen opens, set up. */
    fun logIn(): Activity {
        val splash = launch()
        type(splash, LOGIN, PASSWORD)
        val next = awaitNextScreen(splash) ?: error("The splash screen opened no screen after the login: " +
            (splash as com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity).controller.state + " " + splash.viewHolder.messageView.text)
        val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        val activity = open(Robolectric.buildActivity(type, next))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return activity
    }

    /** The view under [root] that shows [text], or null. */
    fun find(root: android.view.View, text: String): android.view.View? = when (root) {
        is android.widget.TextView -> root.takeIf { it.text.toString() == text }
        is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps the 3D screen's control [id] (R.id.input_..., named after its input), which a user can only while it shows. */
    fun tap(screen: Activity, id: Int) {
        val control = screen.findViewById<android.view.View>(id)!!
        check(control.isShown) { "The 3D screen shows no ${screen.resources.getResourceEntryName(id)}" }
        control.performClick()
    }

    /** Starts, set up, the screen that [from] started last (waiting for it at most 20 seconds). */
    fun next(from: Activity): Activity {
        val intent = awaitNextScreen(from, 20) ?: error("${from.javaClass.simpleName} started no screen")
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = open(Robolectric.buildActivity(type, intent))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return activity
    }

    /**
     * From the main screen [main], as a user taps: the Catalog tab, then each of [path] (a category,
     * ..., a furniture) on the catalog screen; returns the catalog screen of the last one.
     */
    fun openInCatalog(main: Activity, vararg path: String): Activity {
        main.findViewById<android.view.View>(R.id.navigation_tab_catalog)!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        var catalog = next(main)
        for (label in path) {
            val content = catalog.findViewById<android.view.View>(R.id.catalog_content)!!
            (find(content, label) ?: error("The catalog shows no '$label'")).performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            shadowOf(catalog).peekNextStartedActivity()?.let { catalog = next(catalog) }
        }
        return catalog
    }

    /** Logs in (or from the main screen [main]), opens the stand-in's sofa from the catalog and taps "Display in 3D": the 3D screen, set up. */
    fun openSofaIn3d(main: Activity = logIn()): Activity {
        val furniture = openInCatalog(main, "Canapés", "Canapé Oslo")
        find(furniture.findViewById(R.id.catalog_content)!!, "Display in 3D")!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return next(furniture)
    }
}
