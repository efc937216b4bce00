package log.delegate;

/**
 * A logger that does nothing. Every logging method is final and empty, so a subclass cannot turn
 * output back on. The shared INSTANCE is what DelegatingLogger returns while unset with
 * nopWhenUnset true.
 */
public class NOPLogger extends AbstractLogger {

    public static final NOPLogger INSTANCE = new NOPLogger();

    protected NOPLogger() {
        // to prevent instantiation, use INSTANCE
    }

    @Override
    public final void debug(String format, Object... arguments) {
    }

    @Override
    public final void error(String msg) {
    }

    @Override
    public final void info(String msg) {
    }

    @Override
    public final void warn(String msg) {
    }

    @Override
    public final void trace(String msg) {
    }

    @Override
    public String getName() {
        // Every caller gets the same fixed name, so toString gives the class name followed by
        // (NOP).
        return "NOP";
    }

    @Override
    public final void warn(String format, Object... arguments) {
    }

    @Override
    public final void info(String format, Object... arguments) {
    }

}
