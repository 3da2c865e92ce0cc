package com.talrerel.osmose.core.model.enums.application;

/** Text formats applied by ModelApp.formatText: bold in the app, bold in a mail. */
public enum FormatType {
  BOLD,
  BOLD_EMAIL
}
