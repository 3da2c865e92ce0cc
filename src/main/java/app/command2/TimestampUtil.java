package app.command2;

/**
 * Utility class to manipulate command timestamps.
 * 
 */
public final class TimestampUtil
{
    /**
     * Appends the current time in milliseconds to the builder and returns its content.
     */
    public static String appendTimestamp( StringBuilder builder )
    {
        // Appends to the caller's builder in place, so the builder keeps the timestamp.
        builder.append( System.currentTimeMillis() );
        return builder.toString();
    }
}
