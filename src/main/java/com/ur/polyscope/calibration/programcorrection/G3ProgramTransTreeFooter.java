/*
 * Supplies the footer for the "ProgramTransTree" extension: one button driven by ExpandTreeAction,
 * which is bound to the G3 program-correction panel at construction.
 */
package com.ur.polyscope.calibration.programcorrection;

import com.ur.swing.extensible.Extension;
import com.ur.swing.extensible.FooterExtension;
import com.ur.view.action.ExpandTreeAction;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.inject.Inject;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

@Extension("ProgramTransTree")
public class G3ProgramTransTreeFooter extends JPanel implements FooterExtension{

    private final ExpandTreeAction expandTreeAction;

    @Inject
    G3ProgramTransTreeFooter(ExpandTreeAction expandTreeAction, G3ProgramTransPanel programTransPanel) {
        this.expandTreeAction = expandTreeAction;
        // The action is pointed at the injected panel before any footer is created.
        expandTreeAction.setPanel(programTransPanel);
    }

    @Override
    public JComponent createFooter() {
        // createFooter configures and returns this panel itself; the 180 by 26 preferred size and
        // the BorderLayout let the single button fill it.
        setPreferredSize(new Dimension(180, 26));
        setLayout(new BorderLayout());
        add(new JButton(expandTreeAction));
        return this;
    }
}
