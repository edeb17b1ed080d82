/*
 * Supplies the footer for the "CalibrationTree" extension as one button driven by an injected
 * expand-tree action, which the constructor binds to the calibration panel.
 */
package com.ur.polyscope.calibration;

import com.ur.swing.extensible.Extension;
import com.ur.swing.extensible.FooterExtension;
import com.ur.view.action.ExpandTreeAction;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.inject.Inject;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

@Extension("CalibrationTree")
public class G3CalibrationTreeFooter extends JPanel implements FooterExtension {

    private final ExpandTreeAction expandTreeAction;
    
    @Inject
    G3CalibrationTreeFooter(ExpandTreeAction expandTreeAction, CalibrationPanel calibrationPanel){
        this.expandTreeAction = expandTreeAction;
        expandTreeAction.setPanel(calibrationPanel);
    }

    @Override
    public JComponent createFooter() {
        // Configures and returns this panel itself, not a new component.
        setPreferredSize(new Dimension(180, 26));
        setLayout(new BorderLayout());
        add(new JButton(expandTreeAction));
        return this;
    }
}
