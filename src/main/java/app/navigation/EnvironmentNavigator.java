package app.navigation;

import com.google.gson.JsonObject;

import app.environment.Environment;
import app.io.EnvironmentBuilder;
import app.model.EnvironmentData;
import app.options.EnvironmentOptions;
import app.texture.CubeMap;
import app.texture.TextureRef;

/**
 * Reads an environment file: a JSON object whose "cubeMaps" array holds three cube maps, each an
 * object naming the image of every side (X_POSITIF, X_NEGATIF, ... Z_NEGATIF), and whose
 * "texture" names the lookup texture; paths are relative to the options' base path.
 */
public class EnvironmentNavigator extends Navigator<JsonObject, EnvironmentData, Environment, EnvironmentOptions> {

    public EnvironmentNavigator(EnvironmentBuilder builder) {
        super(EnvironmentNavigator::read, builder);
    }

    private static EnvironmentData read(app.load.LoadRequest request) {
        JsonObject json = (JsonObject) request.input;
        String base = request.options.basePath == null ? "" : request.options.basePath + "/";
        EnvironmentData data = new EnvironmentData();
        for (com.google.gson.JsonElement element : json.getAsJsonArray("cubeMaps")) {
            JsonObject sides = element.getAsJsonObject();
            CubeMap cubeMap = new CubeMap();
            for (CubeMap.Side side : CubeMap.Side.values()) {
                cubeMap.paths.put(side, base + sides.get(side.name()).getAsString());
            }
            data.cubeMaps.add(cubeMap);
        }
        data.texture = new TextureRef(base + json.get("texture").getAsString());
        return data;
    }
}
