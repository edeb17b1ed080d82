// Stand-in for the host program (teach-pendant host): a screen panel with an enter/exit lifecycle.
package com.ur.swing;

import com.ur.swing.flippable.FlippablePanel;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

public class CardPanel extends JPanel {

    public void enter(Object arg) {
    }

    public Object exit() {
        return null;
    }

    protected void resetAll() {
    }

    /** A card of a deck this card sits in is shown in that deck; any other card in the host window. */
    @SuppressWarnings("unchecked")
    protected void stackCurrentCardAndSwitchTo(Class<?> cls, Object arg) {
        for (Container parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof FlippablePanel && holds(parent, cls)) {
                ((FlippablePanel) parent).switchTo((Class<? extends CardPanel>) cls, arg);
                return;
            }
        }
        standin.Launcher.stackCurrentCardAndSwitchTo(cls, arg);
    }

    private static boolean holds(Container deck, Class<?> cls) {
        for (Component each : deck.getComponents()) {
            if (each.getClass() == cls) {
                return true;
            }
        }
        return false;
    }
}
