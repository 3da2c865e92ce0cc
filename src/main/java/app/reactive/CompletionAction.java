package app.reactive;

import io.reactivex.rxjava3.functions.Action;

/** What runs once a piece of background work has completed. */
public interface CompletionAction extends Action {
}
