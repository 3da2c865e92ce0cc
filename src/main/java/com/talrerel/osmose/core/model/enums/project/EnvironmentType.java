package com.talrerel.osmose.core.model.enums.project;

import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;

/** What a project's furniture is shown in. */
public enum EnvironmentType {
  NONE(null),
  ROOM_3D(Mode3d.VIEWER),
  USER_CAPTURE(Mode3d.FREEZE),
  WHITEPAGE_CAPTURE(Mode3d.FREEZE_WHITE_PAGE);

  private final Mode3d required3dMode;

  EnvironmentType(final Mode3d required3dMode) {
    this.required3dMode = required3dMode;
  }

  /** @return The 3D mode this environment imposes, null if any mode fits. */
  public Mode3d required3dMode() {
    return required3dMode;
  }
}
