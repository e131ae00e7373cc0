/*
 * Checks how the error types report codes and messages: SystemException's wrapping rules, the
 * keyword, message and element that BreakException and ContinueException carry, and
 * StringUtil.format leaving unmatched placeholders as written.
 */
package ZenteTro;

import static org.junit.Assert.*;

import org.junit.Test;

public class ErrorsTest
{
  @Test
  public void systemExceptionWrapsForeignCauses()
  {
    // A cause that is not a SystemException gets code 700 and a message prefixed with "System
    // error: ".
    SystemException foreign = new SystemException(new IllegalStateException("disk full"));
    assertEquals(700, foreign.getCode());
    assertEquals("System error: disk full", foreign.getMessage());
    
    SystemException inner = new SystemException(42, "bad key");
    // Wrapping a SystemException keeps its code and message, and the inner exception becomes the
    // cause.
    SystemException outer = new SystemException(inner);
    assertEquals(42, outer.getCode());
    assertEquals("bad key", outer.getMessage());
    assertSame(inner, outer.getCause());
  }
  
  @Test
  public void controlStatementsCarryKeywordAndElement()
  {
    ScriptElement element = new ScriptElement("rsb:set");
    try {
      throw new BreakException(element);
    } catch (ScriptControlException ex) {
      assertEquals("rsb:break", ex.getKeyword());
      assertEquals("rsb:break can only be used within a enum or call", ex.getMessage());
      assertSame(element, ex.getElement());
    }
    ScriptControlException cont = new ContinueException(element);
    assertEquals("rsb:continue", cont.getKeyword());
    assertEquals("rsb:continue can only be used within a enum or call", cont.getMessage());
  }
  
  @Test
  public void formatKeepsPlaceholdersWithoutArguments()
  {
    assertEquals("a $1 and {1}", StringUtil.format("a {0} and {1}", new Object[] { "$1" }));
  }
}
