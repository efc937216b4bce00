/*
 * Mutable carrier of one logging call, used as the queued element type of DelegatingLogger. Each
 * LogEvent getter returns the field its matching setter last stored, so one instance can be filled
 * step by step and then read as a LogEvent. Nothing is validated; unset fields read as null, or 0
 * for the timestamp.
 */
package log.queue;

import log.core.Marker;
import log.delegate.DelegatingLogger;

public class MutableLogEvent implements LogEvent {

    private long timeStamp;
    private Level level;
    private DelegatingLogger logger;
    /**
     * Kept apart from logger and set independently, so the two can disagree if only one is
     * updated.
     */
    private String loggerName;
    private Marker marker;
    private String message;
    private Object[] argumentArray;
    private Throwable throwable;
    private String threadName;

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public DelegatingLogger getLogger() {
        return logger;
    }

    public void setLogger(DelegatingLogger logger) {
        this.logger = logger;
    }

    @Override
    public String getLoggerName() {
        return loggerName;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    @Override
    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Object[] getArgumentArray() {
        // Returns the stored array itself, so changes made through either side show in the other.
        return argumentArray;
    }

    public void setArgumentArray(Object[] argumentArray) {
        this.argumentArray = argumentArray;
    }

    @Override
    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }
}
