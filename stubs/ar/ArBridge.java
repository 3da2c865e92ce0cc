/*
 * Stand-in for the bridge to the device's native AR engine. There is no such engine here, so a
 * command reaches nothing and the session never tracks.
 */
package ar;

public class ArBridge {

    public enum Command {
        /** Stop showing the detected point cloud. */
        PT_CLOUD_DISABLE
    }

    /** Sends the command to the native engine; with no engine, nothing happens. */
    public void send(Command command) {
    }
}
