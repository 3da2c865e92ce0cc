package app.util;

import java.util.Locale;

/** Rule for how we decide the way to scale a photo. */
public enum PhotoScalePolicy {

  /** Use the policy of the parent object. */
  PARENT_POLICY("parent_policy"),

  FIT_CENTER("fit_center"),

  CENTER_CROP("center_crop");

  private final String serverValue;

  PhotoScalePolicy(String serverValue) {
    this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
  }

  /** Given a fallback, return the {@code to} scale or the {@code fallback} if we don't know */
  public static PhotoScalePolicy from(PhotoScalePolicy fallback, PhotoScalePolicy to) {
    return (to == null || to.equals(PARENT_POLICY)) ? fallback : to;
  }

  /**
   * @param from string retrieved from the server
   * @return parsed enum from this const
   * @throws IllegalArgumentException if the given string does not represent a {@link PhotoScalePolicy}
   */
  public static PhotoScalePolicy fromValue(final String from) {
    for (final PhotoScalePolicy shortcut : PhotoScalePolicy.values()) {
      if (shortcut.serverValue.equals(from)) {
        return shortcut;
      }
    }
    throw new IllegalArgumentException("Unrecognized photo style : " + from);
  }

  /**
   * @param from string maybe retrieved from the server
   * @return parsed photo policy
   */
  public static PhotoScalePolicy safeFromValue(String from) {

    from = from == null ? "" : from;
    from = from.toLowerCase(Locale.ENGLISH);

    try {
      return fromValue(from);
    } catch (final IllegalArgumentException e) {
      return CENTER_CROP;
    }
  }

  public String serverValue() {
    return serverValue;
  }
}
