package app.util;

import functional.ChunkCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Generic object, collection and file name utility methods. */
public final class ObjectUtils {

  /** Format to generate unique file name. */
  public static final SimpleDateFormat dateFormat =
      new SimpleDateFormat("", Locale.getDefault());

  public static String emptyValue = "";

  /**
   * Combine a hash code and another object.
   *
   * @param hashCode the starting value
   * @param object the new object
   * @return the result of combining the object's hashcode to the given hash code
   */
  public static int combineHash(int hashCode, Object object) {
    return 31 * hashCode + ((object == null) ? 0 : object.hashCode());
  }

  /**
   * Combine a {@code long} hash code and another object.
   *
   * @param hashCode the starting value
   * @param object the new object
   * @return the result of combining the object's hashcode to the given hash code
   */
  public static long combineHashLong(long hashCode, Object object) {
    return 31L * hashCode + (((object == null) ? 0 : object.hashCode()));
  }

  /**
   * Apply the given callback to chunks of the given list of the given length.
   *
   * @param list the list to chunk
   * @param chunkLength the maximum size of a chunk
   * @param <T> the type of chunk
   * @param callback the action to complete for each chunk
   */
  public static <T> void forEachChunk(
      List<T> list, int chunkLength, ChunkCallback<List<T>> callback) {
    final ArrayList<T> chunk = new ArrayList<>(chunkLength);
    for (int i = 0, count = 0; !list.isEmpty() && i < list.size(); count = 0) {
      chunk.clear();
      while (count < chunkLength && i < list.size()) {
        chunk.add(list.get(i));
        i++;
        count++;
      }
      callback.call(chunk);
    }
  }

  /**
   * Compare two objects, a {@code null} one ranking before any other.
   *
   * @param left the left object
   * @param right the right object
   * @param <T> the object type
   * @return a negative integer, zero, or a positive integer as this first object is less than, equal
   *     to, or greater than the second.
   */
  public static <T> int compareNullsLast(final Comparable<T> left, final T right) {
    if (left != null && right != null) {
      return left.compareTo(right);
    } else if (left != null) {
      return 1;
    } else if (right != null) {
      return -1;
    }
    return 0;
  }

  /**
   * Compare two nullable strings.
   *
   * @param left the left string
   * @param right the right string
   * @param <T> the object type
   * @return a negative integer, zero, or a positive integer as this first object is less than, equal
   *     to, or greater than the second.
   */
  public static <T> int compareNullableStrings(final String left, final String right) {
    if (left != null && right != null) {
      return left.compareTo(right);
    } else if (right != null) {
      return 1;
    } else if (left != null) {
      return -1;
    }
    return 0;
  }

  /**
   * Perform a null-tolerant equality test.
   *
   * @param object1 the first object
   * @param object2 the second object
   * @return {@code true} if both objects are either null or equal, {@code false} otherwise
   */
  public static boolean equalsNullSafe(Object object1, Object object2) {
    if (object1 == null) {
      return object2 == null;
    }
    return object1.equals(object2);
  }

  /**
   * Tells whether any item of the first collection is present in the second one.
   *
   * @param left the first {@link Collection}.
   * @param right the second {@link Collection}.
   */
  public static <T> boolean containsAny(final Collection<T> left, final Collection<T> right) {
    if (left == null || right == null) {
      return false;
    }
    for (final T item : left) {
      if (right.contains(item)) {
        return true;
      }
    }
    return false;
  }

  /** Generate unique jpg file name. */
  public static String uniqueJpgName() {
    return uniqueFileName(".jpg");
  }

  /** Generate unique image file name, as a jpg. */
  public static String imageFileName() {
    return uniqueJpgName();
  }

  /** Generate unique image file name providing the extension. */
  public static String imageFileName(String extension) {
    return uniqueFileName(extension);
  }

  /** Generate unique file name providing the extension. */
  public static String uniqueFileName(String extension) {
    return dateFormat.format(new Date()) + System.nanoTime() + extension;
  }

  public static String[] toStringArray(Collection<String> list) {
    return list.toArray(new String[list.size()]);
  }
}
