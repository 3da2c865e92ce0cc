package com.talrerel.osmose.core.model.application;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** Text output on a file, in UTF-8, opened by FileApp.createFileStream. */
public class FileStream implements Closeable {

  private final Writer writer;

  public FileStream(final OutputStream output) {
    this.writer = new OutputStreamWriter(output, StandardCharsets.UTF_8);
  }

  /**
   * @param text Text to write at the end of the file.
   * @return This stream.
   * @throws UncheckedIOException If the text cannot be written.
   */
  public FileStream append(final String text) {
    try {
      writer.write(text);
    } catch (final IOException e) {
      throw new UncheckedIOException(e);
    }
    return this;
  }

  @Override
  public void close() throws IOException {
    writer.close();
  }
}
