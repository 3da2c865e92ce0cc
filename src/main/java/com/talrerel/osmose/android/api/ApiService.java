package com.talrerel.osmose.android.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Single;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** The catalog API as Retrofit calls it; each URL is an API call's, absolute or relative to the base URL. */
public interface ApiService {

  @GET
  Single<ResponseBody> get(@Url String url, @QueryMap Map<String, String> parameters);

  @POST
  Single<ResponseBody> post(@Url String url, @Body RequestBody body, @QueryMap Map<String, String> parameters);

  @POST
  Single<ResponseBody> removed(@Url String url, @Body Map<String, Object> body, @QueryMap Map<String, String> parameters);

  /** Asks which of {ids} the server removed since {lastUpdateDate} (all removals when null). */
  default Single<ResponseBody> toRemove(final String url, final List<Long> ids, final Long lastUpdateDate,
      final Map<String, String> parameters) {
    final Map<String, Object> body = new HashMap<>();
    body.put("ids", ids);
    if (lastUpdateDate != null) body.put("date", lastUpdateDate);
    return removed(url, body, parameters);
  }

  @POST
  @FormUrlEncoded
  Single<ResponseBody> downloadCompleteEvent(@Url String url, @Field("device_id") String deviceId);

  @POST
  Single<Map<String, Object>> quote(@Url String url, @Body Map<String, Object> quote);
}
