package ZenteTro;

abstract class BaseMessage implements Asn1Encodable
{
  protected int tag;
  
  public abstract void serializeTo(OutputBuffer result);
  
  /**
   * Reads the message's parts at offset and returns the offset after them; -1 when a part is
   * broken.
   */
  protected abstract int parseFields(byte[] buf, int offset);
  
  @Override
  public void encode(DerBuffer output) {
    // DerBuffer is an OutputBuffer, so encode and serializeTo write the same bytes.
    serializeTo(output);
  }
  
  public int parse(byte[] buf, int offset) {
    return parseFields(buf, offset);
  }
  
  /**
   * Unlike parseFields, a wrong tag throws CryptoException 220 rather than returning -1.
   */
  protected int readTag(byte[] buf, int offset) {
    if (offset < 0 || offset >= buf.length || (buf[offset] & 0xFF) != tag) {
      throw new CryptoException(220, "Missing tag " + tag + " at offset " + offset + ".");
    }
    return offset + 1;
  }
}
