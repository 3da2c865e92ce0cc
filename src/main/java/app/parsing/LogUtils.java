package app.parsing;

import android.util.Log;

/**
 * Provides utility methods to help with logging.
 */
public final class LogUtils {

	/**
	 * Appends {@code c} and {@code s} to {@code builder} then logs the content of {@code builder}.
	 */
	public static void appendAndLog(
		final StringBuilder builder,
		final char c,
		final String s,
		final String tag
	) {
		// The caller's builder is modified; c and s remain in it after logging at error level.
		builder.append(c);
		builder.append(s);
		Log.e(tag, builder.toString());
	}
}
