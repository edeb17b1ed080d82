// Stand-in for the host program (teach-pendant host): writes a program back to its file in the stand-in's format.
package gui.program;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.RobotIdentification;

import gui.program.calibration.KinematicDataComponent;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.FileOutputStream;
import java.io.Writer;
import java.util.Enumeration;

/**
 * Program file (Java properties):
 * name, installation (installation file name without ".installation"), robot.serial,
 * kinematics.deltaTheta / .d / .alpha / .a (six comma-separated numbers each), kinematics.jointChecksums (six ints),
 * kinematics.mergedChecksum (int); the kinematics keys are absent for a program without kinematics;
 * waypoint.1, waypoint.2, ...: name;FIXED|RELATIVE;q1,q2,q3,q4,q5,q6 (radians; no joints: undefined).
 */
public class ProgramRootNodeSave {

    public void saveOnlyTheProgram(ProgramRootNode program) throws IOException {
        File file = program.getProgramFile();
        if (file == null) {
            throw new IOException("The program has no file");
        }
        StringBuilder text = new StringBuilder("# Program file of the host stand-in\n");
        line(text, "name", program.getName());
        line(text, "installation", program.getInstallationFileName());
        ProgramMetaDataComponent metaData = program.getComponent(ProgramMetaDataComponent.class);
        RobotIdentification robot = metaData == null ? null : metaData.getRobotIdentification();
        if (robot != null) {
            line(text, "robot.serial", robot.serialAsString());
        }
        KinematicDataComponent kinematicData = program.getComponent(KinematicDataComponent.class);
        KinematicsCalibration kinematics = kinematicData == null ? null : kinematicData.getKinematics();
        if (kinematics != null) {
            line(text, "kinematics.deltaTheta", join(kinematics.getDeltaTheta()));
            line(text, "kinematics.d", join(kinematics.getD()));
            line(text, "kinematics.alpha", join(kinematics.getAlpha()));
            line(text, "kinematics.a", join(kinematics.getA()));
            int[] checksums = kinematics.getJointChecksum();
            if (checksums != null) {
                StringBuilder list = new StringBuilder();
                for (int i = 0; i < checksums.length; i++) {
                    list.append(i == 0 ? "" : ",").append(checksums[i]);
                }
                line(text, "kinematics.jointChecksums", list.toString());
            }
            line(text, "kinematics.mergedChecksum", Integer.toString(kinematics.getMergedChecksum()));
        }
        int index = 1;
        for (Enumeration<?> e = program.breadthFirstEnumeration(); e.hasMoreElements();) {
            Object node = e.nextElement();
            if (node instanceof WaypointNode) {
                WaypointNode waypoint = (WaypointNode) node;
                JointPositionVector q = waypoint.getJointPositionVector();
                line(text, "waypoint." + index++, waypoint.getName() + ";" + waypoint.getType() + ";"
                        + (q == null || q.isUndefined() ? "" : join(q.getJoints())));
            }
        }
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1");
        try {
            out.write(text.toString());
        } finally {
            out.close();
        }
    }

    private static void line(StringBuilder text, String key, String value) {
        if (value != null) {
            text.append(key).append('=').append(value).append('\n');
        }
    }

    private static String join(double[] values) {
        if (values == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            text.append(i == 0 ? "" : ",").append(values[i]);
        }
        return text.toString();
    }
}
