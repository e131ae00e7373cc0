package ZenteTro;

class SentPacket
{
  long packetNumber;
  /**
   * When the packet was sent, in milliseconds.
   */
  long sentTime;
  int size;
  /**
   * Lost packets not in flight raise no congestion event.
   */
  boolean inFlight;
  
  public SentPacket(long packetNumber, long sentTime, int size, boolean inFlight)
  {
    this.packetNumber = packetNumber;
    this.sentTime = sentTime;
    this.size = size;
    this.inFlight = inFlight;
  }
}
