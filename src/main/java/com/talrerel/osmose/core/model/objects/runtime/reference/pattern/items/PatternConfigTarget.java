package com.talrerel.osmose.core.model.objects.runtime.reference.pattern.items;

import com.talrerel.osmose.core.model.objects.server.BaseTarget;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * A target of a reference pattern, named by a pattern where '*' stands for any text, e.g.
 * "door_*".
 */
public class PatternConfigTarget implements Serializable {

  private final Pattern pattern;

  public PatternConfigTarget(final String namePattern) {
    final StringBuilder regex = new StringBuilder();
    for (final String piece : namePattern.split("\\*", -1)) {
      if (regex.length() > 0) regex.append(".*");
      regex.append(Pattern.quote(piece));
    }
    this.pattern = Pattern.compile(regex.toString());
  }

  /** @return Whether {target}'s name or one of its config targets matches {patternTarget}. */
  public static boolean applyTarget(final PatternConfigTarget patternTarget, final BaseTarget target) {
    if (target.name() != null && patternTarget.pattern.matcher(target.name()).matches()) return true;
    for (final String configTarget : target.configTargets())
      if (patternTarget.pattern.matcher(configTarget).matches()) return true;
    return false;
  }
}
