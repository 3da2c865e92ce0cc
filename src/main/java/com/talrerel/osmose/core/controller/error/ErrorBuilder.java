package com.talrerel.osmose.core.controller.error;

/** Builds the errors that the app shows to the user. */
public final class ErrorBuilder {

  private ErrorBuilder() {}

  /** An error to show: a message for the user and the throwable that caused it, if any. */
  public static class TalrerelError {
    private final String message;
    private final Throwable cause;

    public TalrerelError(final String message, final Throwable cause) {
      this.message = message;
      this.cause = cause;
    }

    public String message() {
      return message;
    }

    public Throwable cause() {
      return cause;
    }
  }
}
