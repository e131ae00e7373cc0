/*
 * Adds the offending keyword and the script element it stood in to a SystemException message, so a
 * handler can report both.
 */
package ZenteTro;

/**
 * A script control statement used where it cannot stand.
 */
public class ScriptControlException extends SystemException
{
  private String keyword;
  private ScriptElement element;
  
  public ScriptControlException(String keyword, String message, ScriptElement element)
  {
    super(message);
    this.keyword = keyword;
    this.element = element;
  }
  
  public String getKeyword() {
    return keyword;
  }
  
  public ScriptElement getElement() {
    return element;
  }
}
