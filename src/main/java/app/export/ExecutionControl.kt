/*
 * Declares how a running execution is checked for activity and completion, and stopped with a log
 * message.
 */
package app.export

interface ExecutionControl {
    fun isActive(): Boolean

    fun stop(log: String)
    fun isFinished(): Boolean
}
