/*
 * Declares one method that accepts a no-argument task to run.
 */
package app.settings.spi

interface TaskRunner {
    fun runAsync(task: () -> Unit)
}
