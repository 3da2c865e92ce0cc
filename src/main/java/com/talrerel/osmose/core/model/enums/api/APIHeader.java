package com.talrerel.osmose.core.model.enums.api;

/** Values of the headers an API call carries; some are computed when the call is sent. */
public enum APIHeader {
  APPLICATION_JSON,
  TIMESTAMP_UNIX_GMT
}
