/*
 * Acts as a per-configuration callback that copies a reference configuration's transformations
 * onto each matching configuration passed to it, and switches the shared store to a load mode that
 * replaces configurations with their transformations.
 */
package app.configuration2

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import q7.ConfigurationStore
import q7.ConfigurationStore.LoadMode

internal class ConfigurationTransformationCopier(
    private val referenceConfiguration: Configuration,
    private val state: ConfigurationStore
) : (Configuration) -> Unit {
    /**
     * The === checks compare references, so the transformation flag and support must be the same
     * objects as the reference's, not merely equal ones.
     */
    override operator fun invoke(uniqueConfiguration: Configuration) {
        // Copy the reference transformations only onto a configuration with the same structure
        if (uniqueConfiguration.structure().transformationFlag() === referenceConfiguration.structure()
                .transformationFlag() && uniqueConfiguration.structure().support() === referenceConfiguration.structure()
                .support()
        ) {
            uniqueConfiguration.setTransformations(referenceConfiguration.transformations())
            // The store switches only when at least one configuration matches; otherwise its
            // earlier load mode is kept.
            state.setLoadMode(LoadMode.REPLACE_CONFIGURATIONS_WITH_TRANSFORMATIONS)
        }
    }

}
