package unnamed;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Source;

/**
 * Buffered sink. The write methods return this same sink so calls can be chained.
 */
public interface ByteSink extends WritableByteChannel, Sink {
  long writeAll(Source source) throws IOException;
  Buffer buffer();
  /**
   * emit pushes buffered bytes to the underlying sink. emitCompleteSegments pushes only full
   * segments and keeps the partial tail.
   */
  ByteSink emit() throws IOException;
  ByteSink write(byte[] source) throws IOException;
  ByteSink writeUtf8(String string) throws IOException;
  ByteSink writeByteString(ByteString byteString) throws IOException;
  ByteSink writeRange(byte[] source, int offset, int byteCount) throws IOException;
  /**
   * flush also reaches the underlying sink, unlike the emit methods.
   */
  @Override void flush() throws IOException;
  ByteSink writeByte(int b) throws IOException;
  ByteSink writeShort(int s) throws IOException;
  ByteSink writeInt(int i) throws IOException;
  /**
   * Writes the number as text digits, not in binary form.
   */
  ByteSink writeDecimalLong(long v) throws IOException;
  ByteSink writeHexadecimalLong(long v) throws IOException;
  ByteSink emitCompleteSegments() throws IOException;
}
