package ZenteTro;

class ValueConverter
{
  /**
   * Integer text gives a Long, decimal text a Double, true/false a Boolean; anything else stays
   * the string itself.
   */
  public static Object convert(String text)
  {
    // At most 18 digits, so the value always fits a long. A longer integer falls through and stays
    // text.
    if (text.matches("[-+]?\\d{1,18}")) return Long.valueOf(text);
    if (text.matches("[-+]?(\\d+\\.\\d*|\\.\\d+)")) return Double.valueOf(text);
    if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) return Boolean.valueOf(text);
    return text;
  }
}
