package app.parsing;

import org.xml.sax.SAXException;

/**
 * A parsing error, reported through the {@link SAXException} hierarchy.
 */
public class SvgParseException extends SAXException {

  /** Builds a SvgParseException. */
  public SvgParseException(String message) {
    // Extends SAXException so it can be thrown from SAX handler callbacks.
    super(message);
  }

  /** Builds a SvgParseException. */
  public SvgParseException(String message, Exception e) {
    super(message, e);
  }
}
