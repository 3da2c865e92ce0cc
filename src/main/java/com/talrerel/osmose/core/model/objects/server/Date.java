package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;

/** Date of the server data the cache holds, as the server gave it. */
public class Date implements Serializable {

  private static Date cachedDate;

  /** Server timestamp, null when the server gave none. */
  public final Long date;

  /** The date of now. */
  public Date() {
    this(System.currentTimeMillis());
  }

  public Date(final Long date) {
    this.date = date;
  }

  /** @param date Date of the data now in the cache, kept for later reads. */
  public static void cacheDate(final Date date) {
    cachedDate = date;
  }

  /** @return Date of the data in the cache, null if none was read since the last clear. */
  public static Date cachedDate() {
    return cachedDate;
  }

  public static void clearCache() {
    cachedDate = null;
  }
}
