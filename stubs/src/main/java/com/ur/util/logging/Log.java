// Stand-in for the host program (teach-pendant host): logging to stderr with the level; the threshold is system property "log.level" (default INFO).
package com.ur.util.logging;

public class Log {

    public enum Level {
        ERROR,
        WARNING,
        INFO,
        DEBUG,
        TRACE
    }

    public static boolean canLog(Level level) {
        return level.ordinal() <= threshold().ordinal();
    }

    public static void error(String message) {
        print(Level.ERROR, message, null);
    }

    public static void error(String message, Throwable t) {
        print(Level.ERROR, message, t);
    }

    public static void warning(String message) {
        print(Level.WARNING, message, null);
    }

    public static void info(String message) {
        print(Level.INFO, message, null);
    }

    public static void debug(String message) {
        print(Level.DEBUG, message, null);
    }

    public static void trace(String message) {
        print(Level.TRACE, message, null);
    }

    private static Level threshold() {
        try {
            return Level.valueOf(System.getProperty("log.level", "INFO").trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return Level.INFO;
        }
    }

    private static synchronized void print(Level level, String message, Throwable t) {
        if (!canLog(level)) {
            return;
        }
        System.err.println("[" + level + "] " + message);
        if (t != null) {
            t.printStackTrace();
        }
    }
}
