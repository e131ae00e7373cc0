/*
 * Tracks a sender's congestion window and bytes in flight from send, acknowledgement, loss and
 * discard notifications, all in bytes with a 1200-byte datagram size. The window starts at ten
 * datagrams. Below the slow-start threshold it grows by each acked packet's size; above it, by one
 * datagram per window's worth of acked bytes. A congestion event halves the window, but not below
 * two datagrams, and starts a recovery period in which acks of earlier packets do not grow it.
 * availableWindow reports how many more bytes may be sent.
 */
package ZenteTro;

import java.util.Vector;

class CongestionController
{
  private int maxDatagramSize = 1200;
  
  private long bytesInFlight = 0L;
  private long congestionWindow = 0L;
  /**
   * Time recovery began; packets sent at or before it belong to the current recovery. 0 means no
   * recovery yet.
   */
  private long recoveryStartTime = 0L;
  private long slowStartThreshold = Long.MAX_VALUE;
  /**
   * Acked bytes gathered in congestion avoidance until a full window's worth adds one datagram.
   */
  private long bytesAckedInAvoidance = 0L;
  
  private BaseLogger connection = null;
  private RttStats rttStats = null;
  private String state = "Slow Start";
  
  public CongestionController(BaseLogger connection) {
    this.connection = connection;
    rttStats = this.connection.getRttStats();
    congestionWindow = initialWindow();
  }
  
  public long availableWindow() {
    return congestionWindow - bytesInFlight;
  }
  
  public void onBytesSent(int bytes) { if (bytesInFlight == 0L) {
      logEvent("on congestion controller initialized");
    }
    bytesInFlight += bytes;
  }
  
  public void onPacketsAcked(Vector<SentPacket> packets) {
    for (int i = 0; i < packets.size(); i++) {
      onPacketAcked(packets.get(i));
    }
  }
  
  public void onPacketAcked(SentPacket packet) {
    // Packets not counted in flight never raised bytesInFlight, so they neither lower it nor grow
    // the window.
    if (!packet.inFlight) return;
    bytesInFlight -= packet.size;
    if (connection.isApplicationLimited()) return;
    if (isInRecovery(packet.sentTime)) return;
    if (congestionWindow < slowStartThreshold) {
      state = "Slow Start";
      congestionWindow += packet.size;
    }
    else {
      state = "Congestion Avoidance";
      bytesAckedInAvoidance += packet.size;
      // With a 12000-byte window, ten 1200-byte acks reach 12000, add 1200 to the window and carry
      // 0 over.
      if (bytesAckedInAvoidance >= congestionWindow) {
        bytesAckedInAvoidance -= congestionWindow;
        congestionWindow += maxDatagramSize;
      }
    }
    
    logEvent("On packet acked");
  }
  
  public void onCongestionEvent(long sentTime) {
    // Repeated losses of packets sent before the current recovery start cause only one reduction.
    if (isInRecovery(sentTime)) return;
    state = "Recovery";
    recoveryStartTime = System.currentTimeMillis();
    // E.g. a 12000-byte window sets the threshold to 6000 and the window to 6000; a 3000-byte
    // window gives a threshold of 1500 but a window of 2400, the minimum.
    slowStartThreshold = (congestionWindow / 2L);
    congestionWindow = Math.max(slowStartThreshold, minimumWindow());
    connection.onCongestionWindowReduced();
    logEvent("on congestion event");
  }
  
  public void onPacketsLost(Vector<SentPacket> packets) {
    long newestLostPacket = 0L;
    for (int i = 0; i < packets.size(); i++) {
      SentPacket packet = packets.get(i);
      if (packet.inFlight) {
        bytesInFlight -= packet.size;
        newestLostPacket = Math.max(newestLostPacket, packet.sentTime);
      }
    }
    
    if (newestLostPacket != 0L) {
      onCongestionEvent(newestLostPacket);
    }
    
    // Without an RTT sample the persistent congestion period cannot be computed, so only the
    // ordinary reduction applies.
    if (rttStats.getFirstSampleTime() == 0L) {
      return;
    }
    
    // Only packets sent after the first RTT sample count towards persistent congestion.
    Vector<SentPacket> lostPacketsToConsider = new Vector<SentPacket>();
    
    for (int i = 0; i < packets.size(); i++) {
      SentPacket packet = packets.get(i);
      if (packet.sentTime > rttStats.getFirstSampleTime()) {
        lostPacketsToConsider.add(packet);
      }
    }
    
    if (isPersistentCongestion(lostPacketsToConsider)) {
      congestionWindow = minimumWindow();
      recoveryStartTime = 0L;
      state = "Slow Start";
      logEvent("on packet lost (Persistent congestion is detected)");
    }
  }
  
  public void onPacketsDiscarded(Vector<SentPacket> packets)
  {
    for (int i = 0; i < packets.size(); i++) {
      SentPacket packet = packets.get(i);
      if (packet.inFlight) {
        bytesInFlight -= packet.size;
      }
    }
  }
  
  private boolean isInRecovery(long sentTime) {
    return sentTime <= recoveryStartTime;
  }
  
  private boolean isPersistentCongestion(Vector<SentPacket> packets)
  {
    if (rttStats.getFirstSampleTime() == 0L) return false;
    if (packets.size() < 2) return false;
    SentPacket previousPacket = null;
    long durationOfLostPackets = 0L;
    long persistentCongestionDuration = persistentCongestionDuration();
    
    // Walks back from the last packet. Any gap in consecutive packet numbers returns false, and
    // the summed send-time spans must exceed three probe timeouts to return true.
    for (int i = packets.size() - 1; i >= 0; i--) {
      SentPacket currentPacket = packets.get(i);
      if (previousPacket == null) {
        previousPacket = currentPacket;
      }
      else {
        if (previousPacket.packetNumber != currentPacket.packetNumber + 1L) {
          return false;
        }
        durationOfLostPackets += previousPacket.sentTime - currentPacket.sentTime;

        if (durationOfLostPackets > persistentCongestionDuration) {
          return true;
        }
        
        previousPacket = currentPacket;
      }
    }
    return false;
  }
  
  private int initialWindow() {
    return 10 * maxDatagramSize;
  }
  
  private int minimumWindow() {
    return 2 * maxDatagramSize;
  }
  
  private long persistentCongestionDuration()
  {
    return 3L * rttStats.getProbeTimeout(connection.getTransportParameters().maxAckDelay);
  }
  
  public void logEvent(String text)
  {
    if (connection.isLoggingEnabled()) {
      connection.log("[CONGESTION CONTROL] " + text + ", " + toString());
    }
  }
  
  public String toString() {
    return "State(" + state + "), BytesInFlight(" + bytesInFlight + "), CongestionWindow(" + congestionWindow + "), " + "SlowStartThresh(" + slowStartThreshold + "), CongestionRecoveryStartTime(" + recoveryStartTime + ")";
  }
}
