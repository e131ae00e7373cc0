package ZenteTro;

/**
 * One bit a TLS version, with Java's protocol name for it at the same index.
 */
class TlsVersions
{
  /**
   * For example, 4 | 8 selects TLSv1.2 and TLSv1.3.
   */
  public static final int[] FLAGS = { 1, 2, 4, 8 };
  public static final String[] NAMES = { "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3" };
}
