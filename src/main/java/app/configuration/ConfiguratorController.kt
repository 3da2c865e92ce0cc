package app.configuration

import app.configurator3.AppImplementation
import app.services.AppServices
import kotlinx.coroutines.flow.FlowCollector

abstract class ConfiguratorController {
    /**
     * Any failure thrown while collecting, by the flow or its collector, is logged and then passed
     * to the first-log handler instead of propagating to the caller.
     */
    private suspend fun collectFurnitureInfo(app: AppImplementation) {
        val furnitureInfo = AppServices.instance.userData.fetchFurnitureInfo()
        val errorHandler = FirstLogErrorHandler(app)
        try {
            furnitureInfo.collect(FirstCollector(errorHandler, FirstEditorHandler(this), this, app))
        } catch (e: Throwable) {
            logError(e)
            errorHandler(e)
        }
    }

    private suspend fun collectFurnitureList(app: AppImplementation) {
        val furnitureList = AppServices.instance.userData.fetchFurnitureList()
        val errorHandler = LogErrorHandler(app)
        // A null onDone is passed, so this collector only mirrors each emitted list into the
        // editor state.
        val editorStateCollector = EditorStateCollector(errorHandler, null, this)
        try {
            furnitureList.collect(editorStateCollector)
        } catch (e: Throwable) {
            logError(e)
            errorHandler(e)
        }
    }

    private class LogErrorHandler(private val app: AppImplementation): Function1<Throwable, Unit> {
        override fun invoke(e: Throwable) {
            app.showError(ResultFactory.failure(e))
        }
    }

    private class EditorStateCollector(
        private val errorHandler: Function1<Throwable, Unit>?,
        private val onDone: Function0<Unit>?,
        private val controller: ConfiguratorController
    ) : FlowCollector<Any?> {
        /**
         * A value that is not a List, or any failure while updating, goes to errorHandler; with a
         * null handler it is swallowed.
         */
        override suspend fun emit(value: Any?) {
            try {
                val p1 = value as List<*>
                val session: ProjectSession = controller.projectSession
                val editorState = session.editorState
                // Clearing first makes the editor state hold exactly the latest emission rather
                // than a union of all emissions.
                editorState.clear()
                editorState.addAll(p1)
                session.updater.refresh()
            } catch (e: Throwable) {
                errorHandler?.invoke(e)
            }
        }
    }
}
