/*
 * Handles values pushed into an RxJava Consumer, with behaviour fixed by kind. Kind 0 unwraps and
 * acknowledges a throwable, and kind 1 only wraps one in a Result. Kind 2 stores a guidance
 * orientation on the current project session and refreshes it, and kinds 3 and above send the
 * wrapped throwable to the application's error reporter. The static constants are the shared
 * instances for each kind.
 */
package app.rx.support;

import com.talrerel.osmose.android.TalrerelApplication;

import app.configurator3.ConfiguratorApp;

import app.guidance.GuidanceState;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import app.configurator3.AppImplementation;
import errors.Result;

import app.session.ProjectSession;
import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorHandler implements Consumer {

   public static final ErrorHandler SHOW_ERROR_A = new ErrorHandler( 3 );

   public static final ErrorHandler SHOW_ERROR_B = new ErrorHandler( 4 );

   public static final ErrorHandler SHOW_ERROR_C = new ErrorHandler( 5 );

   public static final ErrorHandler SHOW_ERROR_D = new ErrorHandler( 6 );

   public static final ErrorHandler LOG_THROWABLE = new ErrorHandler( 1 );

   public static final ErrorHandler LOG_CONVERTED = new ErrorHandler( 0 );

   public static final ErrorHandler UPDATE_CONFIG = new ErrorHandler( 2 );

   /** The handler that takes the default branch: reports the converted message. */
   public static final ErrorHandler DEFAULT = SHOW_ERROR_D;

   /**
    * Selects the branch in accept, and any value above 6 takes the default branch like 6.
    */
   public final int kind;

   public ErrorHandler( int i ) {
      this.kind = i;
   }

   /**
    * obj is cast to the type that the kind expects, so a value of the wrong type throws
    * ClassCastException.
    */
   @Override
   public final void accept( Object obj ) {
      switch( this.kind ) {
         // Kind 0 unwraps an UndeliverableException by one level only. It then logs what remains, unless that is an
         // InterruptedException, which is dropped without logging.
         case 0:
            Throwable convertedThrowable = (Throwable) obj;
            TalrerelApplication.Companion companion = TalrerelApplication.Companion;
            if( convertedThrowable instanceof io.reactivex.rxjava3.exceptions.UndeliverableException ) {
               convertedThrowable = convertedThrowable.getCause();
            }
            if( !( convertedThrowable instanceof InterruptedException ) ) {
               // The remaining throwable is wrapped through Result.ResultFactory and its value
               // acknowledged, and nothing is passed back to the caller.
               Result.ResultWrapperCompanion resultWrapperCompanion = Result.ResultFactory;
               Intrinsics.checkNotNullExpressionValue( convertedThrowable, "convertedThrowable" );
               resultWrapperCompanion.wrap( convertedThrowable ).value.acknowledge();
               return;
            }
            return;
         // Kind 1 wraps the throwable as given, without kind 0's UndeliverableException unwrapping
         // or InterruptedException filtering.
         case 1:
            Result.ResultWrapperCompanion resultWrapperCompanion2 = Result.ResultFactory;
            Intrinsics.checkNotNullExpressionValue( (Throwable) obj, "throwable" );
            resultWrapperCompanion2.wrap( (Throwable) obj );
            return;
         case 2:
            GuidanceState.GuidanceOrientation orientation = (GuidanceState.GuidanceOrientation) obj;
            // The session comes from the configurator held by ConfiguratorApp.companion.
            // requireNonNull throws NullPointerException when no session is set, before the
            // orientation is written.
            ProjectSession projectSession = ConfiguratorApp.companion.configurator().projectSession;
            Intrinsics.checkNotNullExpressionValue( orientation, "it" );
            Objects.requireNonNull( projectSession );
            // refresh() runs after the assignment, so the updater sees the new orientation.
            projectSession.orientation = orientation;
            projectSession.updater.refresh();
            return;
         // Kinds 3 to 6 share the same steps: the throwable goes through Result.ResultFactory.of,
         // and the resulting value is passed to the error reporter.
         case 3:
            AppImplementation errorReporter = ConfiguratorApp.companion.errorReporter();
            Result.ResultWrapperCompanion resultWrapperCompanion3 = Result.ResultFactory;
            Intrinsics.checkNotNullExpressionValue( (Throwable) obj, "throwable" );
            errorReporter.report( resultWrapperCompanion3.of( (Throwable) obj ).value );
            return;
         case 4:
            AppImplementation errorReporter2 = ConfiguratorApp.companion.errorReporter();
            Result.ResultWrapperCompanion resultWrapperCompanion4 = Result.ResultFactory;
            Intrinsics.checkNotNullExpressionValue( (Throwable) obj, "throwable" );
            errorReporter2.report( resultWrapperCompanion4.of( (Throwable) obj ).value );
            return;
         case 5:
            AppImplementation errorReporter3 = ConfiguratorApp.companion.errorReporter();
            Result.ResultWrapperCompanion resultWrapperCompanion5 = Result.ResultFactory;
            Intrinsics.checkNotNullExpressionValue( (Throwable) obj, "throwable" );
            errorReporter3.report( resultWrapperCompanion5.of( (Throwable) obj ).value );
            return;
         default:
            AppImplementation errorReporter4 = ConfiguratorApp.companion.errorReporter();
            Result.ResultWrapperCompanion resultWrapperCompanion6 = Result.ResultFactory;
            Intrinsics.checkNotNullExpressionValue( (Throwable) obj, "throwable" );
            errorReporter4.report( resultWrapperCompanion6.of( (Throwable) obj ).value );
            return;
      }
   }
}
