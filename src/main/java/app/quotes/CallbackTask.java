package app.quotes;

import app.command.Commands;
import callbacks.FinishCallback;
import kotlin.jvm.functions.Function0;

/*
 *  A CallbackTask runs the given action whenever one of its callbacks fires.
 */
public final class CallbackTask implements FinishCallback, Commands.FinishListener {
	public final int kind;
	public final Function0 action;

	public CallbackTask(final Function0 action, final int kind) {
		this.kind = kind;
		this.action = action;
	}

	/**
	 * Both callback interfaces run the same action; kind is stored but not read by this class.
	 */
	@Override
	public void onFinish() {
		action.invoke();
	}

	@Override
	public void call() {
		action.invoke();
	}
}
