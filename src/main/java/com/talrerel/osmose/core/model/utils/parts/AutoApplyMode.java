package com.talrerel.osmose.core.model.utils.parts;

/** Whether a chosen part is also applied on the other targets it fits. */
public enum AutoApplyMode {
  /** As the target says (its auto-apply-everywhere setting). */
  DEFAULT,
  /** On every target the part fits, whatever the target says. */
  FORCE_AUTOAPPLY
}
