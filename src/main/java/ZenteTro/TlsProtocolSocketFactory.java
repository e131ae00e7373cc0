/*
 * SSLSocketFactory that delegates socket creation to a given or default factory, then narrows each
 * new socket's enabled cipher suites and protocol versions. Every createSocket overload casts the
 * delegate's socket to SSLSocket and passes it to applyTlsSettings before returning it. Cipher
 * suites come from a semicolon-separated string. Protocol versions come from a bit mask matched
 * against the names the socket supports.
 */
package ZenteTro;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class TlsProtocolSocketFactory
  extends SSLSocketFactory
{
  private SSLSocketFactory delegate = null;
  
  private String[] cipherSuites = null;
  
  /**
   * Bit mask of requested TLS versions; 0 means no restriction.
   */
  private int protocolVersions = 0;
  
  public TlsProtocolSocketFactory(String cs, int pv, SSLSocketFactory sf)
  {
    if (sf == null) {
      delegate = ((SSLSocketFactory)SSLSocketFactory.getDefault());
    }
    else {
      delegate = sf;
    }
    // Null, empty or "*" leaves cipherSuites null, so sockets keep the delegate's enabled suites;
    // e.g. "A;B" enables exactly A and B.
    if ((cs != null) && (cs.length() > 0) && (!cs.equalsIgnoreCase("*")))
    {
      cipherSuites = cs.split(";");
    }
    protocolVersions = pv;
  }
  
  public TlsProtocolSocketFactory()
  {
    this(null, 0, null);
  }
  
  public static String[] selectTlsVersions(int versionFlags, String[] supportedVersions)
  {
    Vector<String> selected = new Vector<String>();
    // FLAGS and NAMES are read as parallel arrays. A name is kept only if its flag bit is set and
    // the runtime lists it as supported, and names stay in FLAGS order.
    for (int i = 0; i < TlsVersions.FLAGS.length; i++) {
      if ((versionFlags & TlsVersions.FLAGS[i]) != 0) {
        for (int j = 0; j < supportedVersions.length; j++) {
          if (TlsVersions.NAMES[i].equals(supportedVersions[j])) {
            selected.addElement(TlsVersions.NAMES[i]);
            break;
          }
        }
      }
    }
    // A mask that selects no supported version raises CryptoException instead of leaving the
    // socket's defaults in place.
    if (selected.isEmpty())
    {
      throw new CryptoException(new Exception("The specified TLS versions are not supported in this runtime environment."));
    }
    return selected.toArray(new String[selected.size()]);
  }
  
  public String[] getDefaultCipherSuites()
  {
    return delegate.getDefaultCipherSuites();
  }
  
  public String[] getSupportedCipherSuites()
  {
    return delegate.getSupportedCipherSuites();
  }
  
  private void applyTlsSettings(SSLSocket ss) {
    if ((cipherSuites != null) && (cipherSuites.length > 0)) {
      ss.setEnabledCipherSuites(cipherSuites);
    }
    // A zero mask skips version selection and keeps the socket's own enabled protocols.
    if (protocolVersions != 0) {
      String[] tlsVersions = selectTlsVersions(protocolVersions, ss.getSupportedProtocols());
      
      if ((tlsVersions != null) && (tlsVersions.length > 0)) {
        ss.setEnabledProtocols(tlsVersions);
      }
    }
  }
  
  public Socket createSocket(Socket plain, String host, int port, boolean autoClose) throws IOException
  {
    SSLSocket socket = (SSLSocket)delegate.createSocket(plain, host, port, autoClose);
    applyTlsSettings(socket);
    return socket;
  }
  
  public Socket createSocket(String host, int port) throws IOException, UnknownHostException
  {
    SSLSocket socket = (SSLSocket)delegate.createSocket(host, port);
    applyTlsSettings(socket);
    return socket;
  }
  
  public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException
  {
    SSLSocket socket = (SSLSocket)delegate.createSocket(host, port, localAddress, localPort);
    applyTlsSettings(socket);
    return socket;
  }
  
  public Socket createSocket(InetAddress address, int port) throws IOException
  {
    SSLSocket socket = (SSLSocket)delegate.createSocket(address, port);
    applyTlsSettings(socket);
    return socket;
  }
  
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
  {
    SSLSocket socket = (SSLSocket)delegate.createSocket(address, port, localAddress, localPort);
    applyTlsSettings(socket);
    return socket;
  }
}
