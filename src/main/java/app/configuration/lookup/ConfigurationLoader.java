package app.configuration.lookup;

import datalayer.DataLayerManager;

import dh.n_2;

public final class ConfigurationLoader implements n_2 {

    public final long configurationId;

    public ConfigurationLoader(long j) {
        this.configurationId = j;
    }

    @Override // dh.n_2
    public final Object apply(Object obj) {
        // The fetch uses the id given at construction, not the incoming Long.
        Long l = (Long) obj;
        return DataLayerManager.companion.getInstance().fetchConfiguration(this.configurationId);
    }
}
