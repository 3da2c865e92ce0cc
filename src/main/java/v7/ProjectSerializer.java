/*
 * Builds an indented JSON text of a project, with one object per configuration listing its name,
 * its furniture id and reference when it has furniture, its theme id when one is set, and arrays
 * of accessory and shade ids. The constructor only stores its arguments, and serialize is the
 * single entry point that builds and prints the tree.
 */
package v7;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BaseTheme;
import com.talrerel.osmose.core.model.objects.server.Shade;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a project as a JSON document: its name and, for each configuration, the furniture, the
 * theme and the accessories and shades it holds, by id.
 */
public final class ProjectSerializer {
  private final Project project;
  /** Name written instead of the project's own, or null to keep it. */
  private final String name;

  public ProjectSerializer(final Project project, final String name) {
    this.project = project;
    this.name = name;
  }

  public static String serialize(final ProjectSerializer serializer) {
    try {
      // toString(2) indents each nested level by two spaces; the checked JSONException is rethrown
      // unchecked so callers need no try block.
      return serializer.toJson().toString(2);
    } catch (final JSONException e) {
      throw new IllegalStateException("Could not serialize project", e);
    }
  }

  private JSONObject toJson() throws JSONException {
    final JSONArray configurations = new JSONArray();
    for (final Configuration configuration : project.allConfigurations()) {
      final JSONObject json = new JSONObject();
      json.put("name", configuration.name());
      // Without furniture, neither furniture_id nor reference is written, so readers must treat
      // both keys as optional.
      if (configuration.hasFurniture()) {
        json.put("furniture_id", configuration.furniture().id());
        json.put("reference", configuration.reference());
      }
      final BaseTheme theme = configuration.themeInstance().theme();
      // A null theme leaves out the key rather than writing a JSON null.
      if (theme != null) json.put("theme_id", theme.id());
      final JSONArray accessories = new JSONArray();
      // Ids follow the iteration order of the map's values; an empty map still writes an empty
      // array.
      for (final Accessory accessory : configuration.accessories().values()) accessories.put(accessory.id());
      json.put("accessories", accessories);
      final JSONArray shades = new JSONArray();
      for (final Shade shade : configuration.shades().values()) shades.put(shade.id());
      json.put("shades", shades);
      configurations.put(json);
    }
    return new JSONObject()
        .put("name", name != null ? name : project.name())
        .put("configurations", configurations);
  }
}
