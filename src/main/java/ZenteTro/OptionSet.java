/*
 * Keeps the accepted options by exact, case-sensitive name in insertion order; adding an option
 * whose name is already present replaces it but keeps the old position.
 */
package ZenteTro;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class OptionSet
{
  private Map<String, CommandOption> options = new LinkedHashMap<String, CommandOption>();
  
  public void add(CommandOption option) {
    options.put(option.getName(), option);
  }
  
  public boolean hasOption(String name) {
    return options.containsKey(name);
  }
  
  public CommandOption getOption(String name) {
    return options.get(name);
  }
  
  public Collection<CommandOption> getOptions() {
    return options.values();
  }
}
