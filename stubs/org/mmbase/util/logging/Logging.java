package org.mmbase.util.logging;

/**
 * Stand-in for the mmbase Logging, which no registry serves: one java.util.logging logger a class.
 */
public class Logging {
    public static Logger getLoggerInstance(Class c) {
        return new Logger(java.util.logging.Logger.getLogger(c.getName()));
    }
}
