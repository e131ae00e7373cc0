/*
 * Wraps a ConversionEngine, setting its properties to empty or zero defaults while its
 * initializing flag is set. It exposes convert and rethrows CryptoException as an unchecked
 * ConversionException. The adapter registers itself with the engine as the protocol listener and
 * forwards onMessage and onProgress to an optional EngineListener, dropping them when none is set.
 */
package ZenteTro;

public class EngineAdapter implements ProtocolListener
{
  private ConversionEngine engine = null;
  private EngineListener listener = null;
  
  public EngineAdapter() {
    this(null);
  }
  
  public EngineAdapter(EngineListener l) {
    this(l, null);
  }
  
  public EngineAdapter(EngineListener l, Object context)
  {
    listener = l;
    
    try {
      // Without an explicit context, the adapter itself is passed as the engine's context.
      engine = new ConversionEngine(this, context == null ? this : context);
      engine.initializing = true;
      engine.setStrict(false);
      engine.setMode(0);
      engine.setName("");
      engine.setInputData(new byte[0]);
      engine.setKeyData(new byte[0]);
      engine.setIvData(new byte[0]);
      engine.setLabel("");
      engine.setPath("");
      engine.setEncoded(false);
      engine.setLevel(0);
      engine.setOverwrite(false);
    }
    catch (CryptoException ignored) {}
    engine.initializing = false;
  }
  
  public String convert(String plainText)
  {
    try
    {
      return engine.convert(plainText);
    } catch (CryptoException ex) {
      throw new ConversionException(ex);
    }
  }
  
  @Override
  public void onMessage(int classType, String details)
  {
    if (listener != null) { listener.onMessage(classType, details);
    }
  }
  
  @Override
  public void onProgress(long waitTime, int deviationUnit) {
    if (listener != null) { listener.onProgress(waitTime, deviationUnit);
    }
  }
}
