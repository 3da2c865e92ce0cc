package app.engine;

import collections.Array2;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.ComposedObj;

import furniture.Accessory;
import furniture.Furniture;

import java.util.Map;

/**
 * Callbacks that VisualizationEngine sends to every entry of its listeners array, in the order
 * they were added.
 */
public interface SceneListener {

  void onObjectAdded(ComposedObj obj);

  void onObjectRemoved(ComposedObj obj);

  void onObjectStateChanged(Furniture furniture, Accessory accessory, boolean isPlaced);

  void onObjectMapUpdated(Map<Furniture, Array2<Accessory>> map);
}
