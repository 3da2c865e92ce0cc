/*
 * Keeps the scene's furniture selection in a SelectionSet and mirrors it in the highlight groups,
 * the manipulator view and an id stream. Tickets reach selectObject, which reduces a hit to its
 * root furniture and then replaces the selection, adds to it in multi-select mode, or deselects
 * through deselectGroup and updateSelection. Selection changes end in refreshSnapshot, which
 * copies the id list under the set's lock and emits it on idSnapshot. Scene callbacks re-apply the
 * highlight after objects are added or their accessory map is updated. The view is called without
 * a null check, and so is the controller on several paths, so both must be assigned before tickets
 * arrive.
 */
package app.selection2;

import com.badlogic.gdx.utils.LongArray;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.ComposedObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Referencer;
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;

import java.util.Iterator;
import java.util.Map;

import app.engine.FurnitureScene;
import app.engine.SceneListener;
import app.poi.PoiController;
import app.poi.PoiSelection;
import app.scene.controls.ManipulatorController;
import camera.ViewController;
import collections.Array2;
import furniture.Accessory2;
import furniture.Furniture2;
import reactive.ValueSubject;
import selection.SelectionGroups;
import state.States;

public class SelectionController implements SceneListener, TicketListenerRegistry.TicketListener {
  public final SelectionSet selection = new SelectionSet();

  public final FurnitureScene scene;
  public final ViewController context;
  public final ValueSubject<LongArray> idSnapshot;
  /**
   * Set from outside; when true, a click can add furniture to the selection instead of replacing
   * it.
   */
  public boolean multiSelect;
  /**
   * While true, selectObject ignores every hit and returns false; disable sets it and enable
   * clears it.
   */
  public boolean suspended = false;
  public ManipulatorController view;
  public PoiController controller;
  /** Keeps the highlight when the scene is disposed while something is selected. */
  public boolean retainOnClear;
  /** The selections taken so far, when they are kept (FurnitureScene.dispose disposes them). */
  public history.SnapshotStore<LongArray> selectionHistory;

  /** The highlight can be kept only while something is selected. */
  public boolean canRetain() {
    return this.selection.hasSelection();
  }

  /** Publishes the emptied selection to the id snapshot's subscribers. */
  public void release() {
    this.refreshSnapshot();
  }

  /**
   * Selection drives the view only when no POI controller is attached, or when it is neither
   * focusing nor following.
   */
  public final boolean isSelectionAllowed() {
    return this.controller == null || !this.controller.isFocusActive() && !this.controller.isFollowActive();
  }

  public void disable() {
    this.suspended = true;
    this.view.deactivate();
  }
  /**
   * Re-applies group 1 and clears group 2 on each selected furniture, and reactivates the view
   * only when something is selected.
   */
  public void enable() {
    this.suspended = false;
    if(this.selection.hasSelection()) {
      Iterator i = this.selection.selected.iterator();
      while(i.hasNext()) {
        Furniture2 obj = (Furniture2)i.next();
        obj.select(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
        obj.deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_2);
      }
      this.view.activate();
    }
  }

  public boolean hasSelection() {
    return this.selection.hasSelection();
  }

  /**
   * When a furniture already in the selection is added to the scene, all its groups are cleared
   * and updateSelection runs for it. That removes it from the set in multi-select mode, or
   * otherwise clears the set.
   */
  @Override public void onObjectAdded(ComposedObj obj) {
    Furniture2 f = (Furniture2)obj;
    if(this.selection.selected.contains(f)) {
      SelectionGroups.SelectionGroup[] groups;
      int count = (groups = SelectionGroups.SelectionGroup.values()).length;
      for(int index = 0; index < count; ++index) {
        SelectionGroups.SelectionGroup g = groups[index];
        this.deselectGroup(g, f);
      }
      this.updateSelection(f);
    }
  }
  @Override public void onObjectRemoved(ComposedObj obj) {}
  /**
   * For each updated furniture, its root redraws its box in BOX_MODE; otherwise it refreshes its
   * selection, but only when no focus is active.
   */
  @Override public void onObjectMapUpdated(Map<Furniture2, Array2<Accessory2>> map) {
    for(Map.Entry<Furniture2, Array2<Accessory2>> e : map.entrySet()) {
      ComposedObj f = e.getKey().getRootParent();
      if(((States.Value)SelectionGroups.highlightMode).current == SelectionGroups.HighlightMode.BOX_MODE) {
        f.updateSelectionBox();
        continue;
      }
      if(!controller.isFocusActive()) f.refreshSelection();
    }
  }
  @Override public void onObjectStateChanged(Furniture2 obj,Accessory2 changer,boolean newState) {}
  /**
   * The first snapshot is the set's initial id list, which for an empty selection holds only -1.
   */
  public SelectionController(FurnitureScene scene, ViewController camera) {
    LongArray ids;
    synchronized(this.selection) {
      ids = new LongArray(this.selection.ids);
    }
    this.idSnapshot = new ValueSubject<>(ids);

    this.scene = scene;
    this.context = camera;
  }
  @Override
  public boolean onTicket(Referencer.Ticket ticket) {
    Referencer.Ticket.TicketEntry entry = ticket.object();
    // A tap that hits nothing is the user's click on the empty scene.
    if (entry == null) app.input.InputSource.instance().postClick(true);
    return this.selectObject(entry != null?(ComposedObj)entry.getIntersectedObj().getParent():null);
  }
  /**
   * The result only reports whether an object was hit. Null or non-furniture hits fall through to
   * the deselect path.
   */
  public boolean selectObject(BasicObj object) {
    if(this.suspended) {
      return false;
    } else {
      Furniture2 f = object instanceof Furniture2?((Furniture2)object).getRootParent():null;
      boolean needSelectNew;
      if(f != null) {
        SelectionSet now = this.selection;
        // True when f is not yet selected and either multi-select is off or its orientation fits
        // the set. E.g. in multi-select, a non-empty floor set and a clicked item of another
        // orientation that is not floor_and_wall make every test hold, so it is false and the
        // click deselects.
        needSelectNew = !this.multiSelect &&!now.selected.contains(f)?true:(now.selected.contains(f)?false:f.getOrientation() != Model3D.Orientation.floor_and_wall && f.getOrientation() != now.orientation && now.orientation != Model3D.Orientation.floor_and_wall && now.selected.size != 0?false:true);
        if(needSelectNew) {
          // Without multi-select, the highlight left on several selected items is cleared; with
          // exactly one item, that item is also removed from the set.
          if(!this.multiSelect && this.selection.selected.size > 1) {
            Furniture2 g;
            for(int index = 0; index < this.selection.selected.size; ++index) {
              g = (Furniture2)this.selection.selected.get(index);
              g.deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
            }
          }

          if(!this.multiSelect && this.selection.selected.size == 1) {
            ((Furniture2)this.selection.selected.get(0)).deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
            this.selection.remove((Furniture2)this.selection.selected.get(0));
          }

          f.select(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
          f = f.getRootParent();
          // In multi-select the root is appended only when selection is allowed. Otherwise the set
          // is cleared first so it ends with this root alone, and the view is activated only when
          // allowed.
          if(!this.selection.contains(f)) {
            if(this.multiSelect && this.isSelectionAllowed()) {
              this.selection.add(f);
              this.view.activate();
            } else {
              this.selection.clear();
              this.selection.add(f);
              if(this.isSelectionAllowed()) {
                this.view.activate();
              }
            }

            this.refreshSnapshot();
          }

          return object != null;
        }
      }

      // Deselect path, reached by clicking a selected item or by a hit with no furniture: group 1
      // is cleared and the set updated. A null f clears the highlight on every scene object and
      // deactivates the view.
      if(this.isSelectionAllowed()) {
        this.deselectGroup(SelectionGroups.SelectionGroup.SELECTION_GROUP_1, f);
        this.updateSelection(f);
        if(f == null) {
          this.view.deactivate();
        }
      }

      return object != null;
    }
  }
  /**
   * With null the group is cleared on every scene object. Otherwise it is cleared on the given
   * furniture and, in single-select with several items, on every selected one.
   */
  public final void deselectGroup(SelectionGroups.SelectionGroup group, Furniture2 furniture) {
    Iterator i;
    if(furniture == null) {
      i = this.scene.objects.iterator();
      while(i.hasNext()) {
        Furniture2 typeAccessoryShadowAsFurniture = (Furniture2)i.next();
        typeAccessoryShadowAsFurniture.deselect(group);
      }
    } else {
      if(!this.multiSelect && this.selection.selected.size > 1) {
        i = this.selection.selected.iterator();
        while(i.hasNext()) {
          Furniture2 typeAccessoryShadowAsFurniture = (Furniture2)i.next();
          typeAccessoryShadowAsFurniture.deselect(group);
        }
      }
      furniture.deselect(group);
    }
  }
  /**
   * Single-select, or disallowed selection, clears the whole set. Multi-select removes f unless it
   * is the current POI selection's furniture, and deactivates the view once the set is empty.
   */
  public final void updateSelection(Furniture2 f) {
    if(!this.multiSelect || !this.isSelectionAllowed()) {
      this.selection.clear();
      if(this.selection.hasSelection()) {
        if(this.isSelectionAllowed()) this.view.activate();
      } else if(!this.controller.isFocusActive() && !this.controller.isFollowActive()) {
        this.view.deactivate();
      }
    } else if(f == null) {
      this.selection.clear();
    } else {
      PoiSelection current = this.controller.selector.current;
      Furniture2 poiTarget = current != null ?current.furniture:null;

      if(this.selection.selected.contains(f) && poiTarget != f) {
        this.selection.remove(f);
        if(!this.selection.hasSelection()) {
          this.view.deactivate();
        }
      }
    }

    this.refreshSnapshot();
  }
  /** Brings the selection box of a selected furniture up to date after it moved. */
  public void update(Furniture2 f) {
    if(this.selection.selected.contains(f)) f.updateSelectionBox();
  }
  /**
   * Copies the ids under the set's lock, then makes a second copy that becomes the subject's value
   * and is emitted, so subscribers never hold the set's own array.
   */
  public final void refreshSnapshot() {
    ValueSubject<LongArray> snapshot = this.idSnapshot;
    LongArray ids;
    synchronized(this.selection) {
      ids = new LongArray(this.selection.ids);
    }

    LongArray copy = new LongArray(ids);
    snapshot.value = copy;
    snapshot.hasValue = true;
    snapshot.emit(copy);
  }
}
