package com.google.android.exoplayer2;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.ConfigurationReport;

/** The app's shared function instances (held here under a library package name); kind picks the body. */
public final class f_2 implements io.reactivex.rxjava3.functions.Function<Object, Object> {

    /**
     * A configuration that failed to load is reported as an empty one (no furniture), so the report
     * run goes on with the next id.
     */
    /** Passes the scene nodes that carry dimensions (the dimension displays measure them). */
    public static final com.badlogic.gdx.utils.Predicate<com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj> C =
            o -> o.hasComponent(componentkeys.ComponentKeys.DIMENSION);

    public static final f_2 x = new f_2(0);

    /** Sums two counts (the same function as {@link s_2#E}). */
    public static final io.reactivex.rxjava3.functions.BiFunction<Long, Long, Long> w = s_2.E;

    public final int kind;

    private f_2(final int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(final Object input) {
        return new ConfigurationReport(new Configuration(-1L, null, null, null, null));
    }
}
