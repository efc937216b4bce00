/*
 * Named logger contract: info and warn come plain and with arguments, trace and error plain only,
 * and debug with arguments only.
 */
package log.core;

/**
 * A named logger.
 */
public interface Logger {

    String getName();

    void trace(String msg);

    void debug(String msg, Object... arguments);

    void info(String msg);

    void info(String msg, Object... arguments);

    void warn(String msg);

    void warn(String msg, Object... arguments);

    void error(String msg);
}
