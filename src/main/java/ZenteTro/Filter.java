package ZenteTro;

/**
 * A value given for a field that can stand in an endpoint path.
 */
public class Filter
{
  /**
   * FilterBuilder.selectPath compares this with placeholder names, ignoring case.
   */
  public String name;
  public String value;
  
  public Filter(String name, String value)
  {
    this.name = name;
    this.value = value;
  }
}
