package ai;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * A BehaviorSubject: each new observer first gets the latest value (the initial one, unless null),
 * then every later one.
 */
public final class a_2<T> extends d_2<T> {

   public a_2( T initialValue ) {
      super( ( initialValue == null ? BehaviorSubject.<T>create() : BehaviorSubject.createDefault( initialValue ) ).toSerialized() );
   }
}
