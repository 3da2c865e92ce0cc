package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;

/** State of the catalog cache, as its cache_state row stores it. */
public class CurrentDBState implements Serializable {

  public boolean isApiDownloadFinished;
  public boolean isPostProcessFinished;
  /** Size of the json last downloaded. */
  public long lastJsonSize;
  /** Estimated size of the documents left to download. */
  public long lastEstimatedDocumentSize;
}
