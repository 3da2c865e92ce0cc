/*
 * Hands out shared, immutable instances that each implement several unrelated factory, mapper,
 * reader and filter interfaces, where the final int kind picks which branch every switching method
 * takes. Callers pick an instance by its constant (or alias such as TEXTURE) and pass it where one
 * of those interfaces is expected. Each method casts its argument to the type its chosen branch
 * needs, so the kind must match what the caller passes. convert, construct and isSelectable ignore
 * kind altogether. No state is shared beyond the kind field itself.
 */
package app.furniture.display;

import app.asset.ResourceLoader;
import app.asset.SceneAssetLoader;
import app.assets.AssetFormat;
import app.command.Commands;
import app.engine.VisualizationEngine;

import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;

import java.nio.ByteBuffer;

import buffers.BufferNumbers;
import conversion.SourceConverter;
import app.util.Factory;
import functional.Filtering;
import functional.Mapping;
import furniture.Accessory2;
import furniture.Furniture2;
import imports.ImportLoader;
import lines.LineData;
import packs.PackLoader;
import parsing.LineParser;
import n4.b_2;
import n4.e_2;
import registry.EntryFactory;
import sources.SourceItem;
import systems.EngineAttachment;
import systems.EngineExtension;
import systems.EnginePlugin;
import graphics.FrameContext;
import visualization.display.DisplayScene;

public final class ConstructorFactory
  implements
    Filtering.Condition,
    EntryFactory,
    AssetFormat.LoaderFactory,
    Mapping.Mapper,
    Factory,
    BufferNumbers.ByteReader {
  /**
   * The switches below only single out kinds 3–7, 9–11, 13 and 15, so kinds 0, 1, 2, 8, 12, 14 and
   * 16 fall to each method's default branch; GLB_SHADE (kind 8), for example, gets
   * createDefaultLoader.
   */
  public static final ConstructorFactory KIND_0 = new ConstructorFactory(0);

  public static final ConstructorFactory KIND_1 = new ConstructorFactory(1);

  public static final ConstructorFactory KIND_2 = new ConstructorFactory(2);

  public static final ConstructorFactory KIND_3 = new ConstructorFactory(3);

  public static final ConstructorFactory KIND_4 = new ConstructorFactory(4);

  public static final ConstructorFactory KIND_5 = new ConstructorFactory(5);

  public static final ConstructorFactory KIND_6 = new ConstructorFactory(6);

  public static final ConstructorFactory KIND_7 = new ConstructorFactory(7);

  public static final ConstructorFactory KIND_8 = new ConstructorFactory(8);

  public static final ConstructorFactory KIND_9 = new ConstructorFactory(9);

  public static final ConstructorFactory KIND_10 = new ConstructorFactory(10);

  public static final ConstructorFactory KIND_11 = new ConstructorFactory(11);

  public static final ConstructorFactory KIND_12 = new ConstructorFactory(12);

  public static final ConstructorFactory KIND_13 = new ConstructorFactory(13);

  public static final ConstructorFactory KIND_14 = new ConstructorFactory(14);

  public static final ConstructorFactory KIND_15 = new ConstructorFactory(15);

  public static final ConstructorFactory KIND_16 = new ConstructorFactory(16);

  /** Passes the objects that carry a selection (dimensions) component; see isSelectable. */
  public static final ConstructorFactory SELECTABLE = KIND_0;

  /** The loader factories AssetFormat registers; each kind picks its loader in createLoader. */
  public static final ConstructorFactory GLTF_SHADE = KIND_3;

  public static final ConstructorFactory TEXTURE = KIND_4;

  public static final ConstructorFactory ANCHOR_FILE = KIND_5;

  public static final ConstructorFactory OBJ_MODEL = KIND_6;

  public static final ConstructorFactory I3DB_MODEL = KIND_7;

  public static final ConstructorFactory GLB_SHADE = KIND_8;

  // selects which implementation this shared instance provides
  public final int kind;

  public ConstructorFactory(int kind1) {
    kind = kind1;
  }

  @Override
  public final b_2 convert(e_2 stream) {
    // Independent of kind; the stream is handed straight to Commands.subscribe and its result
    // returned.
    return Commands.subscribe(stream);
  }

  @Override
  public final Object apply(Object ob) {
    // Kind 9 expects an Accessory2 and kind 13 a SourceItem; every other kind expects a LineData,
    // and a mismatched argument fails the cast with ClassCastException.
    switch (kind) {
      case 9:
        return ((Accessory2) ob).resolve();
      case 13:
        return SourceConverter.convert((SourceItem) ob);
      default:
        return LineParser.parse((LineData) ob);
    }
  }

  @Override
  public final Number readNumber(ByteBuffer buffer, int index) {
    // Kind 15 reads four bytes at the absolute index as a float in the buffer's byte order,
    // leaving its position unchanged; other kinds defer to BufferNumbers.read.
    switch (kind) {
      case 15:
        return buffer.getFloat(index);

      default:
        return BufferNumbers.read(buffer, index);
    }
  }

  /**
   * Kinds 3 to 7 each pick a specific loader, and every other kind gets the default (config) loader. The
   * resolver and the volatiles flag are passed through unchanged.
   */
  @Override
  public final AsynchronousAssetLoader createLoader(
      FileHandleResolver fileHandleResolver, boolean includeVolatiles) {
    switch (kind) {
      case 3:
        return new SceneAssetLoader(fileHandleResolver, includeVolatiles);

      case 4:
        return new ResourceLoader(fileHandleResolver, includeVolatiles);

      case 5:
        return AssetFormat.createBinaryLoader(fileHandleResolver, includeVolatiles);

      case 6:
        return new ImportLoader(fileHandleResolver, includeVolatiles);

      case 7:
        return new PackLoader(fileHandleResolver, includeVolatiles);

      default:
        return AssetFormat.createDefaultLoader(fileHandleResolver, includeVolatiles);
    }
  }

  @Override
  public final Object create(Object ob) {
    // The argument must be a VisualizationEngine for every kind; only the wrapper class differs,
    // with kinds other than 10 and 11 getting an EnginePlugin.
    switch (kind) {
      case 10:
        return new EngineAttachment((VisualizationEngine) ob);

      case 11:
        return new EngineExtension((VisualizationEngine) ob);

      default:
        return new EnginePlugin((VisualizationEngine) ob);
    }
  }

  /**
   * Ignores kind: builds the dimension display of one furniture; it starts in DIMENSION mode and
   * its flip handle switches it to OVERALL.
   */
  public final BaseDimensionDisplay construct(final DisplayScene scene, final Furniture2 target,
      final FrameContext frameContext) {
    return new SelectionDimensionDisplay(scene, target, frameContext);
  }

  /**
   * Ignores kind. The object must be a BasicObj, and it passes exactly when it carries a
   * DIMENSION component.
   */
  @Override
  public final boolean isSelectable(final Object sceneObject) {
    // Any object that is not a BasicObj fails the cast and throws instead of returning false.
    return SelectionDimensionDisplay.isDimensionable((BasicObj) sceneObject);
  }
}
