/*
 * A CryptoException subtype that is built only from a numeric code and a message.
 */
package ZenteTro;

public class EncodingException extends CryptoException
{
  public EncodingException(int code, String message)
  {
    super(code, message);
  }
}
