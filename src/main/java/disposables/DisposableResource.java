package disposables;

import io.reactivex.rxjava3.disposables.Disposable;

/** A resource a drain releases when it terminates or is cancelled. */
public interface DisposableResource extends Disposable {
}
