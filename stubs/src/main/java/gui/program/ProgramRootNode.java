// Stand-in for the host program (teach-pendant host): the root of a program: its file, installation name, components and main program.
package gui.program;

import com.ur.polyscope.move.automove.AutoMoveAndStep;

import gui.installation.RobotInstallationLookupService;
import gui.installation.VariableLookupService;
import gui.polyscope.program.ProgramTreeModel;
import gui.program.calibration.KinematicDataComponent;
import gui.program.services.MotionDataUpdateService;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class ProgramRootNode extends ProgramNode {

    /** A part of a program's data, found with getComponent. */
    public interface ProgramComponent {
    }

    private final Set<ProgramComponent> components;
    private final MainProgram mainProgram;
    private String name = "<unnamed>";
    private String installationFileName = "default";
    private File programFile;

    public ProgramRootNode(Set<ProgramComponent> components, RobotInstallationLookupService installationLookupService,
            VariableLookupService variableLookupService, MainProgram mainProgram, ProgramTreeModel programTreeModel,
            MotionDataUpdateService motionDataUpdateService, AutoMoveAndStep autoMoveAndStep,
            ProgramInstallationHandler programInstallationHandler) {
        this.components = components == null ? new LinkedHashSet<ProgramComponent>() : new LinkedHashSet<ProgramComponent>(components);
        this.mainProgram = mainProgram;
        if (mainProgram != null) {
            add(mainProgram);
        }
    }

    /** The loader's way: a program with its two components and an empty main program. */
    static ProgramRootNode create(KinematicDataComponent kinematics, ProgramMetaDataComponent metaData) {
        Set<ProgramComponent> components = new LinkedHashSet<ProgramComponent>();
        components.add(kinematics);
        components.add(metaData);
        return new ProgramRootNode(components, null, null, new MainProgram(null, null, null), null, null, null, null);
    }

    public <T> T getComponent(Class<T> type) {
        for (ProgramComponent component : components) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
        }
        return null;
    }

    public MainProgram getMainProgram() {
        return mainProgram;
    }

    public String getName() {
        return name;
    }

    void setProgramName(String name) {
        this.name = name;
    }

    public String getInstallationFileName() {
        return installationFileName;
    }

    void setInstallationFileName(String installationFileName) {
        this.installationFileName = installationFileName;
    }

    public File getFile() {
        return programFile;
    }

    public File getProgramFile() {
        return programFile;
    }

    public File getDirectory() {
        return programFile == null ? null : programFile.getAbsoluteFile().getParentFile();
    }

    /** The program now belongs to this file; its name is the file name without extension. */
    public void setName(File file) {
        programFile = file;
        name = file.getName();
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
