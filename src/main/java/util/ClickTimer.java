package util;

import com.badlogic.gdx.utils.TimeUtils;

/** Counts the time since it was started (startTime in milliseconds), while running. */
public class ClickTimer {
    public boolean running;
    public long startTime;

    /** Seconds since the start, 0 when not running. */
    public float elapsed() {
        return running ? (TimeUtils.millis() - startTime) / 1000f : 0f;
    }
}
