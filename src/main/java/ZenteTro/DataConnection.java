package ZenteTro;

import java.util.Properties;

/**
 * A connection to the payments REST API. Settings: "url", the API's base URL; "cacheLocation",
 * the SQLite file that CACHE writes to; "verbosity", the highest log level written (default 1).
 */
public class DataConnection
{
  final String url;
  final String cacheLocation;
  private int verbosity;
  private DataProvider provider;
  
  public DataConnection(Properties settings)
  {
    url = settings.getProperty("url");
    cacheLocation = settings.getProperty("cacheLocation");
    // A non-numeric verbosity throws NumberFormatException from the constructor.
    verbosity = Integer.parseInt(settings.getProperty("verbosity", "1"));
    provider = new RestDataProvider(this);
  }
  
  /**
   * The connection's provider, or a new one when fresh is set.
   */
  public DataProvider getProvider(boolean fresh) {
    // With fresh set, the provider is shared with no other caller.
    return fresh ? new RestDataProvider(this) : provider;
  }
  
  /**
   * 128, CACHE, only when a cache location is set.
   */
  public boolean hasCapability(int capability) {
    // Every requested bit must be present, so hasCapability(0) is always true.
    int capabilities = cacheLocation != null ? 128 : 0;
    return (capabilities & capability) == capability;
  }
  
  public void log(int level, LogCategory category, String template, Object... args)
  {
    // With the default verbosity of 1, levels 0 and 1 are printed to standard error.
    if (level <= verbosity) {
      System.err.println("[" + category + "] " + StringUtil.format(template, args));
    }
  }
}
