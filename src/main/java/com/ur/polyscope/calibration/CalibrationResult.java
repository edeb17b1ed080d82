package com.ur.polyscope.calibration;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a calibration as the backend reports it: a status text, the number of iterations, the
 * minimum reached and one entry per kinematic parameter, in the order they were received.
 */
public class CalibrationResult {

    private final String status;
    private final int iterations;
    private final double minima;
    private final List<Parameter> parameters = new ArrayList<Parameter>();

    public CalibrationResult(String status, int iterations, double minima) {
        this.status = status;
        this.iterations = iterations;
        this.minima = minima;
    }

    /**
     * Adds one parameter; selected tells whether it was part of the calibration.
     */
    public void add(String name, boolean selected, double value, String unit) {
        parameters.add(new Parameter(name, selected, value, unit));
    }

    private static class Parameter {
        private final String name;
        private final boolean selected;
        private final double value;
        private final String unit;

        Parameter(String name, boolean selected, double value, String unit) {
            this.name = name;
            this.selected = selected;
            this.value = value;
            this.unit = unit;
        }
    }
}
