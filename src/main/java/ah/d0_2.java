package ah;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

/**
 * A SingleOnSubscribe whose work is e: the emitter it is given is an {@link oh.b_2.a_2}, also when
 * the source is subscribed through RxJava's own Single.create.
 */
public interface d0_2<T> extends SingleOnSubscribe<T> {

   void e( b0_2<T> emitter ) throws Throwable;

   @Override
   default void subscribe( SingleEmitter<T> emitter ) throws Throwable {
      e( emitter instanceof oh.b_2.a_2 ? (oh.b_2.a_2<T>) emitter : new oh.b_2.a_2<>( emitter ) );
   }
}
