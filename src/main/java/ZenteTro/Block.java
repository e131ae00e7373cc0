package ZenteTro;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * One DER INTEGER.
 */
class Block
{
  BigInteger value = BigInteger.ZERO;
  boolean valid = false;
  
  public void writeTo(OutputBuffer result)
  {
    DerBuffer der = new DerBuffer();
    // toByteArray gives minimal two's-complement bytes with a sign byte, so 128 is encoded as 02
    // 02 00 80.
    der.write(value.toByteArray());
    der.wrapWithTag(2);
    result.write(der.toByteArray());
  }
  
  /**
   * Valid only when a whole INTEGER stands at offset; returns the offset after it, or -1.
   */
  public int readFrom(byte[] buf, int offset)
  {
    // valid is cleared first, so a failed read leaves it false; value keeps its earlier content.
    valid = false;
    if (offset < 0 || offset >= buf.length || buf[offset] != 2) return -1;
    int[] length = DerBuffer.readLength(buf, offset + 1);
    // A zero length is refused because BigInteger cannot be built from an empty array.
    if (length == null || length[0] == 0) return -1;
    value = new BigInteger(Arrays.copyOfRange(buf, length[1], length[1] + length[0]));
    valid = true;
    return length[1] + length[0];
  }
}
