/*
 * A Flowable source that, on each subscription, schedules an access task on the owner's scheduler
 * and hands it the project and the emitter, so that task emits the results. Kind 0 schedules
 * ConfiguratorAccess, any other kind ProjectAccess.
 */
package app.configuration3;

import com.talrerel.osmose.core.model.objects.runtime.Project;

import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;

public final class ProjectSubscriber implements FlowableOnSubscribe {
    public final int kind;
    public final Projects owner;
    public final Project project;

    public ProjectSubscriber(
            final Projects owner,
            final Project project,
            final int kind) {
        this.kind = kind;
    	this.owner = owner;
        this.project = project;
    }

    @Override
    public final void subscribe(final FlowableEmitter e) {
        switch (kind) {
            case 0: {
                // A failure while scheduling goes to the emitter as onError rather than being
                // thrown out of subscribe.
                try {
                    owner.parent.context.scheduler().schedule(new ConfiguratorAccess(owner, project, e));
                } catch (final Exception error) {
                    e.onError(error);
                }
                return;
            }
            default: {
                try {
                    owner.parent.context.scheduler().schedule(new ProjectAccess(owner, project, e));
                } catch (final Exception error) {
                    e.onError(error);
                }
                return;
            }
        }
    }
}
