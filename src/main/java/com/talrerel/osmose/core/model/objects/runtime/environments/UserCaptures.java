package com.talrerel.osmose.core.model.objects.runtime.environments;

import com.talrerel.osmose.core.model.objects.runtime.environments.captures.UserCapture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The user captures of a project's environment, in order. */
public class UserCaptures implements Serializable {

  private final List<UserCapture> captures = new ArrayList<>();

  public void add(final Collection<UserCapture> captures) {
    this.captures.addAll(captures);
  }

  public void add(final UserCapture capture) {
    captures.add(capture);
  }

  public List<UserCapture> all() {
    return new ArrayList<>(captures);
  }

  public void clear() {
    captures.clear();
  }

  /** Copies these captures into {target}, after the ones it holds. */
  public void copyIn(final UserCaptures target) {
    target.captures.addAll(captures);
  }

  /** @return The first capture, or null. */
  public UserCapture first() {
    return captures.isEmpty() ? null : captures.get(0);
  }

  /** Adds {captures}, each replacing a held capture of the same saved id. */
  public void merge(final Collection<UserCapture> captures) {
    for (final UserCapture capture : captures) {
      if (capture.id() >= 0) this.captures.removeIf(held -> held.id() == capture.id());
      this.captures.add(capture);
    }
  }
}
