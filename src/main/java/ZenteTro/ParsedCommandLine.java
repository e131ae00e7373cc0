package ZenteTro;

import java.util.ArrayList;
import java.util.List;

/**
 * The options that appeared on the command line, in order.
 */
public class ParsedCommandLine
{
  private List<CommandOption> options = new ArrayList<CommandOption>();
  
  public void addOption(CommandOption option) {
    // An option that appears twice is added twice.
    options.add(option);
  }
  
  public List<CommandOption> getOptions() {
    return options;
  }
}
