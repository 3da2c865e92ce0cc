/*
 * Runs one API import as a Producer. get looks up the endpoint's info in ApiRegistry and has
 * JsonImportLogger process the call. It adds the capped result to the logger's static running
 * count, logs the endpoint label and returns the logger's summary.
 */
package app.api;

import com.talrerel.osmose.core.model.enums.api.APIEndpoint;
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall;

import function.Producer;

import kotlin.jvm.internal.Intrinsics;

public final class ApiCallTask implements Producer {
  public final APIEndpoint endpoint;
  public final ApiCall apiCall;

  public ApiCallTask(final APIEndpoint endpoint, final ApiCall apiCall) {
    this.endpoint = endpoint;
    this.apiCall = apiCall;
  }

  @Override public final Object get() {
    final APIEndpoint $endpoint = endpoint;
    final ApiCall $call = apiCall;
    Intrinsics.checkNotNullParameter($endpoint, "$endpoint");
    Intrinsics.checkNotNullParameter($call, "$call");
    JsonImportLogger importLogger = JsonImportLogger.INSTANCE;
    ApiEndpointInfo apiInfo = ApiRegistry.INSTANCE.infoFor($endpoint);
    Intrinsics.checkNotNullParameter(apiInfo, "apiInfo");
    Intrinsics.checkNotNullParameter($call, "apiCall");
    // Each call adds at most JsonImportLogger.limit: if process returns 500 and limit is 100,
    // count rises by 100. count is static, so totals build up across every task that runs.
    JsonImportLogger.count = JsonImportLogger.count + Math.min(importLogger.process(apiInfo, $call, false), JsonImportLogger.limit);
    importLogger.log(Intrinsics.stringPlus("Api finished : ", apiInfo.label));
    return JsonImportLogger.summary(false);
  }
}
