package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.server.parts.categories.ShadeCategory;

import java.math.BigDecimal;

/** A shade (fabric, finish, color) applied on a zone. */
public class Shade extends BasePart<Shade, ShadeCategory> {

  private BigDecimal surfaceToFill;

  public Shade(final ShadeTempData data) {
    super(data);
  }

  private Shade(final Shade source, final PartInstance relationship) {
    super(source, relationship);
    this.surfaceToFill = source.surfaceToFill;
  }

  @Override
  public Shade copy() {
    final Shade copy = new Shade(this, relationship());
    copy.linkTo(configuration());
    return copy;
  }

  @Override
  public Shade copyWithoutRuntimeInfo(final PartInstance instance) {
    return new Shade(this, instance);
  }

  @Override
  public ModelType partType() {
    return ModelType.shade;
  }

  /** @return The surface the shade must cover where it is applied, or null. */
  public BigDecimal surfaceToFill() {
    return surfaceToFill;
  }

  public void setSurfaceToFill(final BigDecimal surfaceToFill) {
    this.surfaceToFill = surfaceToFill;
  }

  /** Values read from the database, overwritten row after row. */
  public static final class ShadeTempData extends PartTempData {
    public BigDecimal surface;
    public String unit;
    public String classifier;
  }
}
