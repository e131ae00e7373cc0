package ZenteTro;

class DerBuffer extends OutputBuffer
{
  /**
   * Turns the content into tag, DER length and content. Lengths under 128 take one byte; longer
   * ones take 0x80 plus the count of the big-endian length bytes that follow.
   */
  public void wrapWithTag(int tag)
  {
    byte[] content = toByteArray();
    // The content was copied out above, because reset empties the stream.
    data.reset();
    writeTag(tag);
    int n = content.length;
    if (n < 128) {
      data.write(n);
    } else {
      // This is the number of bytes n needs. For 300, with 23 leading zeros, (39 - 23) / 8 = 2,
      // giving 82 01 2C.
      int count = (39 - Integer.numberOfLeadingZeros(n)) / 8;
      data.write(0x80 | count);
      // write(int) keeps only the low eight bits of each shifted value.
      for (int i = count - 1; i >= 0; i--) data.write(n >>> (8 * i));
    }
    write(content);
  }
  
  /**
   * Reads the DER length at offset: {length, offset after it}, or null when the length is cut
   * short or its content runs past the end of buf.
   */
  static int[] readLength(byte[] buf, int offset)
  {
    if (offset >= buf.length) return null;
    int length = buf[offset++] & 0xFF;
    if (length >= 128) {
      int count = length & 0x7F;
      // More than three length bytes is refused, so length stays below 2^24 and cannot overflow
      // the int.
      if (count > 3 || count > buf.length - offset) return null;
      length = 0;
      for (int i = 0; i < count; i++) length = (length << 8) | (buf[offset++] & 0xFF);
    }
    // The content must fit in buf after the length bytes.
    return length > buf.length - offset ? null : new int[] { length, offset };
  }
}
