package app.options;

import app.environment.Environment;

/** How an environment file (.env) is loaded; its relative paths start from basePath. */
public class EnvironmentOptions extends LoadOptions<Environment> {

    public EnvironmentOptions(String basePath) {
        this.basePath = basePath;
    }
}
