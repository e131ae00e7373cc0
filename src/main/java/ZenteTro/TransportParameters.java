package ZenteTro;

/**
 * The 25 ms default gives a 325 ms probe timeout after a 100 ms first sample.
 */
class TransportParameters
{
  /**
   * The peer's maximum ack delay, in milliseconds.
   */
  public long maxAckDelay = 25L;
}
