// Stand-in for the host program (teach-pendant host): DH kinematics of an arm with joint and merged checksums.
package gui.program;

import com.ur.monitor.model.JointPositionVector;

import java.util.Arrays;

import javax.media.j3d.Transform3D;

public class KinematicsCalibration {

    /** The connected controller's kinematics, from system properties "controller.*" (comma-separated lists). */
    public static KinematicsCalibration fromController;

    static {
        double q = Math.PI / 2;
        int[] checksums = ints(System.getProperty("controller.jointChecksums", "31415926,27182818,14142135,17320508,22360679,16180339"));
        fromController = new KinematicsCalibration(
                doubles(System.getProperty("controller.deltaTheta", "0,0.0012,-0.0009,0.0004,0.0002,-0.0003")),
                doubles(System.getProperty("controller.d", "0.16,0,0,0.125,0.1,0.09")),
                doubles(System.getProperty("controller.alpha", q + ",0,0," + q + "," + (-q) + ",0")),
                doubles(System.getProperty("controller.a", "0,-0.46,-0.41,0,0,0")),
                checksums, mergeChecksums(checksums));
    }

    private final double[] deltaTheta;
    private final double[] d;
    private final double[] alpha;
    private final double[] a;
    private final int[] jointChecksum;
    private final int mergedChecksum;

    KinematicsCalibration(double[] deltaTheta, double[] d, double[] alpha, double[] a, int[] jointChecksum, int mergedChecksum) {
        this.deltaTheta = deltaTheta;
        this.d = d;
        this.alpha = alpha;
        this.a = a;
        this.jointChecksum = jointChecksum;
        this.mergedChecksum = mergedChecksum;
    }

    /** The merged checksum the stand-in derives from six joint checksums. */
    static int mergeChecksums(int[] checksums) {
        return checksums == null ? 0 : Arrays.hashCode(checksums);
    }

    static double[] doubles(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String[] parts = text.split(",");
        double[] values = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Double.parseDouble(parts[i].trim());
        }
        return values;
    }

    static int[] ints(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Long.decode(parts[i].trim()).intValue();
        }
        return values;
    }

    public int getMergedChecksum() {
        return mergedChecksum;
    }

    public int getMergedChecksumIfValid() {
        return isValidKinematics() ? mergedChecksum : 0;
    }

    public int[] getJointChecksum() {
        return jointChecksum == null ? null : jointChecksum.clone();
    }

    public double[] getDeltaTheta() {
        return deltaTheta == null ? null : deltaTheta.clone();
    }

    public double[] getD() {
        return d == null ? null : d.clone();
    }

    public double[] getAlpha() {
        return alpha == null ? null : alpha.clone();
    }

    public double[] getA() {
        return a == null ? null : a.clone();
    }

    /** Valid: six values each for deltaTheta, d, alpha, a and the joint checksums. */
    public boolean isValidKinematics() {
        return six(deltaTheta) && six(d) && six(alpha) && six(a) && jointChecksum != null && jointChecksum.length == 6;
    }

    private static boolean six(double[] values) {
        return values != null && values.length == 6;
    }

    /** Base to flange by standard DH: per joint Rz(q + deltaTheta) Tz(d) Tx(a) Rx(alpha). Identity for an undefined vector. */
    public Transform3D getBaseToEnd(JointPositionVector q) {
        Transform3D result = new Transform3D();
        if (q == null || q.isUndefined()) {
            return result;
        }
        for (int i = 0; i < 6; i++) {
            double theta = q.getJoint(i) + deltaTheta[i];
            double ct = Math.cos(theta);
            double st = Math.sin(theta);
            double ca = Math.cos(alpha[i]);
            double sa = Math.sin(alpha[i]);
            result.mul(new Transform3D(new double[] {
                ct, -st * ca, st * sa, a[i] * ct,
                st, ct * ca, -ct * sa, a[i] * st,
                0, sa, ca, d[i],
                0, 0, 0, 1}));
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KinematicsCalibration)) {
            return false;
        }
        KinematicsCalibration other = (KinematicsCalibration) o;
        return Arrays.equals(deltaTheta, other.deltaTheta) && Arrays.equals(d, other.d) && Arrays.equals(alpha, other.alpha)
                && Arrays.equals(a, other.a) && Arrays.equals(jointChecksum, other.jointChecksum) && mergedChecksum == other.mergedChecksum;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[] {Arrays.hashCode(deltaTheta), Arrays.hashCode(d), Arrays.hashCode(alpha),
            Arrays.hashCode(a), Arrays.hashCode(jointChecksum), mergedChecksum});
    }
}
