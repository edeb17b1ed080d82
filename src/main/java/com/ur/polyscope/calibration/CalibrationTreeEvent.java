package com.ur.polyscope.calibration;

import java.util.EventObject;

/**
 * Sent by CalibrationTreeContainer to its listeners when something in the tree changed, for
 * example when the tree went from saved to unsaved. The source is the container.
 */
public class CalibrationTreeEvent extends EventObject {

    public CalibrationTreeEvent(Object source) {
        super(source);
    }
}
