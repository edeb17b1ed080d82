// Stand-in for the host program (teach-pendant host): number and range checks for input fields.
package com.ur.swing.validation;

import com.ur.lang.PrimitiveUtils;
import com.ur.swing.units.Units;

public class ValidationFactory {

    public static ValidationStrategy getNumberValidator() {
        return new ValidationStrategy() {
            @Override
            public boolean isValid(String text) {
                return parse(text) != null;
            }

            @Override
            public String getErrorMessage(String text) {
                return "\"" + text + "\" is not a number";
            }
        };
    }

    /** min and max are in metres; the text is in the converter's display unit. */
    public static ValidationStrategy getRangeValidator(final double min, final double max, final Units.UnitConverter converter) {
        return new ValidationStrategy() {
            @Override
            public boolean isValid(String text) {
                Double shown = parse(text);
                if (shown == null) {
                    return false;
                }
                double meters = converter.fromUnit(shown);
                return meters >= min && meters <= max;
            }

            @Override
            public String getErrorMessage(String text) {
                if (parse(text) == null) {
                    return "\"" + text + "\" is not a number";
                }
                return "The value must be between " + converter.toUnit(min) + " and " + converter.toUnit(max);
            }
        };
    }

    private static Double parse(String text) {
        try {
            return PrimitiveUtils.parseDouble(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
