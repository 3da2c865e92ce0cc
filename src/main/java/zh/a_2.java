package zh;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** RxJava's background schedulers under short names. */
public final class a_2 {

   /** For blocking work: database, files, network. */
   public static final Scheduler a = Schedulers.io();

   /** For computation, one thread per core. */
   public static final Scheduler b = Schedulers.computation();

   private a_2() {
   }
}
