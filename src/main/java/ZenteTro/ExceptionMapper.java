package ZenteTro;

class ExceptionMapper
{
  /**
   * An ApiException or SystemException as it is; anything else inside a SystemException.
   */
  public static Exception wrap(Exception ex) {
    // A typed exception passes through unchanged, so it is never wrapped twice.
    return ex instanceof ApiException || ex instanceof SystemException ? ex : new SystemException(ex);
  }
}
