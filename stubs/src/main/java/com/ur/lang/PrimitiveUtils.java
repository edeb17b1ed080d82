// Stand-in for the host program (teach-pendant host): parses numbers typed by the user.
package com.ur.lang;

public class PrimitiveUtils {

    /** Parses a finite decimal number (a comma counts as the decimal point); throws NumberFormatException otherwise. */
    public static double parseDouble(String text) {
        if (text == null) {
            throw new NumberFormatException("null");
        }
        String trimmed = text.trim();
        if (trimmed.indexOf('.') < 0) {
            trimmed = trimmed.replace(',', '.');
        }
        double value = Double.parseDouble(trimmed);
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new NumberFormatException("Not a finite number: " + text);
        }
        return value;
    }
}
