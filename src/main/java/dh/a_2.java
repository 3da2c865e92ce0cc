package dh;

import io.reactivex.rxjava3.functions.Action;

/** RxJava's Action under a short name. */
public interface a_2 extends Action {
}
