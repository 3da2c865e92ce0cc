package app.screenshot

import com.badlogic.gdx.graphics.Pixmap
import components.ComponentInstance
import components.ComponentMessage
import components.ComponentSystem
import components.Entity
import n4.Signal
import n4.ValueSource

/**
 * The screenshot service of the engine: the images it renders for screenshots, and whether a
 * screenshot is to be taken now (the configurator then waits for the image). Registered once under
 * [KEY]; it makes no components of its own.
 */
class ScreenshotMode private constructor() : ComponentMessage() {
    private val results = Signal<Pixmap>()
    private val requests = Signal<Boolean>()

    /** The images rendered for screenshots. */
    fun screenshotResults(): ValueSource<Pixmap> = results

    /** True when a screenshot is to be taken, false when the request is dropped. */
    fun modeScreenshot(): ValueSource<Boolean> = requests

    /** Hands on an image rendered for a screenshot. */
    fun postResult(image: Pixmap) = results.set(image)

    /** Tells whether a screenshot is to be taken. */
    fun postRequest(take: Boolean) = requests.set(take)

    override fun accepts(entity: Entity, componentConfig: ZIndexMessage): Boolean = false

    override fun getComponentTypes(): IntArray = IntArray(0)

    override fun getComponentId(): Int = KEY

    override fun createInstance(entity: Entity, componentConfig: ZIndexMessage): ComponentInstance =
        throw UnsupportedOperationException("The screenshot service makes no components")

    override fun onAttach() = Unit

    override fun onDetach() = Unit

    companion object {
        @JvmField
        val KEY: Int = ComponentSystem.register { ScreenshotMode() }
    }
}
