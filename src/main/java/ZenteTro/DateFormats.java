package ZenteTro;

class DateFormats
{
  public static final String STANDARD = "yyyy-MM-dd'T'HH:mm:ss'Z'";
  /**
   * Both print a literal Z; this holds because DateTime always keeps UTC.
   */
  public static final String DISPUTE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
  /**
   * The field attribute that marks a field whose value can stand in an endpoint path.
   */
  public static final String FILTER_FLAG = "other:filter";
}
