package ai;

import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

/** A PublishSubject: observers get the values given after they subscribed. */
public final class b_2<T> {

   private final PublishSubject<T> subject = PublishSubject.create();

   private final Subject<T> serialized = subject.toSerialized();

   /** This subject, safe to feed from several threads at once. */
   public d_2<T> a() {
      return new d_2<>( serialized );
   }
}
