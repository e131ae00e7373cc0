/*
 * Pairs a value with a boolean flag, both fixed at construction and read back through getters.
 */
package ZenteTro;

public class ObjectWrapper
{
  private Object value;
  private boolean flag;
  
  public ObjectWrapper(Object value, boolean flag)
  {
    this.value = value;
    this.flag = flag;
  }
  
  public Object getValue() {
    return value;
  }
  
  public boolean isFlag() {
    return flag;
  }
}
