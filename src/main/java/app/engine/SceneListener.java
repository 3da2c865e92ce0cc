/*
 * Callbacks the engine fans out to each registered listener when an object is added or removed, a
 * furniture or accessory changes placed state, or the furniture-to-accessories map changes.
 */
package app.engine;

import collections.Array2;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.ComposedObj;

import furniture.Accessory2;
import furniture.Furniture2;

import java.util.Map;

public interface SceneListener {

  void onObjectAdded(ComposedObj obj);

  void onObjectRemoved(ComposedObj obj);

  void onObjectStateChanged(Furniture2 furniture, Accessory2 accessory, boolean isPlaced);

  void onObjectMapUpdated(Map<Furniture2, Array2<Accessory2>> map);
}
