/*
 * An RxJava Action that, when run, only hands the project to the owner's scheduler: kind 0
 * schedules a ProjectCopyInsert, any other kind a ProjectUpdate.
 */
package app.configuration3;

import com.talrerel.osmose.core.model.objects.runtime.Project;

import io.reactivex.rxjava3.functions.Action;

/**
 *  This class schedules a task for the given project on the owner's scheduler.
 */
public final class ProjectCopyTask implements Action  {
	public final int kind;
	public final Project project;
	public final Projects owner;

	public ProjectCopyTask(
			final Projects owner,
			final Project project,
			final int kind) {
		this.kind = kind;
		this.owner = owner;
		this.project = project;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				// The scheduler is reached through owner.parent.context, so these must be set
				// before run is called.
				owner.parent.context.scheduler().schedule(new ProjectCopyInsert(owner, project));
				return;
			default:
				owner.parent.context.scheduler().schedule(new ProjectUpdate(owner, project));
				return;
		}
	}
}
