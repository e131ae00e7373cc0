/*
 * An exception with a text code beside its message, such as "500" from ParsedQuery.
 */
package ZenteTro;

public class ApiException extends Exception
{
  private String code;
  
  public ApiException(String code, String message)
  {
    super(message);
    this.code = code;
  }
  
  public String getCode() {
    return code;
  }
}
