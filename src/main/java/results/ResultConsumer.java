package results;

import errors.Result;

/**
 * Takes an error to show it to the user: the one a screen reports to (VisualizationScreen's, set
 * by the activity that hosts it), or the app's (ConfiguratorApp.resultConsumer()).
 */
public interface ResultConsumer {
  void consume(Result.ErrorCode error);
}
