package com.talrerel.osmose.core.model.objects.runtime.api;

import com.talrerel.osmose.core.model.enums.api.APIHeader;
import com.talrerel.osmose.core.model.enums.api.ApiCallMode;
import com.talrerel.osmose.core.model.enums.api.ApiType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to an API: its kind, method, URL (null: the endpoint's own), expected size,
 * headers, body and query parameters. The payload carries values tied to the call's results.
 */
public class ApiCall implements Serializable {

  public final ApiType type;
  public final ApiCallMode mode;
  public final String url;
  public final Long size;
  public final Map<String, APIHeader> headers;
  public final String body;
  public final Map<String, String> parameters;
  public final Map<String, Object> payload = new HashMap<>();

  public ApiCall(final ApiType type, final ApiCallMode mode, final String url, final Long size,
      final Map<String, APIHeader> headers, final String body, final Map<String, String> parameters) {
    this.type = type;
    this.mode = mode;
    this.url = url;
    this.size = size;
    this.headers = headers;
    this.body = body;
    this.parameters = parameters;
  }
}
