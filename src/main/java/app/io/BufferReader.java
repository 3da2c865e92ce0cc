package app.io;

import java.nio.ByteBuffer;

/** Reads values out of binary buffers. */
public final class BufferReader {

    /** Reads a whole number at an absolute offset of a buffer. */
    public interface ByteReader {
        Number readInt(ByteBuffer buffer, int offset);
    }

    private BufferReader() {
    }
}
