// Stand-in for the host program (teach-pendant host): reads the stand-in's program file (Java properties; see ProgramRootNodeSave).
package gui.program;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;

import gui.program.calibration.KinematicDataComponent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ProgramRootNodeLoad {

    public static ProgramRootNode loadWithOutKinematicCheck(File file) throws IOException {
        return read(file);
    }

    public static ProgramRootNode deserializeProgram(File file) throws IOException {
        return read(file);
    }

    public static ProgramRootNode loadWithOutKinematicCheckOrInstallation(File file) throws IOException {
        return read(file);
    }

    private static ProgramRootNode read(File file) throws IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        KinematicsCalibration kinematics = null;
        double[] deltaTheta = KinematicsCalibration.doubles(p.getProperty("kinematics.deltaTheta"));
        double[] d = KinematicsCalibration.doubles(p.getProperty("kinematics.d"));
        double[] alpha = KinematicsCalibration.doubles(p.getProperty("kinematics.alpha"));
        double[] a = KinematicsCalibration.doubles(p.getProperty("kinematics.a"));
        if (deltaTheta != null || d != null || alpha != null || a != null) {
            int[] checksums = KinematicsCalibration.ints(p.getProperty("kinematics.jointChecksums"));
            String merged = p.getProperty("kinematics.mergedChecksum");
            kinematics = new KinematicsCalibration(deltaTheta, d, alpha, a, checksums,
                    merged == null ? KinematicsCalibration.mergeChecksums(checksums) : Long.decode(merged.trim()).intValue());
        }
        KinematicDataComponent kinematicData = new KinematicDataComponent();
        kinematicData.setKinematics(kinematics);
        ProgramMetaDataComponent metaData = new ProgramMetaDataComponent();
        String serial = p.getProperty("robot.serial");
        metaData.setRobotIdentification(serial == null ? null : new RobotIdentification(serial));

        ProgramRootNode program = ProgramRootNode.create(kinematicData, metaData);
        program.setName(file);
        program.setProgramName(p.getProperty("name", program.getName()).trim());
        program.setInstallationFileName(p.getProperty("installation", "default").trim());
        for (int i = 1; p.getProperty("waypoint." + i) != null; i++) {
            // name;FIXED|RELATIVE;q1,q2,q3,q4,q5,q6 (radians; no joints: undefined)
            String[] parts = p.getProperty("waypoint." + i).split(";", 3);
            WaypointNode waypoint = new WaypointNode(parts[0].trim());
            waypoint.setType(parts.length > 1 ? PositionNodeType.valueOf(parts[1].trim()) : PositionNodeType.FIXED);
            double[] joints = parts.length > 2 ? KinematicsCalibration.doubles(parts[2].replace(';', ',')) : null;
            waypoint.setPosition(joints == null ? new JointPositionVector() : new JointPositionVector(joints), kinematics);
            program.getMainProgram().add(waypoint);
        }
        return program;
    }
}
