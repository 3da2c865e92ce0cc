package app.export

import io.reactivex.rxjava3.functions.Action

/** The completion callback of a job whose completion needs nothing done. */
enum class NoOpAction : Action {
    NO_OP;

    override fun run() {}
}
