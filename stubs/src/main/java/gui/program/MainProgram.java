// Stand-in for the host program (teach-pendant host): the main program under a program's root.
package gui.program;

import gui.commandpanels.CommandPanel;
import gui.configuration.ConfigurationSettings;
import gui.program.services.ProgramReferenceService;

public class MainProgram extends ProgramNode {

    public MainProgram(PlaceholderNode placeholder, ProgramReferenceService programReferenceService, ConfigurationSettings settings) {
        setUserObject("Robot Program");
        if (placeholder != null) {
            add(placeholder);
        }
    }

    /** The host's command screen for this node; the plain main program has none. */
    public Class<? extends CommandPanel<MainProgram>> getCardClass() {
        return null;
    }
}
