/*
 * Base class for named loggers. Subclasses supply getName, and toString shows the runtime class
 * name followed by that name in parentheses.
 */
package log.delegate;

import log.core.Logger;

public abstract class AbstractLogger extends LoggerBase implements Logger {

    /**
     *
     * @return this logger's name
     */
    @Override
    public abstract String getName();

    public String toString() {
        return getClass().getName()+"("+getName()+")";
    }

}
