/*
 * Passes each logging and writing call on to a LogSink, but only when the source object given to
 * the constructor implements LogSink; otherwise every overridden method does nothing. The sink is
 * chosen once in the constructor and never reassigned, so that choice holds for the writer's whole
 * life.
 */
package ZenteTro;

public class ForwardingWriter extends BaseLogger {
    private LogSink sink = null;

    public ForwardingWriter(Object source, Object context) {
        // The base logger gets the same source and context, with null for its third argument.
        super(source, context,  null);
        // A null source fails the instanceof test too, so sink stays null and all calls are
        // dropped.
        if (source instanceof LogSink) {
            this.sink = (LogSink)source;
       }
    }

    @Override
    public void logError(int severity, String message) {
        if (this.sink != null) {
            this.sink.logError(severity, message);
        }
    }

    @Override
    public void logWarning(int severity, String message) {
        if (this.sink != null) {
            this.sink.logWarning(severity, message);
        }
    }

    @Override
    public void logInfo(int severity, String message) {
        if (this.sink != null) {
            this.sink.logInfo(severity, message);
        }
    }

    @Override
    public void logDetail(int severity, String className, String methodName) {
        if (this.sink != null) {
            this.sink.logDetail(severity, className, methodName);
        }
    }

    @Override
    public void beginBlock(long id) {
        if (this.sink != null) {
            this.sink.beginBlock(id);
        }
    }

    @Override
    public void endBlock(long id) {
        if (this.sink != null) {
            this.sink.endBlock(id);
        }
    }

    @Override
    public void writeBytes(long position, byte[] data, int offset, int length) {
        if (this.sink != null) {
            this.sink.writeBytes(position, data, offset, length);
        }
    }

    @Override
    public void writeVarint(long value) {
        if (this.sink != null) {
            this.sink.writeVarint(value);
        }
    }

    @Override
    public void writeString(String value) {
        if (this.sink != null) {
            this.sink.writeString(value);
        }
    }

    @Override
    public void writeRecord(byte[] data, String first, String second, String third, boolean[] flags) {
        if (this.sink != null) {
            this.sink.writeRecord(data, first, second, third, flags);
        }
    }
}
