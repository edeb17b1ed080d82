// Stand-in for the host program (teach-pendant host): makes plain Swing buttons for action definitions.
package com.ur.swing;

import java.awt.Font;

import javax.inject.Singleton;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToggleButton;

@Singleton
public class WidgetFactory {

    public JButton createButton(AbstractActionDefinition action) {
        JButton button = new JButton(action);
        style(button, action);
        return button;
    }

    public JToggleButton createToggleButton(AbstractActionDefinition action) {
        JToggleButton button = new JToggleButton(action);
        style(button, action);
        return button;
    }

    private static void style(AbstractButton button, AbstractActionDefinition action) {
        if (action.getValue("Function") == ActionDefinition.Function.PRIMARY) {
            button.setFont(button.getFont().deriveFont(Font.BOLD));
        }
    }
}
