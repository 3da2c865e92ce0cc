package util;

/** Text pieces shared by the model's labels. */
public final class TextFormats {

  /** Ends a label, e.g. "Width" + COLON. */
  public static final String COLON = ":";

  private TextFormats() {}
}
