package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Source;

/**
 * Buffered source. The methods that throw EOFException do so when the stream ends before byteCount
 * bytes are available.
 */
public interface ByteSource extends ReadableByteChannel, Source {

  /**
   * Returns -1 when the byte is not found.
   */
  long indexOf(byte b);
  long readAll(Sink sink) throws IOException;

  String readString(Charset charset);
  String readUtf8();

  void skip(long byteCount) throws EOFException;

  boolean rangeEquals(long offset, ByteString bytes);

  void readFully(Buffer sink, long byteCount) throws EOFException;
  void readFullyBytes(byte[] sink) throws EOFException;
  byte[] readByteArray();
  byte[] readByteArrayOf(long byteCount) throws EOFException;
  Buffer buffer();
  /**
   * request returns false at end of stream. require has the same meaning but demands the bytes be
   * present.
   */
  boolean request(long byteCount);
  ByteString readByteString(long byteCount) throws EOFException;

  boolean isExhausted();
  byte readByte() throws EOFException;
  void require(long byteCount);
  /**
   * readShort, readInt and readLong read big-endian. The Le variants read little-endian.
   */
  short readShort() throws EOFException;
  int readInt() throws EOFException;
  long readLong() throws EOFException;
  /**
   * The argument is a long limit, not a delimiter.
   */
  String readUtf8Line(long newline);
  short readShortLe() throws EOFException;
  int readIntLe() throws EOFException;
  long readLongLe() throws EOFException;
  long readDecimalLong() throws EOFException;
  InputStream inputStream();
}
