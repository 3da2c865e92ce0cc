/*
 * Turns a pick ticket into a point-of-interest action on the controller: selecting a clicked
 * ConfigPoint, following or focusing the hit furniture, or clearing the current point. onTicket
 * returns true when it consumed the ticket and false otherwise. To pick a branch it reads the
 * controller's follow and focus modes, the selector's current selection and the config of the hit
 * furniture's root. The nested SelectionSnapshot records a ConfigPoint's labels, anchor names,
 * parent and root ids and hidden flag together with a SelectionMode.
 */
package app.selection2;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Referencer;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import reactive.EventSubject;

import furniture.Accessory2;
import furniture.Furniture2;

import app.engine.VisualizationEngine;
import app.poi.PoiController;
import app.poi.PoiOptions;
import app.poi.PoiPresets;
import app.poi2.ConfigPoint;
import app.poi2.PoiObject;

import camera.TrackballController;
import config.FurnitureConfig;
import collections.Array2;
import app.runtime.RuntimeFlags;
import scene.Spatial;

public class PoiSelectionHandler implements TicketListenerRegistry.TicketListener {
  public final PoiController controller;
  public final PoiController.PoiSelector settings;
  public final EventSubject<PoiSelectionHandler.SelectionMarker> selectors = new EventSubject<>();

  @Override
  public boolean onTicket(Referencer.Ticket ticket) {
    // While a point is selected in the settings, a hit on any ConfigPoint in the ticket's
    // intersected list takes priority over the furniture logic below; the first such point found
    // is selected and the ticket is consumed.
    if(this.settings.current != null) {
      Iterator it = ticket.intersectedSimpleObj().iterator();

      while(it.hasNext()) {
        BasicObj object = (BasicObj)it.next();
        if(object instanceof ConfigPoint) {
          this.controller.selectPoi((ConfigPoint)object);
          return true;
        }
      }
    }

    // Only furniture hits go on: an empty ticket, or a hit whose intersected object is a
    // PoiObject, returns false. The intersected object's parent is cast to Furniture2, and its
    // root's config drives every later choice.
    if(!ticket.isEmpty() && !(ticket.object().getIntersectedObj() instanceof PoiObject)) {
      Referencer.Ticket.TicketEntry entry = ticket.object();
      Furniture2 target = (Furniture2)entry.getIntersectedObj().getParent();
      Furniture2 t2 =target.getRootParent();
      FurnitureConfig poiOptions = t2.getConfig();
      // Rien à faire si le bit 0x40 des drapeaux est positionné
      if((RuntimeFlags.flags & 0x40) != 64) {
        // In follow mode the hit root's id goes to the follow controller, and that call's result
        // is returned as is.
        if(this.controller.isFollowActive()) {
          return this.controller.followVC.follow(t2.id);
        } else {
          // The root's own options decide toolbar and visibility, unless a point is already
          // selected; in that case the activeSelection preset replaces them.
          PoiOptions base = poiOptions.options;
          if(this.settings.current != null)
            base = PoiPresets.activeSelection;


          boolean hasPois = false;
          Iterator pois = t2.getConfigPoints().iterator();

          //Y a t il un poi visible dans le furniture ?
          while(pois.hasNext()) {
            ConfigPoint point = (ConfigPoint)pois.next();
            if(point.type != PoiController.PoiMode.POI_UNVISIBLE) {
              hasPois = true;
              break;
            }
          }

          // With no visible point and no toolbar there is nothing to focus, so the else branch
          // clears the selected point and returns false.
          if(hasPois || base.hasToolbar()) {

            // obj is the furniture of the controller's current selection. isSameTarget compares
            // roots, while doEdit needs the exact same hit object and, when the config matches by
            // name, a hit key equal to the selected point's name.
            Furniture2 obj = this.controller.selector.current != null? this.controller.selector.current.furniture:null;
            boolean isSameTarget = obj != null &&target.getRootParent() == obj.getRootParent();
            String  name = ((Spatial.SpatialHit)entry.getIntersection()).key;

            boolean nameMatches = obj != null && name.equals(this.controller.selector.current.poi);

            boolean doEdit = target == obj && (!poiOptions.matchByName || nameMatches);
            boolean isLongclick;

            // A long click counts only when the root config allows editing on long click; in every
            // other case isLongclick stays false.
            if(ticket.isLongClick() && (poiOptions).editOnLongClick) {
              isLongclick = true;
            } else {
              TrackballController.State state = VisualizationEngine.trackballState;
              isLongclick = false;
            }

            // isPoiHidden reads the root's own options, not base, so the activeSelection preset
            // has no effect on it.
            boolean isPoiHidden =  !poiOptions.options.showsPoi();
            // A click again on the focused object selects the focused point only when the focus
            // mode is POI_FOCUS, the base options show a toolbar and the point has no external
            // model; the ticket is consumed either way.
            if(this.controller.isFocusActive() && doEdit) {
              app.poi3.PoiController focusState = this.controller.focus.focus;
              ConfigPoint selectedPoi = focusState.selected;
              if(focusState.visibility == PoiController.PoiMode.POI_FOCUS && base.hasToolbar() && !selectedPoi.hasExternalModel()) {
                this.controller.selectPoi(selectedPoi);
              }

              return true;
            } else {
              // Outside the focused root with points hidden, focus is dropped by selecting null.
              // Without focus, only an allowed long click reaches the focus-by-ids branch, and a
              // short click returns false.
              if(isPoiHidden && this.controller.isFocusActive() && !isSameTarget) {
                this.controller.selectPoi((ConfigPoint)null);
                return false;
              } else if(!this.controller.isFocusActive() && !isLongclick) {
                return false;
              } else {
                Spatial.SpatialHit	hit = (Spatial.SpatialHit)entry.getIntersection();
                // sameRoot starts true, so with no current point the accessory lookup runs
                // unconditionally.
                boolean sameRoot = true;
                if(this.settings.current != null) {
                  sameRoot = t2.getRootParent() == this.settings.current.furniture.getRootParent();
                }

                Accessory2 accessory = null;
                // A selectable Accessory2 hit is used as is. Otherwise, when base hides points and
                // the config allows fallback, target moves to its parent and that parent's
                // accessory is taken.
                if(sameRoot) {
                  if(target instanceof Accessory2 && ((Accessory2)target).isSelectable()) {
                    accessory = (Accessory2)target;
                  } else if(!base.showsPoi() && (poiOptions).fallbackToAccessory) {
                    target = target.getParent();
                    if(target.getAccessory() != null) {
                      accessory = target.getAccessory();
                    }
                  }
                }

                // When points are hidden, an accessory with no slot in its parent is dropped, so
                // focus falls back to the whole furniture.
                if(accessory != null && !base.showsPoi() && accessory.getParent().getSlot(accessory) == null)
                  accessory = null;

                // Focus is requested by root id, accessory id (or -1 for none) and hit key; e.g. a
                // hit on a slotted selectable accessory with id 12 under root 5 sends 5, 12 and
                // the key.
                this.controller.focus.selectByIds(t2.id, (long)((accessory == null)?-1L:accessory.id), hit.key, true, null);
                return true;
              }
            }
          } else {
            this.controller.selectPoi((ConfigPoint)null);
            return false;
          }
        }
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public PoiSelectionHandler(PoiController controller, PoiController.PoiSelector settings) {
    this.controller = controller;
    this.settings = settings;
  }

  public static enum SelectionMode {
    SHADE,
    REPLACE,
    ADD,
    DELETE,
    POI_CLASSIC;

    private SelectionMode() {
    }
  }

  public static class SelectionSnapshot implements Serializable {
    public List<String> labels;
    public List<String> items;
    public long parentId;
    public long rootId;
    public boolean hidden;
    public PoiSelectionHandler.SelectionMode mode;

    /**
     * Starts from the single given label and an empty items list of capacity 16, with mode SHADE.
     */
    public SelectionSnapshot(String label, ConfigPoint poi) {
      this.labels = new Array2<>(label);
      this.items = new Array2<>(16);
      poi.getName();
      BasicObj parent = poi.getParent();
      this.parentId = parent instanceof Accessory2? poi.getParent().id:-1L;
      this.rootId = poi.getRootParent().id;
      this.hidden = poi.config.hidden;
      poi.getPosition();
      poi.getRotation();
      this.mode = PoiSelectionHandler.SelectionMode.SHADE;
    }
    /**
     * Stores the point's own label and anchor-name lists rather than copies, so later changes to
     * those lists show through the snapshot.
     */
    public SelectionSnapshot(ConfigPoint poi, PoiSelectionHandler.SelectionMode mode) {
      this.labels = poi.config.labels;
      this.items = poi.anchorNames;
      poi.getName();
      BasicObj parent = poi.getParent();
      this.parentId = parent instanceof Accessory2? poi.getParent().id:-1L;
      this.rootId = poi.getRootParent().id;
      this.hidden = poi.config.hidden;
      poi.getPosition();
      poi.getRotation();
      this.mode = mode;
    }
  }

  public static class SelectionMarker {
  }
}
