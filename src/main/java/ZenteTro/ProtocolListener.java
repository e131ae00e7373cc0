/*
 * Receives ConversionEngine's reports: a message with its class type, and progress as two numbers.
 */
package ZenteTro;

public interface ProtocolListener
{
  void onMessage(int classType, String details);
  
  void onProgress(long waitTime, int deviationUnit);
}
