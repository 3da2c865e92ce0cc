package app.util;

import com.google.android.exoplayer2.s_2;

import functional.TwoArgMapper;

/** HTML string manipulation methods. */
public final class HtmlUtils {

  public static final TwoArgMapper<String, String, String> defaultAttributes =
      s_2.G;

  /**
   * Append a text section.
   *
   * <p>Wraps the content in the start and end tags, or surrounds it with the specified number of
   * newlines.
   *
   * @param builder the StringBuilder to which to append
   * @param content the content
   * @param startTag the start tag
   * @param endTag the end tag
   * @param preNewLines number of newlines to prepend
   * @param postNewLines number of newlines to append
   * @param esgl whether to use the tags instead of the newlines
   */
  public static void appendWrapped(
      StringBuilder builder,
      String content,
      String startTag,
      String endTag,
      int preNewLines,
      int postNewLines,
      boolean esgl) {
    if (esgl) {
      builder.append(startTag);
    } else {
      for (int i = 0; i < preNewLines; i++) {
        builder.append("\n");
      }
    }
    builder.append(content);
    if (esgl) {
      builder.append(endTag);
    } else {
      for (int i = 0; i < postNewLines; i++) {
        builder.append("\n");
      }
    }
  }

  /**
   * Make a block out the given content, taking esgl into account. Use {@link #appendDiv(StringBuilder,
   * String, String, boolean)} to pass HTML attributes.
   *
   * @param content the content to output
   * @param esgl whether to use tags instead of newlines
   */
  public static String toTextBlock(final String content, final boolean esgl) {
    StringBuilder builder = new StringBuilder(content.length() + 10);
    appendText(builder, content, esgl);
    return builder.toString();
  }

  /**
   * Append some text, taking esgl into account.
   *
   * @param builder the StringBuilder to which to append
   * @param content the content to output
   * @param esgl whether to use tags instead of newlines
   */
  public static void appendText(StringBuilder builder, String content, boolean esgl) {
    appendWrapped(builder, content, "", "", 0, 0, esgl);
  }

  /**
   * Append some text, taking esgl into account. If esgl is {@code true}, use <div> tags.
   *
   * @param builder the StringBuilder to which to append
   * @param content the content to output
   * @param attributes HTML attributes or classes
   * @param esgl whether to use tags instead of newlines
   */
  public static void appendDiv(
      StringBuilder builder, String content, String attributes, boolean esgl) {
    appendWrapped(builder, content, openTag("<div", attributes), "</div>", 0, 1, esgl);
  }

  /**
   * Append some text as a block, taking esgl into account.
   *
   * @param builder the StringBuilder to which to append
   * @param content the content to output
   * @param esgl whether to use tags instead of newlines
   */
  public static void appendBlock(StringBuilder builder, String content, boolean esgl) {
    appendWrapped(builder, content, "<div>", "</div>", 1, 2, esgl);
  }

  /**
   * Append some text as a paragraph, taking esgl into account.
   *
   * @param builder the StringBuilder to which to append
   * @param content the content to output
   * @param esgl whether to use tags instead of newlines
   */
  public static void appendParagraph(StringBuilder builder, String content, boolean esgl) {
    appendWrapped(builder, content, "<p>", "</p>", 1, 2, esgl);
  }

  /**
   * Append some inline text, taking esgl into account.
   *
   * @param builder the StringBuilder to which to append
   * @param content the content to output
   * @param esgl whether to use tags instead of newlines
   */
  public static void appendInline(StringBuilder builder, String content, boolean esgl) {
    appendWrapped(builder, content, "<span>", "</span>", 0, 0, esgl);
  }

  /**
   * Append a title, taking esgl into account: a heading in HTML, else a line set apart by
   * newlines.
   *
   * @param builder the StringBuilder to which to append
   * @param content the title
   * @param esgl whether to use tags instead of newlines
   */
  public static void appendTitle(StringBuilder builder, String content, boolean esgl) {
    appendWrapped(builder, content, "<h2>", "</h2>", 1, 2, esgl);
  }

  /**
   * Append a line of text ending with a line break, taking esgl into account.
   *
   * @param builder the StringBuilder to which to append
   * @param content the content to output
   * @param esgl whether to use tags instead of newlines
   */
  public static void appendBaseline(StringBuilder builder, String content, boolean esgl) {
    appendWrapped(builder, content, "", "<br/>", 0, 1, esgl);
  }

  /**
   * Emphasize some text, taking esgl into account: bold in HTML, as it is otherwise.
   *
   * @param content the content to emphasize
   * @param esgl whether to use tags
   * @return the emphasized text
   */
  public static String emphasize(final String content, final boolean esgl) {
    return esgl ? "<b>" + content + "</b>" : content;
  }

  /**
   * Get an HTML image tag.
   *
   * @param src the URL of the image.
   * @param arguments the image attributes (see {@link #defaultAttributes}).
   * @return the <img> tag.
   */
  public static String imgTag(final String src, final String arguments) {
    return "<img src=\"" + src + "\" " + arguments + "/>";
  }

  /**
   * Open an HTML tag using the given arguments.
   *
   * <p>If the given arguments are {@code null}, they won't be used.
   *
   * @param tag the tag to open
   * @param arguments the arguments passed to the tag.
   * @return the opening tag
   */
  public static String openTag(final String tag, final String arguments) {
    final StringBuilder builder = new StringBuilder(10).append(tag);
    if (arguments != null) {
      builder.append(" ").append(arguments);
    }
    return builder.append(">").toString();
  }
}
