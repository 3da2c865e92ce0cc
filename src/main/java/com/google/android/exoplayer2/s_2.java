package com.google.android.exoplayer2;

import functional.TwoArgMapper;

/** The app's shared lambda instances (held here under a library package name). */
public final class s_2 {

    /** HTML attribute: name and value give {@code name="value"}. */
    public static final TwoArgMapper<String, String, String> G =
            (name, value) -> name + "=\"" + value + "\"";

    /** Pairs two values: (first, second). */
    public static final io.reactivex.rxjava3.functions.BiFunction<Object, Object, kotlin.Pair<Object, Object>> B =
            kotlin.Pair::new;

    /** Sums two counts. */
    public static final io.reactivex.rxjava3.functions.BiFunction<Long, Long, Long> E = Long::sum;

    /** The detail of an accessory in a detailed configuration report: its reference. */
    public static final kotlin.jvm.functions.Function1<com.talrerel.osmose.core.model.objects.server.Accessory, String> C =
            com.talrerel.osmose.core.model.objects.server.Accessory::reference;

    /** Passes the furniture among a node's children. */
    public static final com.badlogic.gdx.utils.Predicate<com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj> H =
            furniture.Furniture2::isFurniture;

    /** Passes the parts that move with their accessory (Furniture2.impliesMotion). */
    @SuppressWarnings("rawtypes")
    public static final com.badlogic.gdx.utils.Predicate I =
            o -> furniture.Furniture2.impliesMotion((com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj) o);

    private s_2() {}

    /** The worse of two model validities: NO_MODEL_ERROR wins over VALID. */
    public static final io.reactivex.rxjava3.functions.BiFunction<app.configuration2.Configurator.StateValidity,
            app.configuration2.Configurator.StateValidity, app.configuration2.Configurator.StateValidity> D =
            (first, second) -> first == app.configuration2.Configurator.StateValidity.NO_MODEL_ERROR ? first : second;
}
