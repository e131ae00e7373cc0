/*
 * Wraps an object with a fixed integer priority reported through Prioritized; the one-argument
 * constructor uses priority -99 and a false flag.
 */
package ZenteTro;

public class PriorityWrapper
  extends ObjectWrapper
  implements Prioritized
{
  private int priority;
  
  public PriorityWrapper(Object value)
  {
    this(value, -99, false);
  }
  
  public PriorityWrapper(Object value, int priority, boolean flag)
  {
    super(value, flag);
    
    this.priority = priority;
  }
  
  @Override
  public int getPriority()
  {
    return priority;
  }
}
