package com.talrerel.osmose.core.model.enums.api;

/** HTTP method of an API call. */
public enum ApiCallMode {
  GET,
  POST
}
