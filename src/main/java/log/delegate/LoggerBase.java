package log.delegate;

/**
 * Root of the named loggers.
 */
public abstract class LoggerBase {
}
