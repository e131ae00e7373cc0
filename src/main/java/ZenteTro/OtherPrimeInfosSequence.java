/*
 * DER SEQUENCE OF holding SerializedBlock elements. encode writes each element into a temporary
 * buffer, wraps that content with the tag and appends the result to the output.
 */
package ZenteTro;

class OtherPrimeInfosSequence extends Asn1SequenceOf
{
  public OtherPrimeInfosSequence()
  {
    tag = 48;
  }
  
  @Override
  public void encode(DerBuffer output) throws CryptoException
  {
    DerBuffer content = new DerBuffer();
    
    for (int i = 0; i < elements.size(); i++) {
      // Any other element type stops the encoding with error 222.
      if (!(elements.get(i) instanceof SerializedBlock))
        throw new CryptoException(222, "Type validation error in OtherPrimeInfos.");
      ((Asn1Encodable)elements.get(i)).encode(content);
    }
    
    content.wrapWithTag(tag);
    output.write(content.toByteArray());
  }
  
  @Override
  protected BaseMessage createElement() {
    return new SerializedBlock();
  }
}
