/*
 * Stand-in for the device's AR settings (no AR hardware here): which tracking engine the
 * visualization engine is bound to.
 */
package ar;

public final class ArSettings {

    public final ArConfig.EngineType engineType;

    public ArSettings(ArConfig.EngineType engineType) {
        this.engineType = engineType;
    }
}
