// Stand-in for the host program (teach-pendant host): a screen panel with an enter/exit lifecycle.
package com.ur.swing;

import javax.swing.JPanel;

public class CardPanel extends JPanel {

    public void enter(Object arg) {
    }

    public Object exit() {
        return null;
    }

    protected void resetAll() {
    }

    protected void stackCurrentCardAndSwitchTo(Class<?> cls, Object arg) {
        standin.Launcher.stackCurrentCardAndSwitchTo(cls, arg);
    }
}
