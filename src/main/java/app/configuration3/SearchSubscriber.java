package app.configuration3;

import com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch;

import ah.g_2;
import ah.h_2;

public final class SearchSubscriber implements h_2 {
    public final Projects owner;
    public final boolean cached;
    public final ProjectSearch search;

    public SearchSubscriber(
            final Projects owner,
            final boolean cached,
            final ProjectSearch search) {
        this.owner = owner;
        this.cached = cached;
        this.search = search;
    }

    @Override
    public final void g(final g_2 emitter) {
        // All emission is delegated to the owner, using the cached flag and search fixed at
        // construction.
        owner.emitProjects(emitter, cached, search);
    }
}
