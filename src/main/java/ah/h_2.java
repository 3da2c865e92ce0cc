package ah;

import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;

/**
 * A FlowableOnSubscribe whose work is g: the emitter it is given is a {@link kh.g_2.b_2}, also when
 * the source is subscribed through RxJava's own Flowable.create.
 */
public interface h_2<T> extends FlowableOnSubscribe<T> {

   void g( g_2<T> emitter ) throws Throwable;

   @Override
   default void subscribe( FlowableEmitter<T> emitter ) throws Throwable {
      g( emitter instanceof kh.g_2.b_2 ? (kh.g_2.b_2<T>) emitter : new kh.g_2.b_2<>( emitter ) );
   }
}
