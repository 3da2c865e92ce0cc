/*
 * One process-wide static Stack of Long values; java.util.Stack methods are synchronized.
 */
package app.history;

import java.util.Stack;

public class StackHolder {
    public static Stack<Long> recentIds = new Stack<>();
}
