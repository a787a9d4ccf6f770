/*
 * Declares a buffered byte-reading interface over okio types that is both an okio Source and a
 * ReadableByteChannel. It covers reads of single numeric values and strings, bulk reads into
 * arrays, ByteStrings or a Sink, and lookahead through peek, indexOf and select.
 */
package alnolia;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.ByteString;
import okio.Options;
import okio.Sink;
import okio.Source;

public interface BufferedSource extends Source, ReadableByteChannel {
    boolean exhausted();

    Buffer getBuffer();

    long indexOf(byte b);

    InputStream inputStream();

    /**
     * request reports availability as a boolean, while require and most read methods declare
     * EOFException, so callers choose between testing first and catching.
     */
    boolean request(long byteCount);

    byte readByte() throws EOFException;

    ByteString readByteString(long byteCount) throws EOFException;

    byte[] readByteArray();

    byte[] readByteArray(long byteCount) throws EOFException;

    long readAll(Sink sink);

    Buffer buffer();

    void copyTo(Buffer sink, long byteCount) throws EOFException;

    void readFully(byte[] sink) throws EOFException;

    int readInt() throws EOFException;

    int readIntLe() throws EOFException;

    long readLong() throws EOFException;

    long readLongLe() throws EOFException;

    long readDecimalLong() throws EOFException;

    short readShort() throws EOFException;

    short readShortLe() throws EOFException;

    String readString(Charset charset);

    String readUtf8(long byteCount) throws EOFException;

    void skip(long byteCount);

    /**
     * Options is okio.Options, imported like the other okio types here.
     */
    int select(Options options);

    void require(long byteCount) throws EOFException;

    String readUtf8LineStrict() throws EOFException;

    BufferedSource peek();

}
