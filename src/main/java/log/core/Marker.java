package log.core;

/**
 * Tags a log event.
 */
public interface Marker {
}
