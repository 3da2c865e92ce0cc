package com.talrerel.osmose.core.model.objects.runtime.configurationconverter;

import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.server.Accessory;

import java.io.Serializable;

/**
 * A part to show in a configuration, read back from its saved form: its kind, its id or its
 * reference text (a configuration choice reference when usesConfigChoice), where it stands, and
 * the accessory it is placed on, if any.
 */
public class PartToDisplay implements Serializable {

  public final Modifiable.ModifiableType type;
  public final Long partId;
  public final String partAsText;
  public final boolean usesConfigChoice;
  public final PartInstance partInstance;
  public final Accessory parent;

  public PartToDisplay(final Modifiable.ModifiableType type, final Long partId,
      final String partAsText, final boolean usesConfigChoice, final PartInstance partInstance,
      final Accessory parent) {
    this.type = type;
    this.partId = partId;
    this.partAsText = partAsText;
    this.usesConfigChoice = usesConfigChoice;
    this.partInstance = partInstance;
    this.parent = parent;
  }
}
