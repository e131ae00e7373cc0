/*
 * Describes one accepted option and collects the values given for it during a parse; the flags say
 * whether it takes a value, whether that value may be left out, and whether it must appear.
 */
package ZenteTro;

import java.util.ArrayList;
import java.util.List;

/**
 * One option the caller accepts; its name includes the dashes, e.g. "-o".
 */
public class CommandOption
{
  private String name;
  private boolean takesValue;
  private boolean valueOptional;
  private boolean required;
  private List<Object> values = new ArrayList<Object>();
  
  public CommandOption(String name, boolean takesValue, boolean valueOptional, boolean required)
  {
    this.name = name;
    this.takesValue = takesValue;
    this.valueOptional = valueOptional;
    this.required = required;
  }
  
  public String getName() {
    return name;
  }
  
  public boolean takesValue() {
    return takesValue;
  }
  
  public boolean isValueOptional() {
    return valueOptional;
  }
  
  public boolean isRequired() {
    return required;
  }
  
  public void addValue(Object value) {
    values.add(value);
  }
  
  /**
   * Returns the list itself, so a caller sees later additions and clears.
   */
  public List<Object> getValues() {
    return values;
  }
  
  /**
   * Empties the collected values so the same option can serve another command line.
   */
  public void reset() {
    values.clear();
  }
}
