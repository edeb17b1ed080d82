package com.ur.polyscope.calibration;

/**
 * The calibration level chosen on the plate settings card. NONE means nothing is selected yet, and
 * no calibration is made with it.
 */
public enum CalibrationLevel {
    NONE,
    OFFSET_ANGLES,
    PARTIALLY,
    BOTH_OFFSET_ANGLES_AND_PARTIALLY
}
