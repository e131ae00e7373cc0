/*
 * Receives calls forwarded by a ForwardingWriter: messages with a severity, begin and end markers
 * of a block by id, and raw bytes, varints, strings and records; BaseLogger implements it and
 * sends its log lines to logInfo with severity 0.
 */
package ZenteTro;

/**
 * Where a ForwardingWriter's calls end up; the caller implements it.
 */
public interface LogSink
{
  void logError(int severity, String message);
  
  void logWarning(int severity, String message);
  
  void logInfo(int severity, String message);
  
  void logDetail(int severity, String className, String methodName);
  
  void beginBlock(long id);
  
  void endBlock(long id);
  
  /**
   * Only data from offset through offset plus length belongs to the call.
   */
  void writeBytes(long position, byte[] data, int offset, int length);
  
  void writeVarint(long value);
  
  void writeString(String value);
  
  void writeRecord(byte[] data, String first, String second, String third, boolean[] flags);
}
