/*
 * Builds the component system that a registered factory stands for, chosen by the kind fixed at
 * construction. Kind 0 gives a new PoiComponentSystem and ignores the passed system. Kind 1 wraps
 * the passed system in a TransformComponentSystem. Any other kind wraps it in a
 * ModularComponentSystem.
 */
package app.poi2;

import components.ComponentMessage;
import components.ComponentSystem;

import modularsystem.ModularComponentSystem;

import transformsystem.TransformComponentSystem;

public final class PoiComponentFactory implements ComponentSystem.ComponentFactory {

    /**
     * PoiComponentSystem registers this instance to get its component id.
     */
    public static final PoiComponentFactory DEFAULT = new PoiComponentFactory(0);
    public static final PoiComponentFactory TRANSFORM = new PoiComponentFactory(1);
    /**
     * Holds kind 2, but create treats any kind other than 0 or 1 the same way.
     */
    public static final PoiComponentFactory MODULAR = new PoiComponentFactory(2);

    public final int kind;

    public PoiComponentFactory(final int kind) {
        this.kind = kind;
    }

    @Override
    public ComponentMessage create(final ComponentSystem componentSystem) {
        switch (kind) {
            case 0:
                return new PoiComponentSystem();
            case 1:
                return new TransformComponentSystem(componentSystem);
            default:
                return new ModularComponentSystem(componentSystem);
        }
    }
}
