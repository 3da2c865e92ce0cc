package app.render2;

import java.nio.ByteBuffer;

import app.engine.VisualizationEngine;
import app.input.RenderInput;
import app.io.BufferReader;
import app.mode.RenderModeImpl;
import cache.RenderOutput;
import app.render.RenderSettings;
import app.resolver.ModeResolver;
import app.resolver.ModeResolverUtil;
import app.util.Factory;

/**
 *
 * Shared implementation of the factory, resolver and byte reader callbacks.
 * The factory callback creates RenderMode objects.
 *
 */
public final class RenderModeFactory implements Factory, ModeResolver, BufferReader.ByteReader {

    /**
     * Shared instances of the RenderModeFactory
     */
    public static final RenderModeFactory ZERO_MODE = new RenderModeFactory(0);
    /**
     * The three shared instances behave alike, since the constructor keeps no state.
     */
    public static final RenderModeFactory ONE_MODE = new RenderModeFactory(1);
    public static final RenderModeFactory TWO_MODE = new RenderModeFactory(2);

    /**
     * @param mode the instance number; it is not stored
     */
    public RenderModeFactory(int mode) {}

    /**
     * resolves the given input with the given settings.
     * @param o the input
     * @param settings the current render settings
     * @return a RenderOutput object.
     */
    @Override
    public RenderOutput createView(Object o, RenderSettings settings) {
        // Throws ClassCastException unless o is a RenderInput. The settings are passed through
        // unchanged.
        return ModeResolverUtil.resolve((RenderInput)o,settings);
    }

    /**
     * read int
     * @param buffer the byte buffer
     * @param offset the offset
     * @return a number
     */
    @Override
    public Number readInt(ByteBuffer buffer, int offset) {
        // Absolute read of four bytes in the buffer's byte order. The position does not move, and
        // an offset closer than four bytes to the limit throws.
        return buffer.getInt(offset);
    }

    /**
     * create a render mode
     * @param o the engine
     * @return a new render mode.
     */
    @Override
    public Object create(Object o) {
        // A new RenderModeImpl is built on every call, and o must be a VisualizationEngine.
        return new RenderModeImpl((VisualizationEngine)o);
    }
}
