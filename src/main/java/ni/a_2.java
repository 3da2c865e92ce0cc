package ni;

import kotlin.jvm.functions.Function0;

/** An action with no argument (Kotlin's Function0) under a short name. */
public interface a_2<R> extends Function0<R> {
}
