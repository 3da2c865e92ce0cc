package app.export;

/** The settings a script file gives to the current run: the options of its current batch. */
public final class ScriptSettings {
    public final BatchConfig options;

    public ScriptSettings(BatchConfig options) {
        this.options = options;
    }
}
