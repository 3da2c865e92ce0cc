package registry;

import java.util.HashMap;
import java.util.Map;

/** Services by their type: each type maps to the factory that hands out its instance. */
public class TypeRegistry {

  protected final Map<Class<?>, Factory> factories = new HashMap<>();

  /** Hands out the instance registered for a type. */
  public interface Factory {
    Object create();
  }
}
