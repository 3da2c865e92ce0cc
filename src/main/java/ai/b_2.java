package ai;

import io.reactivex.rxjava3.subjects.PublishSubject;

/** A PublishSubject: observers get the values given after they subscribed. */
public final class b_2<T> {

   private final PublishSubject<T> subject = PublishSubject.create();

   /** This subject, safe to feed from several threads at once. */
   public d_2<T> a() {
      return new d_2<>( subject.toSerialized() );
   }
}
