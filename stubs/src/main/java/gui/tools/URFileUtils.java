// Stand-in for the host program (teach-pendant host): file names as shown to the user, relative to the program folder.
package gui.tools;

import com.ur.domain.Settings;

import java.io.File;

public class URFileUtils {

    /** "sub/name" for a file in a folder below the program folder, "name" in it, else the full path. */
    public static String getRelativeToProgramPath(String dir, String fileName) {
        String programs = Settings.getProgramDir().getAbsolutePath();
        String folder = dir == null ? "" : new File(dir).getAbsolutePath();
        if (folder.equals(programs)) {
            return fileName;
        }
        if (folder.startsWith(programs + File.separator)) {
            return folder.substring(programs.length() + 1) + File.separator + fileName;
        }
        return dir == null || dir.isEmpty() ? fileName : dir + File.separator + fileName;
    }
}
