package com.ur.polyscope.calibration;

import java.util.EventListener;

/**
 * Listener kept by CalibrationTreeContainer in its EventListenerList.
 */
public interface CalibrationTreeListener extends EventListener {

    void somethingChanged(CalibrationTreeEvent e);

}
