// Stand-in for the host program (teach-pendant host): holds the file a chooser screen picked, or none.
package gui.polyscope.program.filechooser;

import java.io.File;

public class FileContainer {

    private volatile File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean hasFile() {
        return file != null;
    }
}
