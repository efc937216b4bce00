/*
 * Five log levels in ascending order, TRACE first and ERROR last.
 */
package log.queue;

public enum Level {
    TRACE, DEBUG, INFO, WARN, ERROR
}
