package com.talrerel.osmose.core.model.objects.runtime.configuration;

import static app.util.ObjectUtils.combineHash;

import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;

import java.io.Serializable;

/**
 * A target parts can be chosen for: an assembly location (accessories) or a zone (shades) of an
 * item of a configuration. Two are equal when of the same kind on the same target id.
 */
public class ConfigurableTarget implements Serializable {

  public final Modifiable.ModifiableType type;
  public final Modifiable modifiable;
  public final BaseTarget target;

  public ConfigurableTarget(
      final Modifiable.ModifiableType type, final Modifiable modifiable, final BaseTarget target) {
    this.type = type;
    this.modifiable = modifiable;
    this.target = target;
  }

  @Override
  public boolean equals(final Object other) {
    if (!(other instanceof ConfigurableTarget)) return false;
    final ConfigurableTarget that = (ConfigurableTarget) other;
    return type == that.type && target.id() == that.target.id();
  }

  @Override
  public int hashCode() {
    return combineHash(combineHash(0, type), target.id());
  }

  @Override
  public String toString() {
    return target.name();
  }
}
