/*
 * Parses an argument array against an OptionSet into a ParsedCommandLine. Each option is reset
 * first. Arguments starting with a dash are then looked up as options, and the following argument
 * is taken as the value of a value-taking option. A final pass rejects required options that
 * collected no values.
 */
package ZenteTro;

public class CommandLineParser
{
  private ParsedCommandLine result;
  private OptionSet options;
  
  public CommandLineParser() {}
  
  public ParsedCommandLine parse(OptionSet optionSet, String[] args)
    throws CommandLineException
  {
    for (CommandOption option : optionSet.getOptions()) {
      option.reset();
    }
    options = optionSet;
    result = new ParsedCommandLine();
    
    // A null array is treated as empty, so only the required-option check runs.
    if (args == null) args = new String[0];
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      
      // Arguments without a leading dash are skipped; the check on "-" also covers "--".
      if ((arg.startsWith("--")) || (arg.startsWith("-"))) {
        String name = arg;
        
        if (!options.hasOption(name)) {
          throw new CommandLineException("CommandLineParser", StringUtil.format(Messages.UNKNOWN_OPTION, new String[] { name }));
        }
        CommandOption option = options.getOption(name);
        
        if (option.takesValue()) {
          String value = i < args.length - 1 ? args[(i + 1)] : null;
          
          if ((value != null) && (
            ((!value.startsWith("--")) && (!value.startsWith("-"))) || (!optionSet.hasOption(value)))) {
            option.addValue(ValueConverter.convert(value));
            
            // Skips the consumed value so it is not parsed as an argument; e.g. ["-o", "x"] stores
            // x and ends the loop.
            i++;
          } else if (!option.isValueOptional()) {
            throw new CommandLineException("CommandLineParser", StringUtil.format(Messages.MISSING_VALUE, new String[] { name }));
          }
        }
        
        result.addOption(option);
      }
    }
    
    for (CommandOption option : options.getOptions()) {
      if ((option.isRequired()) && (0 == option.getValues().size()))
        throw new CommandLineException("CommandLineParser", StringUtil.format(Messages.MISSING_VALUE, new String[] { option.getName() }));
    }
    return result;
  }
}
