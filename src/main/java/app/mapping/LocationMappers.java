package app.mapping;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import datalayer.DataLayerManager;

import io.reactivex.rxjava3.functions.Function;

/** Mappers from a configuration to where it can be found again. */
public final class LocationMappers {
    /** The id that names a configuration as it is, for the configurations loader to load it again. */
    public static final Function<Configuration, Long> LOCATIONS =
            configuration -> DataLayerManager.Companion.configurationLoader().keep(configuration);

    private LocationMappers() {}
}
