/*
 * Receives byte progress reports from a resource download and ignores every one of them.
 */
package app.configurator.controller

import app.resources.ResourceLoader

/**
 * Empty load observer.
 */
internal class EmptyLoadObserver : ResourceLoader.LoadObserverRequest.LoadObserver {
    override fun onBytes(
        current: Long,
        total: Long
    ) = Unit
}
