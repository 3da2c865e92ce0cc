package com.talrerel.osmose.core.model.enums.api;

/** Values of the headers an API call carries; some are computed when the call is sent. */
public enum APIHeader {
  APPLICATION_JSON,
  TIMESTAMP_UNIX_GMT;

  /** @return The header value, at the time of the call. */
  public String value() {
    switch (this) {
      case APPLICATION_JSON:
        return "application/json";
      default:
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }
  }
}
