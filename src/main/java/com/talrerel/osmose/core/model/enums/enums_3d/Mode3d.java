package com.talrerel.osmose.core.model.enums.enums_3d;

/**
 * Display modes of the 3D screen. SERVER_DEFAULT and USE_COMPANY_VALUE are settings that resolve
 * to one of the other modes (from the catalog, then its company).
 */
public enum Mode3d {
  AR("ar", true),
  ERASER("eraser", false),
  FREEZE("freeze", false),
  FREEZE_PRECOMPUTED("freeze_precomputed", false),
  FREEZE_WHITE_PAGE("freeze_white_page", false),
  LINE_EDITOR("line_editor", false),
  MASK_EDITOR("mask_editor", false),
  SERVER_DEFAULT("server_default", false),
  USE_COMPANY_VALUE("use_company_value", false),
  VERTICALITY("verticality", false),
  VIEWER("viewer", false),
  WHITEPAGE_CAMERA("whitepage_camera", true),
  WHITEPAGE_EDITOR("whitepage_editor", false);

  private final String serverValue;
  private final boolean useCamera;

  Mode3d(final String serverValue, final boolean useCamera) {
    this.serverValue = serverValue;
    this.useCamera = useCamera;
  }

  /**
   * @param value Stored or server value, may be null.
   * @return The matching mode; SERVER_DEFAULT for null or unknown values.
   */
  public static Mode3d fromValue(final String value) {
    for (Mode3d mode : values())
      if (mode.serverValue.equals(value)) return mode;
    return SERVER_DEFAULT;
  }

  public String serverValue() {
    return serverValue;
  }

  /** @return True when the mode shows the device camera feed. */
  public boolean useCamera() {
    return useCamera;
  }

  /**
   * @return True when the mode shows the project in its 3D room, room configuration included;
   *     camera, capture and editor modes show the furniture over their own background.
   */
  public boolean displayRoomConfiguration() {
    return this == VIEWER;
  }
}
