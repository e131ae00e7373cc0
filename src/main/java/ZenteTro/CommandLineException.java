package ZenteTro;

/**
 * A command line that does not fit the options; source names the part that refused it.
 */
public class CommandLineException extends Exception
{
  /**
   * source is not kept; only message reaches getMessage.
   */
  public CommandLineException(String source, String message)
  {
    super(message);
  }
}
