/*
 * Tests how DelegatingLogger routes calls. Once a delegate is set, every call goes to it. Without
 * a delegate, a logger built with the nop flag drops each call, and one built without it turns
 * each call into a queued MutableLogEvent carrying level, arguments, logger and name. invokeLog
 * later replays such an event through the delegate's public log(LogEvent), and only delegates that
 * have one receive it.
 */
package log.delegate;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import log.queue.Level;
import log.queue.LogEvent;
import log.queue.MutableLogEvent;
import org.junit.Test;

public class DelegatingLoggerTest {

    /** A delegate that records what reaches it, with a public log(LogEvent). */
    public static class Recorder extends AbstractLogger {
        /**
         * Records calls in arrival order as the level word plus message, with the argument count
         * appended for varargs calls.
         */
        final List<String> got = new ArrayList<>();
        /**
         * Replay entry point; the level prints in its enum form, so a replayed info call records
         * as INFO.
         */
        public void log(LogEvent e) { got.add(e.getLevel() + " " + e.getMessage()); }
        public String getName() { return "rec"; }
        public void trace(String m) { got.add("trace " + m); }
        public void debug(String m, Object... a) { got.add("debug " + m + a.length); }
        public void info(String m) { got.add("info " + m); }
        public void info(String m, Object... a) { got.add("info " + m + a.length); }
        public void warn(String m) { got.add("warn " + m); }
        public void warn(String m, Object... a) { got.add("warn " + m + a.length); }
        public void error(String m) { got.add("error " + m); }
    }

    /**
     * Shared by every logger built in one test, and new for each test because JUnit creates a
     * fresh test instance per method.
     */
    private final ConcurrentLinkedQueue<MutableLogEvent> queue = new ConcurrentLinkedQueue<>();

    @Test
    public void setDelegateWinsOverNopAndQueue() {
        // Runs the same checks with the nop flag on and off, using a fresh Recorder each round, to
        // show the delegate takes over in both modes.
        for (boolean nop : new boolean[]{true, false}) {
            DelegatingLogger proxy = new DelegatingLogger("app", queue, nop);
            Recorder rec = new Recorder();
            proxy.setDelegate(rec);
            proxy.info("a");
            proxy.warn("b", 1, 2);
            proxy.error("c");
            // The warn call with two arguments records as "warn b2": the message followed by the
            // argument count.
            assertEquals(List.of("info a", "warn b2", "error c"), rec.got);
        }
        // Neither round queued anything, because every call reached the delegate.
        assertTrue(queue.isEmpty());
    }

    @Test
    public void unsetDelegateDropsOrQueues() {
        DelegatingLogger nop = new DelegatingLogger("nop", queue, true);
        nop.info("dropped");
        // Without a delegate, the nop logger points at the shared NOPLogger instance.
        assertSame(NOPLogger.INSTANCE, nop.getLogger());
        assertSame(NOPLogger.INSTANCE, new NOPLoggerFactory().getLogger("any"));
        assertTrue(queue.isEmpty());

        DelegatingLogger proxy = new DelegatingLogger("app", queue, false);
        proxy.trace("t");
        proxy.debug("d", "x");
        // Repeated getLogger calls return the same object while no delegate is set.
        assertSame(proxy.getLogger(), proxy.getLogger());
        MutableLogEvent first = queue.poll(), second = queue.poll();
        assertEquals(Level.TRACE, first.getLevel());
        // A trace call without arguments queues a null argument array, not an empty one.
        assertNull(first.getArgumentArray());
        assertSame(proxy, first.getLogger());
        assertEquals("app", first.getLoggerName());
        assertEquals(Level.DEBUG, second.getLevel());
        // A debug call with one vararg keeps it as a one-element array.
        assertArrayEquals(new Object[]{"x"}, second.getArgumentArray());
    }

    @Test
    public void invokeLogReplaysOnlyIntoDelegatesWithLogMethod() {
        DelegatingLogger proxy = new DelegatingLogger("app", queue, false);
        proxy.info("queued");
        Recorder rec = new Recorder();
        proxy.setDelegate(rec);
        // Replays the event that was queued before the delegate existed.
        proxy.invokeLog(queue.poll());
        assertEquals(List.of("INFO queued"), rec.got);

        DelegatingLogger plain = new DelegatingLogger("plain", queue, false);
        plain.setDelegate(NOPLogger.INSTANCE);
        MutableLogEvent event = new MutableLogEvent();
        // Replaying into a delegate that has no public log(LogEvent) must not throw; afterwards
        // the flags report no log method and a nop delegate.
        plain.invokeLog(event);
        assertFalse(plain.isLogMethodAvailable());
        assertTrue(plain.isNopDelegate());
    }
}
