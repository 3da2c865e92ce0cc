package app.configuration

import app.command.Commands

/** Hands a command's finish to [callback] with the [kind] of feature it switched. */
class FeatureCallbackAdapter(private val callback: (Int) -> Unit, private val kind: Int) : Commands.FinishListener {
    override fun onFinish() {
        callback(kind)
    }
}
