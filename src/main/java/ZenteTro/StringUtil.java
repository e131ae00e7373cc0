package ZenteTro;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil
{
  private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d+)\\}");
  
  public static boolean equalsIgnoreCase(String a, String b)
  {
    // Two nulls are equal, and null never equals a string.
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }
  
  public static boolean isNullOrEmpty(String s)
  {
    return s == null || s.length() == 0;
  }
  
  /**
   * "true" or "false" in any case; any other text gives dflt.
   */
  public static boolean toBoolean(String s, boolean dflt)
  {
    if ("true".equalsIgnoreCase(s)) return true;
    if ("false".equalsIgnoreCase(s)) return false;
    return dflt;
  }
  
  /**
   * Replaces {0}, {1}... with the arguments; a placeholder with no argument stays as written.
   */
  public static String format(String template, Object[] args)
  {
    Matcher m = PLACEHOLDER.matcher(template);
    StringBuilder out = new StringBuilder();
    while (m.find()) {
      // A number too large for an int throws NumberFormatException.
      int i = Integer.parseInt(m.group(1));
      // quoteReplacement keeps $ and \ in an argument as written. "{0}-{2}" with the one argument
      // "a" gives "a-{2}", and a null argument gives "null".
      m.appendReplacement(out, Matcher.quoteReplacement(args != null && i < args.length ? String.valueOf(args[i]) : m.group()));
    }
    m.appendTail(out);
    return out.toString();
  }
  
  /**
   * The error's message, or its class name when it has none.
   */
  public static String getMessage(Throwable error)
  {
    // The error must not be null.
    return error.getMessage() != null ? error.getMessage() : error.getClass().getName();
  }
  
  public static String errorMessage(Throwable error)
  {
    return getMessage(error);
  }
}
