package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.assembly.LocationOrientation;

import java.util.Collection;
import java.util.List;

/** A location of a furniture or accessory that accessories are placed on. */
public class AssemblyLocation extends BaseTarget {

  private final String zonesGuidance;
  private final boolean isMirroringXAxis;
  private final boolean isMirroringYAxis;
  private final boolean isMirroringZAxis;
  private final boolean allowShadePanel;

  public AssemblyLocation(final LocationTempData data) {
    super(data.id, data.name, data.guidance, data.configTarget, data.isRemovable,
        data.autoApplyEverywhere, data.filterable);
    this.zonesGuidance = data.zonesGuidance;
    this.isMirroringXAxis = data.isMirroringXAxis;
    this.isMirroringYAxis = data.isMirroringYAxis;
    this.isMirroringZAxis = data.isMirroringZAxis;
    this.allowShadePanel = data.allowShadePanel;
  }

  /** @return Whether the shades of the accessories on this location may be chosen. */
  public boolean allowShadePanel() {
    return allowShadePanel;
  }

  /** @see BaseTarget#filterOverridable */
  public static List<AssemblyLocation> filterOverridableTargets(
      final Collection<AssemblyLocation> locations, final Collection<String> targetNames) {
    return filterOverridable(locations, targetNames);
  }

  public boolean isMirroringXAxis() {
    return isMirroringXAxis;
  }

  public boolean isMirroringYAxis() {
    return isMirroringYAxis;
  }

  public boolean isMirroringZAxis() {
    return isMirroringZAxis;
  }

  /** @return Guidance shown when choosing shades for the accessory on this location. */
  public String zonesGuidance() {
    return zonesGuidance;
  }

  /** Values read from the database, overwritten row after row. */
  public static final class LocationTempData {
    public long id;
    public Long accessoryId;
    public String name;
    public String guidance;
    public String zonesGuidance;
    public String configTarget;
    public String internalId;
    public AssemblyTags tags;
    public long position;
    public LocationOrientation orientation;
    public boolean isRemovable;
    public boolean autoApplyEverywhere;
    public boolean filterable;
    public boolean isMirroringXAxis;
    public boolean isMirroringYAxis;
    public boolean isMirroringZAxis;
    /** Shades are offered on the location unless its data says otherwise. */
    public boolean allowShadePanel = true;
  }
}
