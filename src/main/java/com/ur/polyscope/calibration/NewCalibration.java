/*
 * An abstract card for starting a calibration that keeps a reference to MainCalibration and passes
 * the same reference to its program-correction action.
 */
package com.ur.polyscope.calibration;

import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.CardPanel;
import com.ur.util.swing.SecretSwipeCallback;

import javax.inject.Inject;
import javax.swing.JButton;

public abstract class NewCalibration extends CardPanel implements SecretSwipeCallback<JButton> {
    protected MainCalibration mainCalibWindow;
    protected ProgramCorrectionAction action;

    @Inject
    public NewCalibration() {
        this.mainCalibWindow = null;
    }

    public void setMainCalibration(MainCalibration mainCalibration) {
        // action is dereferenced first, so it must be assigned before MainCalibration's
        // constructor calls this method.
        this.action.setMainCalibration(mainCalibration);
        this.mainCalibWindow = mainCalibration;
    }

    /**
     * Holds the MainCalibration reference in a package-private field set by the enclosing card.
     */
    public abstract static class ProgramCorrectionAction extends AbstractActionDefinition {
        MainCalibration mainCalibration;

        void setMainCalibration(MainCalibration mainCalibration) {
            this.mainCalibration = mainCalibration;
        }
    }
}
