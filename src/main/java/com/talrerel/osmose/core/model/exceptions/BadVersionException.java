package com.talrerel.osmose.core.model.exceptions;

/** Thrown when the server tells that this version of the app is no longer supported. */
public class BadVersionException extends Exception {

  public BadVersionException(final String message) {
    super(message);
  }

  /** @return Whether {throwable} or one of its causes is a BadVersionException. */
  public static boolean isBadVersionError(final Throwable throwable) {
    for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause())
      if (t instanceof BadVersionException) return true;
    return false;
  }
}
