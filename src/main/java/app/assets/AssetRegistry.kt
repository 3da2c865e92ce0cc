package app.assets

import app.capture.CaptureData
import io.reactivex.rxjava3.subjects.PublishSubject

/** What the engine produces for the app, by device: the mobile registry holds the AR photos taken. */
class AssetRegistry private constructor() {
    class MobileRegistry {
        /** Each AR photo the engine takes, as it is taken. */
        val captureKey: PublishSubject<CaptureData> = PublishSubject.create()
    }

    val mobileRegistry = MobileRegistry()

    companion object {
        private val instance = AssetRegistry()

        @JvmStatic
        fun instance(): AssetRegistry = instance
    }
}
