/*
 * Turns capture, line-editor, selection and editor-mode streams from the rendering side into
 * Kotlin Flows for the UserDataSource contract. Each method looks up a registry or render-mode
 * controller, turns its stream into a flow and maps engine types to scene types. Capture data is
 * wrapped in PixmapCaptureFactory, which writes the pixmap to disk only when create is called and
 * then disposes it. Mask results and editor states are converted the same way, each element as it
 * arrives.
 */
package app.gdx.flows

import app.assets.AssetRegistry
import app.capture.CaptureData
import app.configurator3.ConfiguratorApp
import storage.Directories
import app.drawing.DrawingEditor
import app.errors.AppException
import app.render2.RenderModeManager
import app.lines.LineUtils
import app.scene.EditAction
import app.scene.SceneItem
import app.scene.SceneLine
import app.scene.StringPair
import app.scene.Vector32
import app.selection2.SelectionGate
import app.services.UserDataSource
import app.streams.asFlow
import editing.EditorMode as EditorRenderMode
import editing.LineEditorMode as LineRenderMode
import lineeditor.LineEditorController
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.UserCapture
import el.l0_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class GdxCommandsFlows : UserDataSource {
    override suspend fun fetchCapture(): Flow<UserCapture> =
        AssetRegistry.instance().mobileRegistry.captureKey.asFlow().map {
            // Only the factory is built here; no file is written until something calls create with
            // a file name.
            UserCapture.from(PixmapCaptureFactory(it))
        }.flowOn(l0_2.a)

    /** Each validated drawing of the line editor, its points (two a line) as the capture's lines text. */
    override suspend fun fetchDetails(): Flow<SceneLine> =
        callbackFlow {
            // The callbackFlow body runs on each collection, so the controller is looked up at
            // collection time, not when fetchDetails is called.
            val lineEditor = RenderModeManager.getMode<LineRenderMode>(RenderModeManager.RenderModeType.RENDER_MODE_LINE_EDITOR).controller
            // trySend is used because the listener callback cannot suspend.
            lineEditor.listener = LineEditorController.Listener { trySend(it) }
            // The controller has a single listener slot, so a second collector replaces the first,
            // and closing either one sets the slot to null.
            awaitClose { lineEditor.listener = null }
        }.map {
            SceneLine(LineUtils.toText(it.points))
        }

    override suspend fun isReady(): Flow<Boolean> =
        SelectionGate.enabledState.asFlow()

    override suspend fun fetchFurnitureInfo(): Flow<StringPair> =
        RenderModeManager.getMode<EditorRenderMode>(RenderModeManager.RenderModeType.RENDER_MODE_EDITOR).controller.results.asFlow()
            .map {
                // The mask is written to its own directory under a fresh capture file name.
                StringPair(
                    ConfiguratorApp.instance!!.pixmapSaver().savePixmap(
                        it.maskAsPixmap,
                        Directories.getDirectory(DirectoryType.USER_CAPTURE_MASK),
                        BaseCapture.captureFileName(),
                        false
                    ).absolutePath,
                    it.name
                )
            }

    /**
     * Each emitted list of editor states becomes an EditAction list of the same length and order.
     */
    override suspend fun fetchFurnitureList(): Flow<List<EditAction>> =
        RenderModeManager
            .getMode<EditorRenderMode>(RenderModeManager.RenderModeType.RENDER_MODE_EDITOR)
            .controller
            .listener
            .asFlow()
            .map { actions ->
                actions.map {
                    // Four states map one-to-one. Any other state throws AppException(3), which
                    // ends the flow with that exception.
                    when (it) {
                        DrawingEditor.EditorState.UNDO -> EditAction.UNDO
                        DrawingEditor.EditorState.REDO -> EditAction.REDO
                        DrawingEditor.EditorState.CLEAR_ALL -> EditAction.CLEAR_ALL
                        DrawingEditor.EditorState.VALIDATE -> EditAction.VALIDATE
                        else -> throw AppException(3)
                    }
                }
            }

    // Builds the scene item for a capture, saving its pixmap under the given file name and disposing it afterwards.
    class PixmapCaptureFactory(private val data: CaptureData) : SceneItem.Factory<SceneItem> {
        /**
         * The capture is saved under USER_CAPTURE with the flag true, while the mask path passes
         * false.
         */
        override fun create(fileName: String): SceneItem {
            return SceneItem().apply {
                // The direction is stored as size and the up vector as offset, each copied
                // component by component into a new Vector32.
                position = data.position.run { Vector32(x, y, z) }
                size = data.direction.run { Vector32(x, y, z) }
                offset = data.up.run { Vector32(x, y, z) }
                elevation = data.elevation
                name = ConfiguratorApp.instance!!.pixmapSaver().savePixmap(
                    data.pixmap,
                    Directories.getDirectory(DirectoryType.USER_CAPTURE),
                    fileName,
                    true
                ).absolutePath
                // Disposal runs after savePixmap returns, so the pixmap is released only once its
                // file is written and its path is stored in name.
                data.pixmap.dispose()
            }
        }
    }
}
