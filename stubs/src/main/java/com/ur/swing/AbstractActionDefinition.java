// Stand-in for the host program (teach-pendant host): a Swing action that is also an action descriptor.
package com.ur.swing;

import javax.swing.AbstractAction;

public abstract class AbstractActionDefinition extends AbstractAction implements ActionDefinition {
}
