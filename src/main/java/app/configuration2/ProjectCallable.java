/*
 * A Callable whose call() blocks on RxJava results and returns the configuration it reads or
 * builds. Kind 0 reads a JSON project file through a throwaway data layer and attaches the single
 * project it finds to the configuration. Any other kind queries the loader for a configuration by
 * the expander's furniture id.
 */
package app.configuration2;

import com.google.common.io.Files;
import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.server.PredefinedProject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.Callable;

import app.configurator3.ConfiguratorApp;
import app.configuration3.Projects;
import app.configuration3.ConfigurationLoader;
import app.export.ConfigurationById;
import datalayer.DataLayerManager;
import errors.ProjectImportException;
import app.json.ConfigNode;
import app.json.ConfigParser;
import kotlin.jvm.internal.Intrinsics;
import source.JsonDataSource;

/**
 * The constructor fixes kind: 0 imports a predefined project file into a configuration, 1 builds
 * the default configuration of an expander's furniture.
 */
public final class ProjectCallable implements Callable {
	public final int kind;
	public final Object first;
	public final Object second;

	public ProjectCallable(
			final PredefinedProject it,
			final Configuration configuration) {
		this.kind = 0;
		this.first = it;
		this.second = configuration;
	}

	public ProjectCallable(
			final ConfigurationLoader loader,
			final ConfigurationLoader.ConfigurationExpander expander) {
		this.kind = 1;
		this.first = loader;
		this.second = expander;
	}

	@Override
	public final Object call() throws Exception {
		switch (kind) {
			case 0: {
				final PredefinedProject it = (PredefinedProject) first;
				final Configuration configuration = (Configuration) second;
				// Model.files() maps the project file to a local file name; a null name skips the
				// import, and the configuration is returned untouched.
				final String projectFileName = Model.files().file(it.projectFile());
				if (projectFileName != null) {
					final PredefinedProject project = configuration.predefinedProject();
					// The whole file is read into one string with the platform default charset
					// before parsing.
					final ConfigNode parsedContent = ConfigParser.parse(
							Files.asCharSource(new File(projectFileName), Charset.defaultCharset()).read());
					final JsonDataSource source = new JsonDataSource(parsedContent);
					final ConfiguratorApp app = ConfiguratorApp.getInstance();
					Intrinsics.checkNotNull(app);
					// The data layer reads from the parsed JSON, so the Projects layer below lists
					// the projects found in that file.
					final DataLayerManager dataLayer = new DataLayerManager(
							source,
							app,
							null);
					final Projects projects = (Projects) dataLayer.getOrCreate(
							DataLayerManager.DataLayerType.PROJECTS);
					// blockingGet waits until the project stream completes and returns every
					// emitted project in one list.
					final List result = projects.projects(false, null).toList().blockingGet();
					// Exactly one project is accepted; an empty file or two projects throw, for
					// example with the message "Extracted 2 projects from json file !".
					if (result.size() == 1) {
						final Project loaded = (Project) result.get(0);
						// Each configuration of the imported project records the furniture of the
						// configuration it was imported for.
						for (final Configuration loadedConfiguration : loaded.allConfigurations()) {
							loadedConfiguration.predefinedProjectOrigin = configuration.furniture();
						}
						// The import hangs off the configuration's own predefined project, not off
						// the PredefinedProject passed in.
						project.loadedProject = loaded;
					} else {
						throw new ProjectImportException(
								"Extracted " + result.size() + " projects from json file !");
					}
				}
				return configuration;
			}
			// Only the second constructor reaches here, where kind is 1.
			default: {
				final ConfigurationLoader loader = (ConfigurationLoader) first;
				final ConfigurationLoader.ConfigurationExpander expander = (ConfigurationLoader.ConfigurationExpander) second;
				// The default configuration of the expander's furniture; an unknown furniture throws.
				return loader.new Query().load(new ConfigurationById(expander.getFurnitureId())).blockingFirst();
			}
		}
	}
}
