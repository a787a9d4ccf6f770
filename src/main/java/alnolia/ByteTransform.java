package alnolia;

/**
 * Interface for transforming a byte array.
 */
public interface ByteTransform {
  /**
   * Works on the length bytes of buffer starting at offset.
   */
  byte[] transformBytes(byte[] buffer, int offset, int length);
}
