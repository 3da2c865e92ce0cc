/*
 * Adapts a Kotlin one-argument function into a command error listener by passing each exception to
 * it. Both kinds forward the same way, and the function's return value is dropped.
 */
package app.configuration;

import app.command.Commands;
import kotlin.jvm.functions.Function1;

import oi.Intrinsics;

public final class ExceptionForwarder implements Commands.ErrorListener {
   public final int kind;
   public final Function1 function;

   public ExceptionForwarder(Function1 function, int kind) {
      this.kind = kind;
      this.function = function;
   }

   @Override
   public final void onError(Exception exception) {
      Function1 function;
      switch (this.kind) {
         case 0: {
            function = this.function;
            Intrinsics.e(function, "$tmp0");
            // Any exception thrown by the function propagates out of onError.
            function.invoke(exception);
            return;
         }
         default: {
            function = this.function;
            Intrinsics.e(function, "$tmp0");
            function.invoke(exception);
            return;
         }
      }
   }
}
