package stubs.host

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import stubs.server.StandInApiServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * HOST of the README's start command (not a test of a job): starts the app the way Android does,
 * under Robolectric. The Application that the manifest names, then the manifest's launcher
 * activity; the services the manifest declares are created so that binding to them works, the
 * device has an internet connection and free storage, and the app's API is the stand-in server (stubs/server).
 * Prints the texts the screen shows and writes a PNG of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assumeTrue("The manifest names no launcher activity", launcher != null)
        bindDeclaredServices()
        connectToInternet()
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000)
        val server = StandInApiServer.start()
        preferences.AppPreferences.setString(app, "API_BASE_URL", server.baseUrl())
        val activityClass = Class.forName(launcher!!.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launcher).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val screen = shadowOf(activity).nextStartedActivity?.component?.className ?: activity.javaClass.name
        println("Application: ${app.javaClass.name}; screen: $screen")
        val root = activity.window.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY),
        )
        root.layout(0, 0, WIDTH, HEIGHT)
        printTexts(root)
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${png.path}")
        server.close()
    }

    private fun connectToInternet() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** Robolectric does not run bound services by itself: each declared one is created here. */
    private fun bindDeclaredServices() {
        val app = RuntimeEnvironment.getApplication()
        val services = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services ?: return
        for (info in services) {
            val type = Class.forName(info.name).asSubclass(android.app.Service::class.java)
            val component = ComponentName(app, info.name)
            val binder = Robolectric.buildService(type, Intent().setComponent(component)).create().get().onBind(Intent())
            shadowOf(app).setComponentNameAndServiceForBindService(component, binder)
        }
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            val text = view.text?.toString().orEmpty().ifBlank { view.hint?.let { "[$it]" }.orEmpty() }
            if (text.isNotBlank()) println("  ${view.javaClass.simpleName}: $text")
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }

    private companion object {
        const val WIDTH = 720
        const val HEIGHT = 1280
    }
}
