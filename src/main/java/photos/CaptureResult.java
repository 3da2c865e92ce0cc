package photos;

/** What a white page photo capture produces: the photo's file and how it was taken. */
public interface CaptureResult {
}
