package q7;

import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * A project as the configurator is asked to load it: the project, how it joins the scene (the
 * load mode), the 3D mode to show it in, and the configurations it takes out of the scene.
 */
public class ConfigurationStore {

    public Project project = new Project();

    public LoadMode loadMode = LoadMode.CLEAN_LOAD_CONFIG;

    /** The 3D mode asked for; null leaves it to the environment and the app's default. */
    public Mode3d mode3d;

    /** Whether the scene is updated step by step rather than rebuilt; loads turn it off. */
    public boolean incremental = true;

    /** Configurations that a negative load takes out of the current project. */
    public final List<Configuration> configurationsToRemove = new ArrayList<>();

    /** Whether the load changes the project on screen (adding to it) rather than opening one. */
    private boolean modified;

    /** The instance ids of the configurations selected when this state was taken. */
    private final List<Long> selectedInstanceIds = new ArrayList<>();

    public void setProject(Project project) {
        this.project = project;
    }

    /** Another project takes this one's place: the selection and removals of the old one are dropped. */
    public void replaceProject(Project project) {
        this.project = project;
        selectedInstanceIds.clear();
        configurationsToRemove.clear();
    }

    /** The project as it was saved takes the place of this one; its configurations keep their ids. */
    public void updateProject(Project project) {
        this.project = project;
    }

    public void setLoadMode(LoadMode loadMode) {
        this.loadMode = loadMode;
    }

    public void setFlag(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    /** A copy to work on: its project and lists are copies, so changing it leaves this one as is. */
    public ConfigurationStore copyState() {
        final ConfigurationStore copy = new ConfigurationStore();
        copy.project = project.copy();
        copy.loadMode = loadMode;
        copy.mode3d = mode3d;
        copy.incremental = incremental;
        copy.modified = modified;
        copy.selectedInstanceIds.addAll(selectedInstanceIds);
        for (final Configuration configuration : configurationsToRemove) {
            copy.configurationsToRemove.add(configuration.copy());
        }
        return copy;
    }

    /** A copy to build a new project from (see {@link #copyState()}). */
    public ConfigurationStore duplicate() {
        return copyState();
    }

    /**
     * Whether a project made from the state before this load starts without the current
     * configurations: a negative load replaced them, so none of them was there before.
     */
    public boolean shouldClearConfigurations() {
        return loadMode.isNegative();
    }

    /** Puts back into {@code target} copies of the configurations this load took out. */
    public void restore(Project target, store.RestoreOptions options) {
        for (final Configuration configuration : configurationsToRemove) {
            target.addConfiguration(configuration.copy());
        }
    }

    /** A copy whose project has the configurations this load took out put back. */
    public ConfigurationStore restoredCopy(store.RestoreOptions options) {
        final ConfigurationStore copy = duplicate();
        copy.restore(copy.project, options);
        return copy;
    }

    public List<Long> selectedInstanceIds() {
        return new ArrayList<>(selectedInstanceIds);
    }

    /** Replaces the selected instance ids; returns whether the selection changed. */
    public boolean select(List<Long> instanceIds) {
        if (selectedInstanceIds.equals(instanceIds)) return false;
        selectedInstanceIds.clear();
        selectedInstanceIds.addAll(instanceIds);
        return true;
    }

    /** Whether the first product of the project has a furniture with a web link. */
    public boolean hasFurnitureLink() {
        final List<Configuration> products = project.basicConfigurations();
        if (products.isEmpty()) return false;
        final Configuration first = products.get(0);
        return first.hasFurniture() && first.furniture().url() != null;
    }

    /**
     * How a project joins the scene. A clean load replaces the scene; otherwise the project's
     * configurations are added (additive) and the store's removals taken out (negative).
     */
    public enum LoadMode {
        CLEAN_LOAD_CONFIG(true, false, false),
        CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS(true, false, false),
        CLEAN_LOAD_PROJECT_NO_TRANSFORMATIONS(true, false, false),
        ADD_CONFIGURATIONS(false, true, false),
        REPLACE_CONFIGURATIONS_WITH_TRANSFORMATIONS(false, true, true),
        /** Only the environment's captures change; the configurations stay. */
        UPDATE_CAPTURE(false, false, false);

        private final boolean clean;
        private final boolean additive;
        private final boolean negative;

        LoadMode(boolean clean, boolean additive, boolean negative) {
            this.clean = clean;
            this.additive = additive;
            this.negative = negative;
        }

        public boolean isClean() {
            return clean;
        }

        public boolean isAdditive() {
            return additive;
        }

        public boolean isNegative() {
            return negative;
        }
    }
}
