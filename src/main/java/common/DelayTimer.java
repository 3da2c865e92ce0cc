package common;

/** A delay of the given seconds from startedAt (milliseconds), counted once armed. */
public class DelayTimer {
    public final double seconds;
    public boolean armed;
    public long startedAt;

    public DelayTimer(double seconds) {
        this.seconds = seconds;
    }

    /** True when not armed, or once the delay has passed since it was armed. */
    public boolean isElapsed() {
        return !armed || System.currentTimeMillis() - startedAt >= seconds * 1000.0;
    }
}
