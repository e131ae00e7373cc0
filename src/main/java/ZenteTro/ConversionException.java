package ZenteTro;

/**
 * A conversion that failed; it keeps the code and message of the engine's CryptoException.
 */
public class ConversionException extends SystemException
{
  /**
   * The CryptoException becomes the cause of the SystemException.
   */
  public ConversionException(CryptoException cause)
  {
    super(cause);
  }
}
