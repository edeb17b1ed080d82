// Stand-in for the host program (teach-pendant host): a program node's command screen.
package gui.commandpanels;

import com.ur.swing.CardPanel;

public class CommandPanel<T> extends CardPanel {
}
