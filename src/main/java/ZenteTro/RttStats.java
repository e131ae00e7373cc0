package ZenteTro;

/**
 * Round-trip time estimates in milliseconds, kept as RFC 9002 section 5 describes.
 */
class RttStats
{
  private static final long INITIAL_RTT = 333L;
  
  private long firstSampleTime = 0L;
  private long smoothedRtt = INITIAL_RTT;
  /**
   * Before any sample the variance is 333 / 2 = 166 ms by integer division.
   */
  private long rttVar = INITIAL_RTT / 2L;
  private long minRtt = 0L;
  
  /**
   * When the first RTT sample was taken; 0 before any sample.
   */
  public long getFirstSampleTime() {
    return firstSampleTime;
  }
  
  public long getProbeTimeout(long maxAckDelay) {
    // After a 100 ms first sample and a 25 ms ack delay: 100 + 4 * 50 + 25 = 325 ms. The variance
    // term is at least 1.
    return smoothedRtt + Math.max(4L * rttVar, 1L) + maxAckDelay;
  }
  
  /**
   * The ack delay is subtracted from a later sample only when that does not take it below the
   * minimum RTT.
   */
  public void addSample(long latestRtt, long ackDelay)
  {
    if (firstSampleTime == 0L) {
      firstSampleTime = System.currentTimeMillis();
      minRtt = latestRtt;
      smoothedRtt = latestRtt;
      rttVar = latestRtt / 2L;
      return;
    }
    minRtt = Math.min(minRtt, latestRtt);
    long adjustedRtt = latestRtt >= minRtt + ackDelay ? latestRtt - ackDelay : latestRtt;
    rttVar = (3L * rttVar + Math.abs(smoothedRtt - adjustedRtt)) / 4L;
    // Integer division truncates: smoothed 100 and sample 108 give 808 / 8 = 101.
    smoothedRtt = (7L * smoothedRtt + adjustedRtt) / 8L;
  }
}
