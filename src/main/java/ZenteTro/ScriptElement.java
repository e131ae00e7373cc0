package ZenteTro;

/**
 * The script element a statement stood in.
 */
public class ScriptElement
{
  private String name;
  
  /**
   * This holds only the name. With no equals, two elements of one name are different objects.
   */
  public ScriptElement(String name) {
    this.name = name;
  }
  
  public String getName() {
    return name;
  }
}
