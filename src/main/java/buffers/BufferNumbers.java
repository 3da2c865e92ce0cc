package buffers;

import java.nio.ByteBuffer;

/**
 * Reads numbers out of binary buffers at an absolute byte index; the buffer's own byte order
 * applies.
 */
public final class BufferNumbers {

    private BufferNumbers() {
    }

    /** Reads one number of a buffer at a byte index. */
    public interface ByteReader {
        Number readNumber(ByteBuffer buffer, int index);
    }

    /** The plain reading: the 4-byte integer at index (the float reading is the other form). */
    public static Number read(ByteBuffer buffer, int index) {
        return buffer.getInt(index);
    }
}
