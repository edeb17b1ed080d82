// Stand-in for the host program (teach-pendant host): display units fixed to millimetres and degrees.
package com.ur.swing.units;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Units {

    private static final UnitTexts TEXTS = new UnitTexts();
    private static final UnitConverter METERS = new UnitConverter();

    /** Metres to the text of the value in millimetres, e.g. 0.0125 to "12.5". */
    public static String convert_from_m(double meters) {
        return format(METERS.toUnit(meters));
    }

    /** A value in millimetres to metres. */
    public static double convert_to_m(double millimeters) {
        return METERS.fromUnit(millimeters);
    }

    public static String getText(String key) {
        if ("UNIT_mm".equals(key)) {
            return TEXTS.unitMm();
        }
        if ("UNIT_deg".equals(key)) {
            return TEXTS.unitDegrees();
        }
        return key;
    }

    public static UnitTexts getText() {
        return TEXTS;
    }

    public static UnitConverter getMetersConverter() {
        return METERS;
    }

    private static String format(double value) {
        DecimalFormat format = new DecimalFormat("0.0##", DecimalFormatSymbols.getInstance(Locale.US));
        String text = format.format(value);
        return "-0.0".equals(text) ? "0.0" : text;
    }

    public static class UnitTexts {

        public String unitDegrees() {
            return "\u00B0";
        }

        public String unitMm() {
            return "mm";
        }
    }

    /** Between metres (SI) and the display unit, millimetres. */
    public static class UnitConverter {

        public double toUnit(double meters) {
            return meters * 1000.0;
        }

        public double fromUnit(double shown) {
            return shown / 1000.0;
        }
    }
}
