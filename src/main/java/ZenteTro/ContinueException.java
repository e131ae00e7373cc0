/*
 * Control exception for rsb:continue, carrying the script element and a usage message.
 */
package ZenteTro;

public class ContinueException extends ScriptControlException
{
  public ContinueException(ScriptElement element)
  {
    super("rsb:continue", 
      "rsb:continue can only be used within a enum or call", element);
  }
}
