/*
 * Turns each logging call into a MutableLogEvent and appends it to a shared queue instead of
 * writing it anywhere. Every public method goes through logWithoutMarker into logWithMarker with a
 * fixed Level and a null marker. Single-message calls pass null arguments, and no method passes a
 * throwable. Each event records the time, the calling thread's name, the logger name, and the
 * owning DelegatingLogger, so whoever drains the queue can replay it through that proxy's
 * invokeLog.
 */
package log.queue;

import java.util.Queue;

import log.core.Logger;
import log.core.Marker;
import log.delegate.DelegatingLogger;

/**
 * logger that logs to a MutableLogEvent queue
 */
public class EventQueueLogger implements Logger {

    DelegatingLogger delegate;
    String name;
    Queue<MutableLogEvent> events;

    public EventQueueLogger(DelegatingLogger toBeDelegate, Queue<MutableLogEvent> events) {
        this.delegate = toBeDelegate;
        // The name is copied once here, so later events carry the proxy's name as it was at
        // construction.
        this.name = toBeDelegate.getName();
        this.events = events;
    }
    private void logWithoutMarker(Level level, String message, Object[] arguments, Throwable throwable) {
        logWithMarker(level, null, message, arguments, throwable);
    }
    private void logWithMarker(Level level, Marker marker, String message, Object[] arguments, Throwable throwable) {
        MutableLogEvent event = new MutableLogEvent();
        // The timestamp and thread name are taken when the call is made, not when the event is
        // later replayed, so replayed events keep their original time and thread.
        event.setTimeStamp(System.currentTimeMillis());
        event.setLevel(level);
        event.setLogger(delegate);
        event.setLoggerName(name);
        event.setMarker(marker);
        event.setMessage(message);
        event.setArgumentArray(arguments);
        event.setThrowable(throwable);
        event.setThreadName(Thread.currentThread().getName());
        // What happens when the queue is full depends on the Queue implementation passed in. A
        // capacity-bounded queue's add throws IllegalStateException, and that exception would
        // reach the logging caller.
        events.add(event);

    }

    @Override
    public void debug(String msg, Object... arguments) {
        logWithoutMarker(Level.DEBUG,msg,arguments,null);
    }

    @Override
    public void error(String msg) {
        logWithoutMarker(Level.ERROR,msg,null,null);
    }

    @Override
    public void info(String msg) {
        logWithoutMarker(Level.INFO,msg,null,null);
    }

    @Override
    public void warn(String msg) {
        logWithoutMarker(Level.WARN,msg,null,null);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void warn(String msg, Object... arguments) {
        logWithoutMarker(Level.WARN, msg, arguments, null);
    }

    @Override
    public void info(String msg, Object... arguments) {
        logWithoutMarker(Level.INFO, msg, arguments, null);
    }

    @Override
    public void trace(String msg) {
        logWithoutMarker(Level.TRACE,msg,null,null);
    }

}
