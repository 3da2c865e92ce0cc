/*
 * Holds the selected furniture with a parallel id list, a shared orientation and the AND of their
 * masks. The id list holds -1 exactly when nothing is selected. Changes to it run under the
 * object's lock, so a reader copying it under the same lock sees a whole list.
 */
package app.selection2;

import com.badlogic.gdx.utils.LongArray;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.PhysicBody;
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;

import java.util.Iterator;

import collections.Array2;
import furniture.Furniture2;
import selection.SelectionGroups;

/** Ensemble de furnitures sélectionnés. */
public class SelectionSet{
  /** Furnitures sélectionnés. */
  public final Array2<Furniture2> selected = new Array2<>(16);
  /** Identifiants des furnitures sélectionnés. */
  public final LongArray ids = new LongArray();
  /** Orientation des furnitures sélectionnés. */
  public Model3D.Orientation orientation;

  /** Intersection des masques des furnitures sélectionnés (7 par défaut). */
  public int mask;

  public SelectionSet() {
    this.ids.add(-1L);
    this.orientation = Model3D.Orientation.floor;
    this.mask = 7;
  }

  public void add(Furniture2 furniture) {
    // The first item, or any item added while the set is floor_and_wall, fixes the set's
    // orientation; other additions keep it.
    if(this.selected.isEmpty() || this.orientation == Model3D.Orientation.floor_and_wall) this.orientation = furniture.getOrientation();

    synchronized (this) {
      this.ids.removeValue(-1L);
      this.selected.add(furniture);
      this.ids.add(furniture.id);
    }
    this.recomputeMask();
  }
  /**
   * Clears every highlight group on each item before emptying the list, then resets the ids to -1
   * and the orientation to floor.
   */
  public void clear() {
    Iterator i = this.selected.iterator();
    while(i.hasNext()) {
      Furniture2 obj = (Furniture2)i.next();
      SelectionGroups.SelectionGroup[] groups;
      int count = (groups = SelectionGroups.SelectionGroup.values()).length;

      for(int index = 0; index < count; ++index) {
        SelectionGroups.SelectionGroup g = groups[index];
        obj.deselect(g);
      }
    }
    this.selected.clear();
    synchronized (this) {
      this.ids.clear();
      this.ids.add(-1L);
    }
    this.orientation = Model3D.Orientation.floor;
  }
  /**
   * Starts from 7 and ANDs in each item's mask; e.g. masks 5 and 3 give 7&5&3 = 1, and an empty
   * set gives 7.
   */
  public final void recomputeMask() {
    this.mask = 7;
    Iterator it = this.selected.iterator();

    while(it.hasNext()) {
      Furniture2 s = (Furniture2)it.next();
      this.mask &= s.mask;
    }
  }

  public boolean contains(Furniture2 obj) {
    return this.selected.contains(obj);
  }
  public boolean hasSelection() {
    return !this.selected.isEmpty();
  }

  /** Retirer un furniture de la sélection. */
  public void remove(Furniture2 obj) {
    this.selected.remove(obj);
    synchronized(this) {
      ids.removeValue(obj.id);
    }

    // Removing the last item restores -1 and returns early, leaving mask and orientation
    // unchanged.
    if(this.selected.isEmpty()) {
      synchronized(this) {
        this.ids.add(-1L);
        return;
      }
    }

    this.recomputeMask();
    // Orientation becomes that of the first remaining item that is not floor_and_wall, or
    // floor_and_wall if every item is.
    Iterator it = this.selected.iterator();

    while(it.hasNext()) {
      PhysicBody s = (PhysicBody)it.next();
      if (s.getOrientation() != Model3D.Orientation.floor_and_wall) {
        this.orientation = s.getOrientation();
        return;
      }
    }

    this.orientation = Model3D.Orientation.floor_and_wall;
  }
}
