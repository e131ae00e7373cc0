/*
 * Accumulates bytes in memory; DerBuffer extends it and resets data to rewrite the content behind
 * a tag.
 */
package ZenteTro;

import java.io.ByteArrayOutputStream;

class OutputBuffer
{
  protected ByteArrayOutputStream data = new ByteArrayOutputStream();
  
  public void write(byte[] bytes) {
    data.write(bytes, 0, bytes.length);
  }
  
  /**
   * Only the low eight bits of tag are written.
   */
  public void writeTag(int tag) {
    data.write(tag);
  }
  
  public byte[] toByteArray() {
    return data.toByteArray();
  }
}
