/*
 * A Flowable source that, on each subscription, delegates to the owner's emitProjects with the
 * stored cached flag and search, so the owner fills the emitter.
 */
package app.configuration3;

import com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch;

import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;

public final class SearchSubscriber implements FlowableOnSubscribe {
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
    public final void subscribe(final FlowableEmitter emitter) {
        // The search and flag are fixed at construction, so every subscriber triggers the same
        // query again.
        owner.emitProjects(emitter, cached, search);
    }
}
