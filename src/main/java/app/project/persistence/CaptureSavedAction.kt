package app.project.persistence

import io.reactivex.rxjava3.functions.Action

/** The end of a capture save: the capture is stored, nothing is left to do. */
class CaptureSavedAction private constructor() : Action {
    override fun run() {}

    companion object {
        @JvmField
        val instance = CaptureSavedAction()
    }
}
