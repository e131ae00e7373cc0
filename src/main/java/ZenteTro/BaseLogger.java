package ZenteTro;

/**
 * A connection's logger, with the connection state that its congestion controller reads.
 */
public abstract class BaseLogger implements LogSink
{
  private Object source;
  /**
   * These are created with the logger, so their getters never return null.
   */
  private RttStats rttStats = new RttStats();
  private TransportParameters transportParameters = new TransportParameters();
  private boolean applicationLimited = false;
  
  /**
   * context and third are not kept.
   */
  public BaseLogger(Object source, Object context, Object third)
  {
    this.source = source;
  }
  
  public RttStats getRttStats() {
    return rttStats;
  }
  
  public TransportParameters getTransportParameters() {
    return transportParameters;
  }
  
  public boolean isApplicationLimited() {
    return applicationLimited;
  }
  
  public void setApplicationLimited(boolean applicationLimited) {
    this.applicationLimited = applicationLimited;
  }
  
  /**
   * Called after the congestion window was reduced; the base connection has nothing to do then.
   */
  public void onCongestionWindowReduced() {}
  
  public boolean isLoggingEnabled() {
    // Logging is on only when the source itself is a LogSink.
    return source instanceof LogSink;
  }
  
  public void log(String line) {
    // Every line goes to the subclass's logInfo at severity 0.
    logInfo(0, line);
  }
}
