package zg;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;

/** The Android schedulers under short names. */
public final class b_2 {

   private b_2() {
   }

   /** The scheduler of the main thread. */
   public static Scheduler b() {
      return AndroidSchedulers.mainThread();
   }
}
