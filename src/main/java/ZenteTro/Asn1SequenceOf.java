package ZenteTro;

import java.util.ArrayList;
import java.util.List;

abstract class Asn1SequenceOf implements Asn1Encodable
{
  protected int tag;
  protected List<Object> elements = new ArrayList<Object>();
  
  /**
   * Each element gets a new instance, so parsed elements share no state.
   */
  protected abstract BaseMessage createElement();
  
  /**
   * Reads the tag and DER length at the start of data and fills elements with the elements that
   * the content holds.
   */
  public void decode(byte[] data)
  {
    // An empty array or a different first byte is treated like a broken length.
    int[] length = data.length > 0 && (data[0] & 0xFF) == tag ? DerBuffer.readLength(data, 1) : null;
    if (length == null) {
      throw new CryptoException(220, "Malformed sequence header.");
    }
    elements.clear();
    // The content ends at its start plus its length; readLength has already checked that it fits
    // in data.
    int end = length[1] + length[0];
    for (int offset = length[1]; offset < end; ) {
      BaseMessage element = createElement();
      int next = element.parse(data, offset);
      // The element must move forward and stay inside the content. This rejects -1 and overruns,
      // and keeps the loop finite.
      if (next <= offset || next > end) {
        throw new CryptoException(220, "Malformed sequence element at offset " + offset + ".");
      }
      elements.add(element);
      offset = next;
    }
  }
}
