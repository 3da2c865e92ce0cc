package com.talrerel.osmose.core.model.objects.runtime.environments.captures;

import app.scene.SceneItem;


/** A photo of the user's room, shown frozen behind the furniture. */
public class UserCapture extends BaseCapture {

  public UserCapture(final String photoPath) {
    super(photoPath);
  }

  /**
   * @param factory Saves the captured photo under the name it is given and returns the scene item
   *     of the capture: the photo's path as name, the camera's position, direction (size) and up
   *     vector (offset).
   */
  public static UserCapture from(final SceneItem.Factory<?> factory) {
    final SceneItem item = factory.create(captureFileName());
    final UserCapture capture = new UserCapture(item.name);
    capture.setCameraPosition(item.position);
    capture.setCameraDirection(item.size);
    capture.setCameraUp(item.offset);
    return capture;
  }

  @Override
  public CaptureType type() {
    return CaptureType.USER;
  }
}
