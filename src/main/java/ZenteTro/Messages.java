/*
 * Command-line error templates; StringUtil.format-style formatting fills the {0} placeholder.
 */
package ZenteTro;

class Messages
{
  public static final String UNKNOWN_OPTION = "Unknown option: {0}.";
  public static final String MISSING_VALUE = "Missing value for option: {0}.";
}
