package com.talrerel.osmose.core.model.interfaces.parts;

import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.objects.server.Document;

import java.util.List;

/** A part of a furniture that has 3D models. */
public interface FurniturePart {

  /** @return The part's model documents. */
  List<Document> models();

  ModelType partType();
}
