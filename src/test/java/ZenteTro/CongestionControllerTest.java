/*
 * Drives CongestionController through a ForwardingWriter whose sink is a recording proxy, and
 * reads the window and in-flight bytes back from the controller's toString. Slow start adds each
 * acked packet's size to the window, and congestion avoidance adds one 1200-byte datagram per full
 * window of acked bytes. A loss halves the window and a persistent run of lost packets drops it to
 * the minimum. The writer test checks that each call reaches the sink unchanged and that a writer
 * without a LogSink drops them.
 */
package ZenteTro;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class CongestionControllerTest
{
  private final List<String> calls = new ArrayList<String>();
  /**
   * The handler records each call as its method name and deep-printed arguments and always returns
   * null.
   */
  private final LogSink sink = (LogSink)Proxy.newProxyInstance(LogSink.class.getClassLoader(), new Class<?>[] { LogSink.class },
    (proxy, method, args) -> calls.add(method.getName() + Arrays.deepToString(args)) ? null : null);
  private final ForwardingWriter connection = new ForwardingWriter(sink, null);
  private final CongestionController controller = new CongestionController(connection);
  /**
   * A minute ahead of now, so packets stamped with it count as sent after any recovery start set
   * while the test runs.
   */
  private final long later = System.currentTimeMillis() + 60000L;
  
  private void ack(int packets, long sentTime)
  {
    // Packets are numbered from 0 on each call; only their size, send time and in-flight flag
    // matter here.
    for (int i = 0; i < packets; i++) controller.onPacketAcked(new SentPacket(i, sentTime, 1200, true));
  }
  
  private void assertWindow(long window, long inFlight)
  {
    // Matches a substring of toString, so it also checks that the two values stand side by side in
    // this order.
    assertTrue(controller.toString(), controller.toString().contains("BytesInFlight(" + inFlight + "), CongestionWindow(" + window + ")"));
  }
  
  @Test
  public void movesFromSlowStartThroughRecoveryToAvoidance()
  {
    assertWindow(12000, 0);
    controller.onBytesSent(30000);
    ack(1, 1L);
    // In slow start, acking one 1200-byte packet grows the window from 12000 to 13200 and lowers
    // in-flight bytes from 30000 to 28800.
    assertWindow(13200, 28800);
    connection.setApplicationLimited(true);
    ack(1, 1L);
    // While the application is limited, an ack still lowers in-flight bytes to 27600 but leaves
    // the window at 13200.
    assertWindow(13200, 27600);
    connection.setApplicationLimited(false);
    
    controller.onPacketsLost(new Vector<SentPacket>(Arrays.asList(new SentPacket(9, 2L, 1200, true))));
    // The lost in-flight packet halves 13200 to 6600 and takes 1200 off in-flight bytes.
    assertWindow(6600, 26400);
    // A loss or an ack of a packet sent before recovery began changes no window.
    controller.onCongestionEvent(3L);
    ack(1, 3L);
    assertWindow(6600, 25200);
    
    ack(5, later);
    // Five acks give 6000 acked bytes, still under the 6600 window, so only in-flight bytes drop
    // to 19200.
    assertWindow(6600, 19200);
    ack(1, later);
    // The sixth ack reaches 7200 of the 6600 needed, so the window grows by 1200 to 7800.
    assertWindow(7800, 18000);
    // 600 acked bytes are left over; the next datagram needs a whole 7800-byte window of them.
    ack(5, later);
    assertWindow(7800, 12000);
    ack(1, later);
    // The carried 600 plus 7200 reaches 7800, so the window grows to 9000.
    assertWindow(9000, 10800);
    assertTrue(controller.toString().startsWith("State(Congestion Avoidance)"));
    
    controller.onPacketsDiscarded(new Vector<SentPacket>(Arrays.asList(new SentPacket(1, later, 1000, true), new SentPacket(2, later, 500, false))));
    // Only the 1000-byte packet was in flight, so in-flight bytes go from 10800 to 9800 and the
    // window stays.
    assertWindow(9000, 9800);
  }
  
  @Test
  public void persistentCongestionDropsToTheMinimumWindow()
  {
    // The first sample sets smoothed RTT to 100 and its variance to 50, and the writer's maximum
    // ack delay is 25.
    connection.getRttStats().addSample(100L, 0L);
    // Probe timeout 100 + 4 * 50 + 25 = 325 ms; persistent congestion needs more than 975 ms.
    // Lost packets not in flight raise no congestion event, so only persistent congestion moves the window.
    Vector<SentPacket> lost = new Vector<SentPacket>(Arrays.asList(new SentPacket(5, later, 1200, false),
      new SentPacket(6, later + 500L, 1200, false), new SentPacket(8, later + 976L, 1200, false)));
    controller.onPacketsLost(lost);
    // Packets 5, 6 and 8 span 976 ms, but the missing 7 breaks the run, so nothing changes.
    assertWindow(12000, 0);
    lost.get(2).packetNumber = 7L;
    lost.get(2).sentTime = later + 975L;
    controller.onPacketsLost(lost);
    // Now the numbers run without a gap, but a span of exactly 975 ms is not more than three probe
    // timeouts.
    assertWindow(12000, 0);
    lost.get(2).sentTime = later + 976L;
    controller.onPacketsLost(lost);
    // With a span of 976 ms the window falls to 2400, two 1200-byte datagrams, and the state
    // returns to slow start.
    assertWindow(2400, 0);
    assertTrue(controller.toString().startsWith("State(Slow Start)"));
    // Halving never goes under two datagrams.
    controller.onCongestionEvent(later);
    assertWindow(2400, 0);
  }
  
  @Test
  public void writerRelaysCallsAndControllerEvents()
  {
    byte[] data = { 1, 2 };
    connection.logError(1, "e");
    connection.logWarning(2, "w");
    connection.logInfo(3, "i");
    connection.logDetail(4, "C", "m");
    connection.beginBlock(5L);
    connection.endBlock(6L);
    connection.writeBytes(7L, data, 1, 9);
    connection.writeVarint(-8L);
    connection.writeString("s");
    connection.writeRecord(data, "a", null, "c", new boolean[] { true });
    // Each call reaches the sink once, in call order, with its arguments unchanged, null and
    // arrays included.
    assertEquals(Arrays.asList("logError[1, e]", "logWarning[2, w]", "logInfo[3, i]", "logDetail[4, C, m]", "beginBlock[5]",
      "endBlock[6]", "writeBytes[7, [1, 2], 1, 9]", "writeVarint[-8]", "writeString[s]", "writeRecord[[1, 2], a, null, c, [true]]"), calls);
    
    calls.clear();
    controller.onBytesSent(1200);
    // The first onBytesSent logs exactly one info line with the initial state, with the threshold
    // at Long.MAX_VALUE and no recovery start.
    assertEquals(Arrays.asList("logInfo[0, [CONGESTION CONTROL] on congestion controller initialized, State(Slow Start), BytesInFlight(0), "
      + "CongestionWindow(12000), SlowStartThresh(9223372036854775807), CongestionRecoveryStartTime(0)]"), calls);
    
    // A writer given something other than a LogSink drops log calls without error, and the
    // controller still runs on it.
    ForwardingWriter silent = new ForwardingWriter("not a sink", null);
    silent.logInfo(1, "dropped");
    new CongestionController(silent).onBytesSent(1200);
    assertFalse(silent.isLoggingEnabled());
  }
}
