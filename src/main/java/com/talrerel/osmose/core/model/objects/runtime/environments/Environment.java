package com.talrerel.osmose.core.model.objects.runtime.environments;

import com.talrerel.osmose.core.model.enums.project.EnvironmentType;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture;
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture;
import com.talrerel.osmose.core.model.objects.runtime.environments.drafts.WhitePageDraft;

import java.io.Serializable;

/**
 * Where a project's furniture is shown: nothing, a 3D room, the user's captures or a white page.
 * Each kind keeps its data; only that of the current type is shown.
 */
public class Environment implements Serializable {

  /** The 3D room of a project: the configuration it is built from, or none. */
  public static class Room implements Serializable {
    public Configuration configuration;

    public void clear() {
      configuration = null;
    }
  }

  /** The white page capture of a project, or none. */
  public static class WhitePageCaptures implements Serializable {
    private WhitePageCapture capture;

    public void clear() {
      capture = null;
    }

    public WhitePageCapture current() {
      return capture;
    }

    public void set(final WhitePageCapture capture) {
      this.capture = capture;
    }
  }

  private EnvironmentType type = EnvironmentType.NONE;
  private UserCaptures userCaptures = new UserCaptures();
  private WhitePageCaptures whitePageCaptures = new WhitePageCaptures();
  private Room room = new Room();
  private WhitePageDraft whitePageDraft = new WhitePageDraft();

  /** Makes {target} show what this environment shows, sharing its data. */
  public void copyIn(final Environment target) {
    target.type = type;
    target.userCaptures = userCaptures;
    target.whitePageCaptures = whitePageCaptures;
    target.room = room;
    target.whitePageDraft = whitePageDraft;
  }

  /** @return The capture shown for the current type, or null. */
  public BaseCapture currentBaseCapture() {
    switch (type) {
      case USER_CAPTURE: return userCaptures.first();
      case WHITEPAGE_CAPTURE: return whitePageCaptures.current();
      default: return null;
    }
  }

  public Room room() {
    return room;
  }

  public void setType(final EnvironmentType type) {
    this.type = type;
  }

  public EnvironmentType type() {
    return type;
  }

  public UserCaptures userCaptures() {
    return userCaptures;
  }

  public WhitePageCaptures whitePageCaptures() {
    return whitePageCaptures;
  }

  public WhitePageDraft whitePageDraft() {
    return whitePageDraft;
  }
}
