/*
 * Dispatches Rx stream values from the configurator to its controller, the branch chosen by the
 * kind fixed at construction. Kinds 0 to 2 treat the value as a save failure, 3 and 4 apply the
 * selection and POI selection, 5 posts an AR event, 6 applies transformation snapshots, 7 to 10
 * update the toolbox, and 11 and 12 forward white-page clicks and paths to the capture controller.
 * Any other kind shows a generic error and dismisses all dialogs. Each branch casts the value, so
 * its type must match the kind.
 */
package app.configuration

import app.configurator2.ItemCategory
import app.configurator3.ConfiguratorApp
import app.engine.FurnitureScene
import app.errors.AppException
import app.poi.PoiController
import app.scene.Quaternion2
import app.scene.Transform
import app.scene.Vector32
import math2d.Vector22
import app.selection2.PoiSelectionHandler
import app.util.Pair
import capture.ClickOp
import capture.PathOp
import effects.Effect
import com.badlogic.gdx.utils.LongArray
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.objects.server.PointOfInformation
import io.reactivex.rxjava3.functions.Consumer
import kotlin.math.min
import errors.Result.ResultFactory

class ControllerConsumer(private val controller: ConfiguratorController, private val kind: Int) :
    Consumer<Any> {
    override fun accept(p1: Any) {
        when (kind) {
            0 -> controller.onProjectDeleted(p1 as Throwable)
            1 -> controller.onProjectDeleted(p1 as Throwable)
            2 -> controller.onProjectDeleted(p1 as Throwable)
            3 -> {
                // The engine's ids are copied out of the libGDX LongArray into a list. When select
                // reports a change, the toolbox is checked with hasToolboxOpenExcept, listing
                // CONFIGURATION for a modular configuration and CATALOG_REPLACE while a
                // replacement is pending, with product and accessory flagged when nothing is
                // selected.
                val p1 = p1 as LongArray
                val session = controller.projectSession
                val selection = ArrayList<Long>()
                for (i in 0 until p1.size) {
                    selection.add(p1.get(i))
                }
                val updated =
                    session.select(selection, true)
                if (updated) {
                    val hidden = mutableListOf<ItemCategory.Toolbox>()
                    val configuration = session.projectState.currentConfiguration()
                    val isModular = controller.toolboxManager.isModularConfiguration(configuration)
                    if (isModular) hidden.add(ItemCategory.Toolbox.CONFIGURATION)
                    if (session.pendingItem.isReplacement) {
                        hidden.add(ItemCategory.Toolbox.CATALOG_REPLACE)
                    }
                    val hideProduct = session.projectState.selectedItems().isEmpty()
                    val hideAccessory = hideProduct
                    controller.toolboxManager.hasToolboxOpenExcept(
                        hideProduct, hideAccessory,
                        *hidden.toTypedArray()
                    )
                }
            }
            4 -> {
                // Negative root or child ids mean none and become null. Example: rootId 4, childId
                // -1 selects (4, null).
                val p1 = p1 as PoiController.PoiKey
                val session = controller.projectSession
                session.setPoiSelection(
                    if (p1.rootId >= 0) p1.rootId else null,
                    if (p1.childId >= 0) p1.childId else null
                )
            }
            5 -> {
                val p1 = p1 as Short
                controller.arController.postArEvent(p1)
            }
            6 -> {
                val p1 = p1 as FurnitureScene.ModelSnapshot
                // A negative snapshot id carries configuration transforms; any other id is passed
                // with each key to moveAccessory.
                if (p1.id < 0) {
                    val session = controller.projectSession

                    val transforms = p1.positions.mapValues {
                        val p = it.value.position
                        val position = Vector32(p.x, p.y, p.z)
                        val q = it.value.rotation
                        val rotation =  Quaternion2(q.x, q.y, q.z, q.w)
                        Transform(position, rotation)
                    }

                    // While a big load is in progress no move is tried: every transform is kept in
                    // pendingPositions.
                    val editing = controller.projectLoader.productLoader.isBigLoadInProgress()
                    // A move counts as a change only when its second value is true and the
                    // configuration id is above -1; null results are parked in pendingPositions.
                    val changed = transforms.mapNotNull {
                        val result =
                            if (editing) null else session.projectState.project
                                .moveConfiguration(it.key, it.value)
                        if (result == null) {
                            session.pendingPositions[it.key] = it.value
                            null
                        } else if (!result.second || result.first.id() <= -1) {
                            null
                        } else {
                            result.first!!
                        }
                    }
                    if (changed.isNotEmpty()) {
                        // replacing is true when the snapshot does not cover every basic
                        // configuration. Example: 2 transforms for a 3-configuration project gives
                        // true.
                        val replacing = transforms.size != session.projectState.project.basicConfigurations().size
                        session.updater.updateSelection(
                            session.projectState.project,
                            false, listOf(), changed, listOf(), replacing = replacing
                        )
                    }
                } else {
                    val id = p1.id

                    val session = controller.projectSession
                    val transforms = p1.positions.mapValues {
                        val p = it.value.position
                        val position = Vector32(p.x, p.y, p.z)
                        val q = it.value.rotation
                        val rotation =  Quaternion2(q.x, q.y, q.z, q.w)
                        Transform(position, rotation)
                    }

                    val changed = transforms.mapNotNull {
                        val result = session.projectState.project.moveAccessory(
                            id.toLong(),
                            it.key, it.value
                        )
                        // A null result parks the transform in pendingAccessories under (id,
                        // accessory key); a change also needs the nested pair's second value to be
                        // true.
                        if (result == null) {
                            session.pendingAccessories[Pair(id.toLong(), it.key)] =
                                it.value
                            null
                        } else if ((result.second as Pair<*,*>).second != true || result.first.id() <= -1) {
                            null
                        } else {
                            result.first!!
                        }
                    }
                    if (changed.isNotEmpty()) {
                        session.updater.updateSelection(
                            session.projectState.project, false,
                            listOf(), changed, listOf(), replacing = true
                        )
                    }
                }
            }
            7 -> {
                val p1 = p1 as PoiSelectionHandler.SelectionSnapshot?
                if (p1 != null) {
                    val manager = controller.toolboxManager
                    manager.runOp(SelectionOp(manager, p1))
                }
            }
            8 -> {
                val p1 = p1 as PointOfInformation
                val manager = controller.toolboxManager
                manager.pointOfInformation = p1
                manager.runOp(PoiHandler(manager))
            }
            9 -> {
                val p1 = p1 as Boolean
                controller.toolboxManager.setOpen(p1, false)
            }
            10 -> {
                val p1 = p1 as Boolean
                controller.toolboxManager.setModularConfigState(p1, false)
            }
            11 -> {
                val p1 = p1 as ClickResult
                val manager = controller.editorManager
                val controller = manager.captureController
                controller.runOp(ClickOp(controller, p1))
            }
            12 -> {
                val p1 = p1 as List<*>
                val manager = controller.editorManager
                val controller = manager.captureController
                val activePath = controller.activePath
                // Only a path of exactly four points, while a path is active, replaces the current
                // one.
                if (activePath != null && p1.size == 4) {
                    controller.clearPath()
                    val updated = mutableListOf<Effect>()
                    for (i in 0 until min(p1.size, 4)) {
                        val element = p1[i] as Vector22
                        val p = element.x
                        val pr = controller.captureState!!
                        // Flip the y axis into texture coordinates
                        val y = pr.texture.height - element.y - 1
                        // Example: with a texture 1000 pixels high, y = 10 becomes 989.
                        updated.add(Effect(p.toDouble(), y.toDouble()))
                    }

                    val op = PathOp(
                        updated.toTypedArray(),
                        controller, false
                    )
                    controller.runOp(op)
                }
            }
            else -> {
                // The value is taken as a Throwable and shown with the generic error text; open
                // dialogs are dismissed.
                val p1 = p1 as Throwable
                val reporter = ConfiguratorApp.errorReporter()
                val result = ResultFactory.error(AppException(Model.instance().text(Strings.ERROR_GENERIC), p1, 0))
                reporter.show(result)
                controller.dialogManager.dismissAll()
            }
        }
    }
}
