/*
 * Unchecked exception that carries an integer code next to its message. When built from a cause
 * that is itself a SystemException, the code and message come from that cause. For any other cause
 * the code is 700 and the message is the cause's message prefixed with "System error: ".
 */
package ZenteTro;

public class SystemException extends RuntimeException
{
  public static String messageOf(Throwable error)
  {
    return error.getMessage();
  }
  
  private static int codeOf(Throwable error) {
    if ((error instanceof SystemException)) {
      return ((SystemException)error).getCode();
    }
    return 700;
  }
  
  private static String messageFor(Throwable error) {
    if ((error instanceof SystemException)) {
      return ((SystemException)error).getMessage();
    }
    return "System error: " + messageOf(error);
  }
  
  private int code = 0;
  
  public SystemException(Throwable cause, int code, String message)
  {
    super(message, cause);
    this.code = code;
  }
  
  public SystemException(int code, String message)
  {
    this(null, code, message);
  }
  
  /**
   * Message-only exceptions get code 0.
   */
  public SystemException(String message) {
    this(0, message);
  }
  
  public SystemException(Throwable cause, String message) {
    this(cause, codeOf(cause), message);
  }
  
  public SystemException(Throwable cause) {
    this(cause, messageFor(cause));
  }
  
  public int getCode() {
    return code;
  }
}
