package org.mmbase.util.logging;

import java.util.logging.Level;

/**
 * Stand-in for the mmbase Logger, which no registry serves: hands on to java.util.logging.
 */
public class Logger {
    private final java.util.logging.Logger logger;

    Logger(java.util.logging.Logger logger) {
        this.logger = logger;
    }

    public void debug(String message) {
        logger.fine(message);
    }

    public void warn(String message) {
        logger.warning(message);
    }

    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }
}
