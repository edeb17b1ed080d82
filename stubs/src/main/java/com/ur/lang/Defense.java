// Stand-in for the host program (teach-pendant host): precondition checks that throw when they fail.
package com.ur.lang;

public class Defense {

    public static void notNullOrEmpty(String value) {
        if (value == null) {
            throw new NullPointerException("Must not be null");
        }
        if (value.isEmpty()) {
            throw new IllegalArgumentException("Must not be empty");
        }
    }

    public static void notNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static void isInstanceOf(Object value, Class<?> type, String message) {
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException(message);
        }
    }
}
