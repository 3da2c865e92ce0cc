package metrics;

/** Timers of the engine's long steps: tick starts one, tock stops it and keeps the time taken. */
public enum PerformanceTimer {
    /** The last loading of models into the scene. */
    LAST_LOADING_PERIOD;

    private long startedAt;
    /** The time the last tick to tock took, in milliseconds. */
    public long lastPeriod;

    public void tick() {
        startedAt = System.currentTimeMillis();
    }

    public void tock() {
        lastPeriod = System.currentTimeMillis() - startedAt;
    }
}
