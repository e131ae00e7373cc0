/*
 * Gives the Base64 of a text's UTF-8 bytes and reports the work to a ProtocolListener; setters
 * store settings, and convert passes mode to the listener as the message's class type.
 */
package ZenteTro;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Converts text; mode 0, the only mode, gives the Base64 of the text's UTF-8 bytes.
 */
class ConversionEngine
{
  public boolean initializing = false;
  
  private ProtocolListener listener;
  private boolean strict;
  private int mode;
  private String name;
  private byte[] inputData;
  private byte[] keyData;
  private byte[] ivData;
  private String label;
  private String path;
  private boolean encoded;
  private int level;
  private boolean overwrite;
  
  public ConversionEngine(ProtocolListener listener, Object context)
  {
    this.listener = listener;
  }
  
  public void setStrict(boolean strict) { this.strict = strict; }
  
  public void setMode(int mode) { this.mode = mode; }
  
  public void setName(String name) { this.name = name; }
  
  public void setInputData(byte[] inputData) { this.inputData = inputData; }
  
  public void setKeyData(byte[] keyData) { this.keyData = keyData; }
  
  public void setIvData(byte[] ivData) { this.ivData = ivData; }
  
  public void setLabel(String label) { this.label = label; }
  
  public void setPath(String path) { this.path = path; }
  
  public void setEncoded(boolean encoded) { this.encoded = encoded; }
  
  public void setLevel(int level) { this.level = level; }
  
  public void setOverwrite(boolean overwrite) { this.overwrite = overwrite; }
  
  /**
   * Reports progress (bytes done, percent) and a message when done to the listener.
   */
  public String convert(String text)
  {
    // Null text fails with code 111 before the listener hears anything.
    if (text == null) {
      throw new CryptoException(111, "No input text to convert.");
    }
    // Bytes, not characters, are encoded and counted; "é" gives two bytes and the Base64 "w6k=".
    byte[] data = text.getBytes(StandardCharsets.UTF_8);
    String result = Base64.getEncoder().encodeToString(data);
    // The first argument is the byte count and the second is 100 as the percent; it comes before
    // the message.
    listener.onProgress(data.length, 100);
    listener.onMessage(mode, "Converted " + data.length + " bytes.");
    return result;
  }
}
