package com.ur.polyscope.calibration.dualrobot;

import com.ur.swing.CardPanel;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Card with one button per connection type. A click only reports the type to the callback, and the
 * card keeps no selection of its own.
 */
@SuppressWarnings("serial")
class DualRobotSelectConnectTypeCard extends CardPanel{

    private final SetConnectionType cm;
    public interface SetConnectionType{
        
        /**
         * Sets the connection type when the user selects a type
         * @param connectionType
         */
        void set(DualRobotCalibMain.ConnectionType connectionType);
    }
    
    /**
     * Constructor
     * @param drcm
     */
    public DualRobotSelectConnectTypeCard(SetConnectionType drcm){
        cm = drcm;
        
        // Three rows, one column, 1 px gaps. Rows fill in add order, so the buttons appear Master,
        // Slave, Manual from top to bottom, not in creation order.
        setLayout(new GridLayout(3, 1, 1, 1));
        
        JButton jButtonSlave = new JButton("Slave");
        JButton jButtonManual = new JButton("Manual");
        JButton jButtonMaster = new JButton("Master");
        
        jButtonSlave.addActionListener(createAction(DualRobotCalibMain.ConnectionType.SLAVE));
        jButtonManual.addActionListener(createAction(DualRobotCalibMain.ConnectionType.MANUAL_IP));
        jButtonMaster.addActionListener(createAction(DualRobotCalibMain.ConnectionType.MASTER));
        
        add(jButtonMaster);
        add(jButtonSlave);
        add(jButtonManual);
        
    }
    
    /**
     * Creates the listener for the button the user presses to select a connection type
     * @param connectionType
     * @return ActionListener
     */
    private ActionListener createAction(final DualRobotCalibMain.ConnectionType connectionType) {
        // Each listener captures its own type. Every click calls set again, including repeated
        // clicks on the same button.
        return new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cm.set(connectionType);
            }
        };
    }
}
