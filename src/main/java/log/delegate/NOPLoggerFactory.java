package log.delegate;

import log.core.Logger;
import log.core.LoggerFactory;

/*
    This class hard wires to the singleton NOPLogger
    It is not configurable. Other implementations will not be retrieved.
 */
public class NOPLoggerFactory implements LoggerFactory {

    /**
     * The name is ignored; every call returns the same shared instance.
     */
    @Override
    public Logger getLogger(String name) {
        return NOPLogger.INSTANCE;
    }
}
