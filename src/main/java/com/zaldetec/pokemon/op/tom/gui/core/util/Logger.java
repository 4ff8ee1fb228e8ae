package com.zaldetec.pokemon.op.tom.gui.core.util;

import java.util.logging.Level;

/**
 * The program's log, written through java.util.logging to the console. Debug lines and thrown
 * exceptions are only written when the java.util.logging configuration enables levels FINE and FINER.
 */
public class Logger {
    private static final Logger logger = new Logger();

    private final java.util.logging.Logger log;

    private Logger() {
        if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
            System.setProperty("java.util.logging.SimpleFormatter.format", "%1$tF %1$tT %4$s %5$s%6$s%n");
        }
        log = java.util.logging.Logger.getLogger("com.zaldetec.pokemon.op.tom");
    }

    public static Logger getLogger() {
        return logger;
    }

    public void info(String message) {
        log.info(message);
    }

    public void error(String message) {
        log.severe(message);
    }

    public void debug(String message) {
        log.fine(message);
    }

    /**
     * Logs an exception with its stack trace, at the trace level (FINER) as
     * java.util.logging.Logger.throwing does.
     */
    public void throwing(Throwable t) {
        log.log(Level.FINER, "THROW", t);
    }
}
