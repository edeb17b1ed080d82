/*
 * Toggles program correction on and off each time the action fires and tells every injected
 * ProgramCorrectionAccessListener the new state.
 */
package com.ur.polyscope.calibration.programcorrection;

import com.ur.polyscope.calibration.NewCalibration;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.inject.Inject;

public class G5ProgramCorrectionAccessScreen extends NewCalibration.ProgramCorrectionAction {

    private final Set<ProgramCorrectionAccessListener> listeners;
    /**
     * Starts false, so the first action reports true, the second reports false, and so on.
     */
    private boolean isSelected = false;

    @Inject
    public G5ProgramCorrectionAccessScreen(Set<ProgramCorrectionAccessListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        isSelected = !isSelected;
        for (ProgramCorrectionAccessListener listener : listeners) {
            listener.programCorrectionEnabled(isSelected);
        }
    }
}
