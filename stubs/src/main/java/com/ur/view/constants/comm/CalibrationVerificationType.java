// Stand-in for the host program (teach-pendant host): verification routines with their wire codes.
package com.ur.view.constants.comm;

public enum CalibrationVerificationType {
    NORMAL(0),
    THREE_POINT(1);

    private final int id;

    CalibrationVerificationType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
