/*
 * Control exception for rsb:break, carrying the script element and a usage message.
 */
package ZenteTro;

public class BreakException extends ScriptControlException
{
  public BreakException(ScriptElement element)
  {
    super("rsb:break", 
      "rsb:break can only be used within a enum or call", element);
  }
}
