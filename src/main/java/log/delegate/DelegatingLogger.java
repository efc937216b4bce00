/*
 * A logger proxy that sends every logging call through getLogger. Once setDelegate has stored a
 * logger, calls go to it. Until then they go to the shared NOPLogger when nopWhenUnset is true,
 * and otherwise to a queue logger built on first use. That queue logger appends events to the
 * queue given to the constructor. Each queued event keeps a reference to this proxy, so invokeLog
 * can later replay it on the delegate through a public log(LogEvent) method found by reflection.
 * That lookup needs a delegate to be set, and its result is cached after the first call.
 */
package log.delegate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Queue;

import log.core.Logger;
import log.queue.EventQueueLogger;
import log.queue.LogEvent;
import log.queue.MutableLogEvent;

/**
 * this is a Logger-proxy class, that delegates logging to a real logger,
 * or either in the absence of such a delegate to a nop- or a queue logger.
 */
public class DelegatingLogger implements Logger {

    // logger to delegate to
    private volatile Logger delegate;

    /**
     * Cached result of the log(LogEvent) lookup. It is null until isLogMethodAvailable first runs,
     * and setDelegate does not reset it.
     */
    private Boolean       delegateAvailable;
    private Method        logMethod;
    private EventQueueLogger queueLogger;
    private final String  name;

    private Queue<MutableLogEvent> events;
    /**
     * Decides what happens while no delegate is set: true discards calls, false queues them as
     * events.
     */
    private final boolean nopWhenUnset;

    public DelegatingLogger(String name, Queue<MutableLogEvent> queue, boolean nopWhenUnset) {
        this.name=name;
        this.events = queue;
        this.nopWhenUnset = nopWhenUnset;
    }

    /**
     * Built once and reused, so every queued event from this proxy comes from the same
     * EventQueueLogger, which points back to this instance.
     */
    private Logger getQueueLogger() {
        if ( queueLogger == null) {
            queueLogger = new EventQueueLogger(this, events);
        }
        return queueLogger;
    }

    @Override
    public void debug(String msg, Object... args) {
        getLogger().debug(msg, args);
    }

    @Override
    public void error(String msg) {
        getLogger().error(msg);
    }

    @Override
    public void info(String msg) {
        getLogger().info(msg);
    }

    @Override
    public void warn(String msg) {
        getLogger().warn(msg);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void warn(String msg, Object... arguments) {
        getLogger().warn(msg, arguments);
    }

    @Override
    public void info(String msg, Object... arguments) {
        getLogger().info(msg, arguments);
    }

    @Override
    public void trace(String msg) {
        getLogger().trace(msg);
    }

    /**
     * Identity depends only on the name. Two proxies with the same name are equal even when their
     * delegates or queues differ, which keeps equals consistent with hashCode below.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DelegatingLogger.class != o.getClass()) return false;

        DelegatingLogger that = (DelegatingLogger) o;

        if (!name.equals(that.name)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * The checks run in priority order: a set delegate always wins, then the NOP choice, then
     * queueing. Setting a delegate therefore takes effect on the next call without any other step.
     */
    Logger getLogger() {
        if ( delegate != null) {
            return delegate;
        }
        if ( nopWhenUnset ) {
            return NOPLogger.INSTANCE;
        }
        return getQueueLogger();
    }

    public boolean isLogMethodAvailable() {
        // Reads the cached flag into a local once, so the null check and the returned value come
        // from the same read.
        final Boolean ava = delegateAvailable;
        if ( ava != null) {
            return ava;
        }
        try {
            // getMethod matches only public methods, inherited ones included, whose single
            // parameter type is exactly LogEvent. A log method taking a subtype or a supertype of
            // LogEvent is not found.
            logMethod = delegate.getClass().getMethod("log", new Class[]{LogEvent.class});
            delegateAvailable = true;
        } catch (NoSuchMethodException e) {
            delegateAvailable = false;
        }
        return delegateAvailable;
    }

    public boolean isNopDelegate() {
        return delegate instanceof NOPLogger;
    }

    public boolean isDelegateUnset() {
        return delegate==null;
    }

    /**
     * When the delegate has no matching log method, the event is dropped without notice.
     */
    public void invokeLog(LogEvent event) {
        if ( isLogMethodAvailable() ) {
            try {
                logMethod.invoke(delegate, event);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                // errors from the delegate are ignored
            }
        }
    }

    public void setDelegate(Logger delegate) {
        this.delegate = delegate;
    }
}
