/*
 * A string map by exact name; setting a name again replaces its value, and a name never set gives
 * null.
 */
package ZenteTro;

import java.util.HashMap;
import java.util.Map;

public class PropertyBag
{
  private Map<String, String> properties = new HashMap<String, String>();
  
  public void setProperty(String name, String value) {
    properties.put(name, value);
  }
  
  public String getProperty(String name) {
    return properties.get(name);
  }
}
