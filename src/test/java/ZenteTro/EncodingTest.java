/*
 * Covers three pieces: EngineAdapter's conversion and listener events, DER encoding and decoding
 * of OtherPrimeInfosSequence, and TlsProtocolSocketFactory's suite and version limits. The DER
 * tests build SerializedBlocks from BigIntegers, check the encoded prefix, decode it again and
 * compare values. They also check refusals, each with its exception code. The socket test wraps a
 * plain local connection in TLS sockets without a handshake and reads back the enabled suites and
 * protocols.
 */
package ZenteTro;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

import org.junit.Test;

public class EncodingTest
{
  @Test
  public void adapterReturnsEngineResultAndRelaysEvents()
  {
    List<String> heard = new ArrayList<String>();
    EngineAdapter adapter = new EngineAdapter(new EngineListener() {
      public void onMessage(int classType, String details) { heard.add("message " + details); }
      
      public void onProgress(long waitTime, int deviationUnit) { heard.add("progress " + waitTime + " " + deviationUnit); }
    });
    
    assertEquals("aMOp", adapter.convert("h\u00e9"));
    // The listener hears the progress event before the message.
    assertEquals(Arrays.asList("progress 3 100", "message Converted 3 bytes."), heard);
    // An adapter built without a listener turns empty text into empty text.
    assertEquals("", new EngineAdapter().convert(""));
    try {
      adapter.convert(null);
      fail();
    } catch (ConversionException ex) {
      assertEquals(111, ex.getCode());
    }
  }
  
  private static SerializedBlock block(long header, BigInteger body, long trailer)
  {
    SerializedBlock b = new SerializedBlock();
    // Each of the three parts of a block is set as a BigInteger value.
    b.header.value = BigInteger.valueOf(header);
    b.body.value = body;
    b.trailer.value = BigInteger.valueOf(trailer);
    return b;
  }
  
  @Test
  public void sequenceRoundTripsThroughDer()
  {
    OtherPrimeInfosSequence sequence = new OtherPrimeInfosSequence();
    // 2 to the 1104th minus 1 fills 138 bytes with its top bit set, so DER adds a leading zero
    // byte and makes the 139-byte INTEGER.
    BigInteger large = BigInteger.ONE.shiftLeft(1104).subtract(BigInteger.ONE);
    // -129 lies outside the single-byte range of -128 to 127, so its INTEGER body takes two bytes.
    sequence.elements.add(block(3, BigInteger.valueOf(-129), 0));
    sequence.elements.add(block(7, large, 65535));
    DerBuffer out = new DerBuffer();
    sequence.encode(out);
    byte[] der = out.toByteArray();
    
    // 11 bytes for the small element, 151 for the large one, whose 139-byte INTEGER takes the long form.
    assertArrayEquals(new byte[] { 48, (byte)0x81, (byte)(11 + 151) }, Arrays.copyOf(der, 3));
    assertArrayEquals(new byte[] { 2, 1, 3, 2, 2, (byte)0xFF, 0x7F, 2, 1, 0, 48 }, Arrays.copyOfRange(der, 3, 14));
    assertArrayEquals(new byte[] { 2, 1, 7, 2, (byte)0x81, (byte)139 }, Arrays.copyOfRange(der, 14, 20));
    
    OtherPrimeInfosSequence decoded = new OtherPrimeInfosSequence();
    decoded.decode(der);
    assertEquals(2, decoded.elements.size());
    SerializedBlock second = (SerializedBlock)decoded.elements.get(1);
    // The negative value survives the round trip, so decoding reads INTEGERs as signed.
    assertEquals(BigInteger.valueOf(-129), ((SerializedBlock)decoded.elements.get(0)).body.value);
    assertEquals(Arrays.asList(BigInteger.valueOf(7), large, BigInteger.valueOf(65535)),
      Arrays.asList(second.header.value, second.body.value, second.trailer.value));
  }
  
  @Test
  public void sequenceRefusesOtherElementsAndBrokenBytes()
  {
    OtherPrimeInfosSequence sequence = new OtherPrimeInfosSequence();
    sequence.elements.add("not a block");
    // Encoding an element that is not a SerializedBlock throws CryptoException with code 222.
    try {
      sequence.encode(new DerBuffer());
      fail();
    } catch (CryptoException ex) {
      assertEquals(222, ex.getCode());
    }
    // The second element's body INTEGER is cut off by the sequence length.
    byte[][] broken = { { 48, 5, 2, 1, 1, 2, 1 }, { 48, 7, 2, 1, 1, 2, 1, 2, 2 }, { 48, 10, 2, 1, 1, 2, 1, 2, 2, 1, 3, 49 } };
    // Each broken input must raise CryptoException rather than return or throw anything else.
    for (byte[] der : broken) {
      try {
        new OtherPrimeInfosSequence().decode(der);
        fail(Arrays.toString(der));
      } catch (CryptoException expected) {
      }
    }
  }
  
  @Test
  public void socketFactoryLimitsSuitesAndVersions() throws Exception
  {
    String suite = "TLS_AES_128_GCM_SHA256";
    // Port 0 lets the system pick a free port, so the plain socket has a live local peer to wrap.
    try (ServerSocket server = new ServerSocket(0);
         Socket plain = new Socket("localhost", server.getLocalPort())) {
      // Suites are separated by semicolons, and the version bits 4 and 8 stand at the indexes of
      // TLSv1.2 and TLSv1.3 in TlsVersions.
      TlsProtocolSocketFactory factory = new TlsProtocolSocketFactory(suite + ";TLS_AES_256_GCM_SHA384", 4 | 8, null);
      SSLSocket socket = (SSLSocket)factory.createSocket(plain, "localhost", server.getLocalPort(), true);
      // The suites come back in the order they were given.
      assertArrayEquals(new String[] { suite, "TLS_AES_256_GCM_SHA384" }, socket.getEnabledCipherSuites());
      assertArrayEquals(new String[] { "TLSv1.2", "TLSv1.3" }, socket.getEnabledProtocols());
      
      // "*" with no version bits leaves the socket's suites at the factory's defaults.
      SSLSocket defaults = (SSLSocket)new TlsProtocolSocketFactory("*", 0, null).createSocket(plain, "localhost", server.getLocalPort(), true);
      assertArrayEquals(factory.getDefaultCipherSuites(), defaults.getEnabledCipherSuites());
    }
    // Bit 1 asks for TLSv1, which the given runtime list lacks, so only TLSv1.3 remains.
    assertArrayEquals(new String[] { "TLSv1.3" }, TlsProtocolSocketFactory.selectTlsVersions(1 | 8, new String[] { "TLSv1.2", "TLSv1.3" }));
    try {
      // When none of the requested versions is in the list, the call throws instead of returning
      // an empty array.
      TlsProtocolSocketFactory.selectTlsVersions(1 | 2, new String[] { "TLSv1.2", "TLSv1.3" });
      fail();
    } catch (CryptoException ex) {
      assertEquals("System error: The specified TLS versions are not supported in this runtime environment.", ex.getMessage());
    }
  }
}
