/*
 * Shows a DelegatingLogger holding log calls in a caller-supplied queue until it has a delegate.
 * Two calls are made with no delegate and the queue size is printed. Then a ConsoleLogger is
 * installed, the queued events are drained through invokeLog, and one more call is made with the
 * delegate in place.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import log.delegate.AbstractLogger;
import log.delegate.DelegatingLogger;
import log.queue.LogEvent;
import log.queue.MutableLogEvent;

/**
 * Queues log calls while no logger is set, then replays them into one that is.
 * Run: java -cp target/classes examples/LogExample.java
 */
public class LogExample {

    /**
     * Prints replayed events with a "replayed" prefix and direct calls with their level; the
     * varargs forms print only the message, not the arguments.
     */
    public static class ConsoleLogger extends AbstractLogger {
        public void log(LogEvent e) { System.out.println("replayed " + e.getLevel() + " " + e.getMessage()); }
        public String getName() { return "console"; }
        public void trace(String m) { System.out.println("TRACE " + m); }
        public void debug(String m, Object... a) { System.out.println("DEBUG " + m); }
        public void info(String m) { System.out.println("INFO " + m); }
        public void info(String m, Object... a) { System.out.println("INFO " + m); }
        public void warn(String m) { System.out.println("WARN " + m); }
        public void warn(String m, Object... a) { System.out.println("WARN " + m); }
        public void error(String m) { System.out.println("ERROR " + m); }
    }

    public static void main(String[] args) {
        ConcurrentLinkedQueue<MutableLogEvent> queue = new ConcurrentLinkedQueue<>();
        DelegatingLogger log = new DelegatingLogger("example", queue, false);
        log.info("starting");
        log.warn("no logger yet");
        System.out.println(queue.size() + " events queued");
        log.setDelegate(new ConsoleLogger());
        // Polls in insertion order, so the replay keeps the order in which the calls were made.
        while (!queue.isEmpty()) {
            log.invokeLog(queue.poll());
        }
        log.info("straight to the logger");
    }
}
