package com.talrerel.osmose.core.model.objects.runtime.environments.captures;

import com.talrerel.osmose.core.model.enums.documents.ItemOrientation;
import com.talrerel.osmose.core.model.objects.runtime.environments.drafts.WhitePageDraft;

/** A white page capture, made from a draft of the camera and sensors. */
public class WhitePageCapture extends BaseCapture {

  public final WhitePageDraft draft;

  public WhitePageCapture(final WhitePageDraft draft) {
    super(draft.mainPhoto());
    this.draft = draft;
  }

  /** @return The photo's orientation: portrait when the camera's resolution is taller than wide. */
  public ItemOrientation captureOrientation() {
    final int[] resolution = draft.maxCameraResolution();
    return resolution != null && resolution.length == 2 && resolution[1] > resolution[0]
        ? ItemOrientation.PORTRAIT
        : ItemOrientation.LANDSCAPE;
  }

  @Override
  public CaptureType type() {
    return CaptureType.WHITEPAGE;
  }
}
