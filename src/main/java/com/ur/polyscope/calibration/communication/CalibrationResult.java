package com.ur.polyscope.calibration.communication;

/**
 * One result of the dual robot calibration: mean, standard and max deviation of position and of
 * rotation, the reference distance and its tolerance. Positions and distances are in meters,
 * rotations in radians. The constructor takes the eight values in the order the backend sends
 * them.
 */
public class CalibrationResult {

    private final double meanPos;
    private final double stdPos;
    private final double maxPos;
    private final double meanRot;
    private final double stdRot;
    private final double maxRot;
    private final double refDist;
    private final double refTol;

    public CalibrationResult(double meanPosition, double stdPosition, double maxPosition,
                             double meanRotation, double stdRotation, double maxRotation,
                             double referenceDistance, double tolerance) {
        this.meanPos = meanPosition;
        this.stdPos = stdPosition;
        this.maxPos = maxPosition;
        this.meanRot = meanRotation;
        this.stdRot = stdRotation;
        this.maxRot = maxRotation;
        this.refDist = referenceDistance;
        this.refTol = tolerance;
    }

    public double getMeanPos() {
        return meanPos;
    }

    public double getStdPos() {
        return stdPos;
    }

    public double getMaxPos() {
        return maxPos;
    }

    public double getMeanRot() {
        return meanRot;
    }

    public double getStdRot() {
        return stdRot;
    }

    public double getMaxRot() {
        return maxRot;
    }

    public double getRefDist() {
        return refDist;
    }

    public double getRefTol() {
        return refTol;
    }
}
