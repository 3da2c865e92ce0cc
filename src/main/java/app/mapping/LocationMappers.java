package app.mapping;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;

import io.reactivex.rxjava3.functions.Function;

/** Mappers from a configuration to where it can be found again. */
public final class LocationMappers {
    /** The id of the furniture of a configuration, from which its configuration is built again. */
    public static final Function<Configuration, Long> LOCATIONS = configuration -> configuration.furniture().id();

    private LocationMappers() {}
}
