package log.queue;

import log.core.Marker;
import log.delegate.DelegatingLogger;

/**
 * One logging call, as a delegate's log(LogEvent) reads it.
 */
public interface LogEvent {

    long getTimeStamp();

    Level getLevel();

    DelegatingLogger getLogger();

    String getLoggerName();

    Marker getMarker();

    String getMessage();

    Object[] getArgumentArray();

    Throwable getThrowable();

    String getThreadName();
}
