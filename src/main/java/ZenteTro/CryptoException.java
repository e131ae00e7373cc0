/*
 * A SystemException with a numeric code, such as 220 for broken DER, or one that wraps a cause.
 */
package ZenteTro;

public class CryptoException extends SystemException
{
  public CryptoException(int code, String message)
  {
    super(code, message);
  }
  
  public CryptoException(Throwable cause)
  {
    super(cause);
  }
}
