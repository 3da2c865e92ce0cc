/*
 * Adapts a Cursor to java.util.Iterator. The iterator shares the cursor's position, so it resumes
 * where the cursor stands.
 */
package ge;

import java.util.Iterator;

import vecmath.Vector32;

/** Iteration over cursors. */
public final class Cursors {

    private Cursors() {
    }

    /** The samples of a cursor, as an iterator. */
    public static class CursorIterator<T extends Vector32> implements Iterator<Vector32> {
        public final Cursor cursor;

        public CursorIterator(Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        public boolean hasNext() {
            return cursor.hasNext();
        }

        @Override
        public Vector32 next() {
            // Each call returns a fresh vector and advances the shared cursor by one.
            return cursor.next();
        }
    }
}
