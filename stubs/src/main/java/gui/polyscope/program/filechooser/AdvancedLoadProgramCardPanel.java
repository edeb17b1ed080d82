// Stand-in for the host program (teach-pendant host): the screen that picks a program file (*.urp) to load.
package gui.polyscope.program.filechooser;

import javax.swing.JFileChooser;

public class AdvancedLoadProgramCardPanel extends FileChooserCard {

    public AdvancedLoadProgramCardPanel() {
        super("Load program", JFileChooser.OPEN_DIALOG, "Programs (*.urp)", "urp");
        setName("advancedLoadProgramCard");
    }
}
