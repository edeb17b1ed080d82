// Stand-in for the calibration backend: a plain server on 127.0.0.1:29998 that speaks the framing of
// CalibCommProtocol and answers each request from what it was sent (parameters, places and key pairs
// kept in memory; the dual-robot routine simulated with state messages). It never dials any host.
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CalibrationBackend implements Runnable {
    public static final int PORT = 29998;
    private static final String MAIN = "MainState";
    private static final String[] NAMES = {"theta", "a", "d", "pitch", "yaw"};
    private static final int INITIAL_POSES = 12, MAIN_POSES = 48, FREE_DRIVE_POSES = 12;

    private static Thread acceptThread;

    // Kinematic parameter sets: [0] = value per joint * 5 + name index, [1] = 1 where the calibration adjusted it.
    private static double[][] result = null, active = new double[2][30], saved = new double[2][30];
    // Program correction: places per "checksum|robot"; key pairs {chk1, id1, place1, chk2, id2, place2, q1, q2, name, ctp}.
    private static final Map<String, Set<String>> places = new LinkedHashMap<String, Set<String>>();
    private static final List<Object[]> pairs = new ArrayList<Object[]>();
    // Dual robot calibration.
    private static boolean connected, chainClosed, freeDrive, haveResult, applied;
    private static int measurements, choices = 0x0F, questions, questionId, questionArg;
    private static String otherHost = "";

    private final Socket socket;
    private DataInputStream in;
    private DataOutputStream out;

    private CalibrationBackend(Socket socket) {
        this.socket = socket;
    }

    /** Listens on 127.0.0.1:29998 in a daemon thread, unless this JVM already does or something else listens there. */
    public static synchronized void startIfFree() {
        if (acceptThread != null) {
            return;
        }
        ServerSocket s = null;
        try {
            s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        } catch (IOException e) {
            close(s);
            return;
        }
        final ServerSocket server = s;
        acceptThread = new Thread(() -> {
            while (true) {
                try {
                    Thread t = new Thread(new CalibrationBackend(server.accept()), "calibration-backend-connection");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "calibration-backend");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public static void main(String[] a) throws InterruptedException {
        startIfFree();
        if (acceptThread == null) {
            System.err.println("Something already listens on 127.0.0.1:" + PORT);
            return;
        }
        acceptThread.join();
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // nothing to do
        }
    }

    @Override
    public void run() {
        try {
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            boolean go = true;
            while (go) {
                int type = rI();
                synchronized (CalibrationBackend.class) {
                    go = handle(type);
                }
                out.flush();
            }
        } catch (IOException e) {
            // the plug-in closed the connection
        } finally {
            close(socket);
        }
    }

    private boolean handle(int type) throws IOException {
        switch (type) {
        case 1: // the plug-in's own "missing joint check sum" text (CalibCommProtocol.sendApplyWithChecksum)
        case 3: // "Ping from client"
            rS();
            break;
        case 257: // dependency checks: same payloads as 513/529, nothing is stored
        case 513:
            calibrate(type, false);
            break;
        case 273:
        case 529:
            calibrate(type, true);
            break;
        case 515: // use calibration, with the controller's joint checksums
            rIs();
            if (result != null) {
                active = copy(result);
            }
            break;
        case 517: // save as default (after 515)
            saved = copy(active);
            break;
        case 518: // reload default
            active = copy(saved);
            break;
        case 519:
            for (int j = 0; j < 6; j++) {
                StringBuilder line = new StringBuilder("Joint " + j + ":");
                for (int n = 0; n < NAMES.length; n++) {
                    line.append(String.format(Locale.ROOT, "  %s%s = %+.6f %s", NAMES[n], active[1][j * 5 + n] > 0 ? "*" : "",
                            active[0][j * 5 + n], n == 1 || n == 2 ? "m" : "rad"));
                }
                wI(0x0208);
                wS(line + "\n");
            }
            break;
        case 1025: { // list the places of a robot
            int chk = rI();
            String id = rS();
            Set<String> list = new LinkedHashSet<String>(placesOf(chk, id));
            for (Object[] p : pairs) {
                if (p[0].equals(chk) && p[1].equals(id)) {
                    list.add((String) p[2]);
                }
            }
            wI(0x0411);
            wI(chk);
            wS(id);
            wI(list.size());
            for (String s : list) {
                wS(s);
            }
            break;
        }
        case 1026:
        case 1027: {
            int chk = rI();
            String id = rS(), place = rS();
            if (type == 1026) {
                placesOf(chk, id).add(place);
            } else {
                placesOf(chk, id).remove(place);
                pairs.removeIf(p -> p[0].equals(chk) && p[1].equals(id) && p[2].equals(place));
            }
            break;
        }
        case 1028:
        case 1029: { // store / remove a key pair, keyed by header + q1 (the plug-in asks 1031 right after)
            Object[] h = rHeader();
            double[] q1 = rDs(), q2 = rDs();
            String name = rS();
            double[] ctp = rDs();
            pairs.removeIf(p -> key(p).equals(key(h)) && same((double[]) p[6], q1));
            if (type == 1028) {
                pairs.add(new Object[] {h[0], h[1], h[2], h[3], h[4], h[5], q1, q2, name, ctp});
                placesOf((Integer) h[0], (String) h[1]).add((String) h[2]);
                placesOf((Integer) h[3], (String) h[4]).add((String) h[5]);
            }
            break;
        }
        case 1030: { // corresponding key for q1: the stored pair, else estimated from the header's pairs, else q1
            Object[] h = rHeader();
            double[] q1 = rDs(), q2 = q1.clone(), ctp = new double[6];
            String name = "";
            double error = 0;
            List<Object[]> mine = pairsOf(h);
            Object[] stored = find(mine, q1);
            if (stored != null) {
                q2 = (double[]) stored[7];
                name = (String) stored[8];
                ctp = (double[]) stored[9];
            } else if (!mine.isEmpty()) {
                double[] off = meanOffset(mine);
                for (int j = 0; j < q2.length && j < off.length; j++) {
                    q2[j] += off[j];
                }
                for (Object[] p : mine) { // spread of the pairs' offsets around their mean
                    for (int j = 0; j < off.length; j++) {
                        double d = ((double[]) p[7])[j] - ((double[]) p[6])[j] - off[j];
                        error += d * d / mine.size();
                    }
                }
                error = Math.sqrt(error);
            }
            wI(0x0416);
            wHeader(h);
            wDs(q1);
            wDs(q2);
            wS(name);
            wDs(ctp);
            wD(error);
            break;
        }
        case 1031: { // key map: the robot pairs whose second robot is the asker
            rI();
            String id = rS();
            Map<String, List<Object[]>> groups = new LinkedHashMap<String, List<Object[]>>();
            for (Object[] p : pairs) {
                if (p[4].equals(id)) {
                    groups.computeIfAbsent(key(p), k -> new ArrayList<Object[]>()).add(p);
                }
            }
            wI(0x0417);
            wI(groups.size());
            for (List<Object[]> g : groups.values()) {
                wHeader(g.get(0));
                wI(g.size());
                for (Object[] p : g) {
                    wDs((double[]) p[6]);
                    wDs((double[]) p[7]);
                    wS((String) p[8]);
                    wDs((double[]) p[9]);
                }
            }
            break;
        }
        case 1032: // save the key pairs: they live in memory only
            break;
        case 1033: { // correct a program: stored q1 -> its q2, other joints moved by the header's mean q2 - q1
            Object[] h = rHeader();
            for (int k = 0; k < 2; k++) { // the program's, then the controller's kinematics
                for (int n = 0; n < 4; n++) { // deltaTheta, d, alpha, a
                    rDs();
                }
                rIs(); // joint checksums
                rI(); // merged checksum
            }
            double[][] qs = new double[rI()][];
            for (int i = 0; i < qs.length; i++) {
                qs[i] = rDs();
            }
            List<Object[]> mine = pairsOf(h);
            double[] off = meanOffset(mine);
            double[][] corrected = new double[qs.length][];
            int fromPairs = 0;
            for (int i = 0; i < qs.length; i++) {
                Object[] stored = find(mine, qs[i]);
                corrected[i] = (stored != null ? (double[]) stored[7] : qs[i]).clone();
                if (stored != null) {
                    fromPairs++;
                    continue;
                }
                for (int j = 0; j < corrected[i].length && j < off.length; j++) {
                    corrected[i][j] += off[j];
                }
            }
            wI(0x0400);
            wS("Corrected " + qs.length + " waypoints, " + fromPairs + " from stored key pairs");
            wI(0x0419);
            wHeader(h);
            wI(qs.length);
            for (double[] q : qs) {
                wDs(q);
            }
            wI(corrected.length);
            for (double[] q : corrected) {
                wDs(q);
            }
            break;
        }
        case 16: // quit: end the connection (type 0 makes the plug-in's read loop close its side)
            wI(0);
            return false;

        // ---- dual robot calibration: 1297 (code, source) moves DualRobotCalibMain.updateAutoState / updateManState on ----
        case 1281: { // host names: answered only, never dialled
            rS();
            otherHost = rS();
            connected = !otherHost.trim().isEmpty();
            state(0x0001, "Robot1");
            state(connected ? 0x0001 : 0x0101, "Robot2");
            state(0x8001, MAIN);
            break;
        }
        case 1282: // stop: ends free drive (DualRobotManualCard "Stop") or the step waiting for a 1299 answer
            if (questionId != 0) {
                questionId = 0;
                state(0x1201, MAIN);
            }
            if (freeDrive) {
                freeDrive = false;
                measure(FREE_DRIVE_POSES);
                state(0x4009, MAIN); // manual step "Done"
            }
            state(0x8001, MAIN);
            break;
        case 1283: // free drive for the manual routine; main state 3 turns the button into "Stop" (DualRobotManualCard.java:50)
            freeDrive = connected;
            if (freeDrive) {
                state(0x4008, MAIN); // manual step "Start movement"
                state(0x8003, MAIN);
            } else {
                state(0x8001, MAIN);
            }
            break;
        case 1284: { // measurements, 0 initial / 1 main
            int arg = rI();
            state(0x1200, MAIN);
            state(0x8003, MAIN);
            if (!connected || !chainClosed) { // auto-move status 1 = aborted (DualRobotCalibMain.java:563)
                state(0x1201, MAIN);
                state(0x8001, MAIN);
            } else if (arg == 0) { // robots start moving: ask first, 1299 answers (CalibrationClientSocket.java:545)
                questionId = ++questions;
                questionArg = arg;
                wI(1283);
                wI(2);
                wI(questionId);
                wS("Dual robot calibration" + " (" + otherHost + ")");
                wS("The robots will now move through " + INITIAL_POSES + " initial measurement positions. Proceed?");
            } else {
                runMeasurements(arg);
            }
            break;
        }
        case 1299: { // answer to the 1283 question: 1 goes on, 2 aborts that step
            int id = rI(), answer = rI();
            if (id == questionId && questionId != 0) {
                questionId = 0;
                if (answer == 1) {
                    runMeasurements(questionArg);
                } else {
                    state(0x1201, MAIN);
                    state(0x8001, MAIN);
                }
            }
            break;
        }
        case 1285: { // calculate, 0 initial / 1 final; 0x1101 clears old results (DualRobotCalibState.java:77)
            int arg = rI();
            state(0x1101, MAIN);
            state(0x8003, MAIN);
            if (measurements < (arg == 0 ? 10 : 40)) {
                state(0x0103, MAIN); // not enough measurements; 13 / 3 = aborted (DualRobotCalibMain.java:584, 628)
                state(arg == 0 ? 0x110D : 0x1103, MAIN);
            } else {
                state(0x0003, MAIN);
                results(1, 1.0);
                results(2, 1.15);
                haveResult = true;
                state(arg == 0 ? 0x1102 : 0x1104, MAIN); // 2 / 4 = done (DualRobotCalibMain.java:580, 624)
            }
            state(0x8001, MAIN);
            break;
        }
        case 1286: // save (and apply): step 6 needs both flags of both robots (DualRobotCalibMain.java:653)
        case 1287: // apply
            state(0x8003, MAIN);
            if (haveResult) {
                applied = true;
                for (int r = 1; r <= 2; r++) {
                    state(0x0004, "Robot" + r);
                    if (type == 1286) { // 0x0205: saving not chosen in 1292, counts as done
                        state((choices & (r == 1 ? 0x02 : 0x08)) != 0 ? 0x0005 : 0x0205, "Robot" + r);
                    }
                }
            }
            state(0x8001, MAIN);
            break;
        case 1288: // close the chain (connect the robots)
            state(0x8003, MAIN);
            chainClosed = connected;
            state(chainClosed ? 0x0002 : 0x0102, MAIN);
            state(0x0102, "Robot1");
            state(0x0102, "Robot2");
            state(0x8001, MAIN);
            break;
        case 1289: // zero home: step 8 needs both zero flags (DualRobotCalibMain.java:680); 0x0206 = not chosen in 1292
            state(0x8003, MAIN);
            state((choices & 0x01) != 0 ? 0x0006 : 0x0206, "Robot1");
            state((choices & 0x04) != 0 ? 0x0006 : 0x0206, "Robot2");
            state(0x8001, MAIN);
            break;
        case 1290: // open the chain, robots go to their new home (DualRobotCalibMain.java:667)
            state(0x8003, MAIN);
            chainClosed = false;
            state(0x0102, MAIN);
            state(0x0002, "Robot1");
            state(0x0002, "Robot2");
            state(0x8001, MAIN);
            break;
        case 1291: // verification (type id): succeeds when a calibration was applied
            rI();
            state(0x0107, MAIN);
            state(0x8003, MAIN);
            state(applied && connected ? 0x0007 : 0x0107, MAIN);
            state(0x8001, MAIN);
            break;
        case 1292: // save / correct-home choices, bits 0x01 home 1, 0x02 save 1, 0x04 home 2, 0x08 save 2
            choices = rI();
            break;
        case 1293: // disconnect, reset and flush: robots disconnected, all flags cleared
            connected = chainClosed = freeDrive = haveResult = applied = false;
            measurements = questionId = 0;
            state(0, "NumberOfMeasurements");
            for (int code : new int[] {0x0102, 0x1200, 0x1100, 0x0103, 0x0107}) {
                state(code, MAIN);
            }
            for (int r = 1; r <= 2; r++) {
                for (int code : new int[] {0x0104, 0x0105, 0x0106, 0x0102, 0x0101}) {
                    state(code, "Robot" + r);
                }
            }
            state(0x8001, MAIN);
            break;
        default: // unknown type: drop what has arrived, as the plug-in does
            System.err.println("calibration backend stand-in: unknown message type " + type);
            in.skipBytes(in.available());
            break;
        }
        return true;
    }

    /** 529 (plates) / 513 (test points): log lines, residual per id and a status code. */
    private void calibrate(int type, boolean plates) throws IOException {
        double[][] set = new double[2][30];
        int params = 0;
        StringBuilder names = new StringBuilder();
        int joints = rI();
        for (int j = 0; j < joints; j++) {
            for (int n = rI(); n > 0; n--) {
                String name = rS();
                rB();
                int idx = Arrays.asList(NAMES).indexOf(name);
                if (j < 6 && idx >= 0) {
                    set[1][j * 5 + idx] = 1;
                }
                params++;
                names.append(' ').append(name).append(j);
            }
        }
        int count = rI(), plateCount = 0;
        int[] ids = new int[count];
        double[][] q = new double[count][], q0 = new double[count][];
        for (int i = 0; i < count; i++) {
            rS();
            if (plates) { // name, plate index, q, position, tool offset, index
                plateCount = Math.max(plateCount, rI() + 1);
                q[i] = rDs();
                rDs();
                rDs();
            } else { // name, old q, tool position, tool axis-angle, offset position, offset axis-angle, taught q, index
                q0[i] = rDs();
                rDs();
                rDs();
                rDs();
                rDs();
                q[i] = rDs();
            }
            ids[i] = rI();
        }
        int unknowns = params + 6 * plateCount;
        int needed = (int) Math.ceil(unknowns * 1.2); // the rule of CalibrationSettingsPlaneSurfaceCard.update
        log("Calibration request " + type + ": " + count + (plates ? " positions on " + plateCount + " plate(s)" : " test points")
                + ", " + params + " parameters:" + names + "\n");
        log("Needed: " + needed + "\n");
        if (params == 0) {
            log("No calibration case selected\n");
            status(8);
            return;
        }
        if (count < needed) {
            log("Not enough measurements: " + count + " of " + needed + "\n");
            status(5);
            return;
        }
        // mean joint correction: taught - old for test points; a small term from the joints for plates
        double[] mean = new double[6];
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 6 && j < q[i].length; j++) {
                mean[j] += (plates ? 1e-4 * Math.sin(q[i][j]) : q[i][j] - q0[i][j]) / count;
            }
        }
        double[] err = new double[count];
        double sum = 0, max = 0;
        for (int i = 0; i < count; i++) {
            double s = 0;
            for (int j = 0; j < 6 && j < q[i].length; j++) {
                s += plates ? (j + 1) * q[i][j] : Math.pow(q[i][j] - q0[i][j] - mean[j], 2);
            }
            err[i] = plates ? 1e-4 * (1 + Math.abs(Math.sin(s))) * Math.sqrt(1 - unknowns / (double) count) : 0.5 * Math.sqrt(s);
            sum += err[i];
            max = Math.max(max, err[i]);
        }
        for (int k = 0; k < 30; k++) {
            set[0][k] = set[1][k] > 0 ? (k % 5 == 0 ? mean[k / 5] : mean[k / 5] / 2) : 0;
        }
        log(String.format(Locale.ROOT, "Residual error: mean %.3f mm, max %.3f mm\n", sum / count * 1000, max * 1000));
        log("Calibration done\n");
        wI(0x0209);
        wI(count);
        for (int id : ids) {
            wI(id);
        }
        wI(count);
        for (double e : err) {
            wD(e);
        }
        if (type == 513 || type == 529) {
            result = set;
        }
        status(0x1003);
    }

    private void runMeasurements(int arg) throws IOException {
        int n = arg == 0 ? INITIAL_POSES : MAIN_POSES;
        state(measurements + n, "NumberOfExpectedMeasurements");
        measure(n);
        state(arg == 0 ? 0x1202 : 0x1203, MAIN); // initial done on 2, main on 3 (DualRobotCalibMain.java:560, 604)
        state(0x8001, MAIN);
    }

    private void measure(int n) throws IOException {
        for (int i = 0; i < n; i++) {
            state(++measurements, "NumberOfMeasurements");
        }
        state(measurements >= 10 ? 0x0003 : 0x0103, MAIN);
    }

    /** 1298: kind (1 calibration, 2 control), then meanPos, stdPos, maxPos, meanRot, stdRot, maxRot, refDistance, tolerance. */
    private void results(int kind, double factor) throws IOException {
        double s = Math.sqrt((double) INITIAL_POSES / measurements) * factor; // smaller with more measurements
        wI(1298);
        wI(kind);
        for (double v : new double[] {0.0004, 0.0002, 0.001, 0.0008, 0.0004, 0.002, 0.0002}) {
            wD(v * s); // limits: DualRobotCalibState.absoluteRange / interRelation / isReferanceDistanceRange
        }
        wD(0.001);
    }

    // ---- key pairs ----
    private static Set<String> placesOf(int chk, String id) {
        return places.computeIfAbsent(chk + "|" + id, k -> new LinkedHashSet<String>());
    }

    private static String key(Object[] h) {
        return Arrays.toString(Arrays.copyOf(h, 6));
    }

    private static List<Object[]> pairsOf(Object[] h) {
        List<Object[]> list = new ArrayList<Object[]>();
        for (Object[] p : pairs) {
            if (key(p).equals(key(h))) {
                list.add(p);
            }
        }
        return list;
    }

    private static Object[] find(List<Object[]> list, double[] q1) {
        for (Object[] p : list) {
            if (same((double[]) p[6], q1)) {
                return p;
            }
        }
        return null;
    }

    private static double[] meanOffset(List<Object[]> list) {
        double[] off = new double[6];
        for (Object[] p : list) {
            double[] q1 = (double[]) p[6], q2 = (double[]) p[7];
            for (int j = 0; j < 6 && j < q1.length && j < q2.length; j++) {
                off[j] += (q2[j] - q1[j]) / list.size();
            }
        }
        return off;
    }

    private static boolean same(double[] a, double[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (Math.abs(a[i] - b[i]) > 1e-6) {
                return false;
            }
        }
        return true;
    }

    private static double[][] copy(double[][] set) {
        return new double[][] {set[0].clone(), set[1].clone()};
    }

    // ---- framing: big-endian, every int/double/byte preceded by its byte length ----
    private int rI() throws IOException {
        int n = in.readInt();
        if (n != 4) {
            in.skipBytes(n);
            return 0;
        }
        return in.readInt();
    }

    private double rD() throws IOException {
        in.readInt();
        return in.readDouble();
    }

    private byte rB() throws IOException {
        in.readInt();
        return in.readByte();
    }

    private String rS() throws IOException { // int length, then one byte per char
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, "ISO-8859-1");
    }

    private double[] rDs() throws IOException {
        double[] d = new double[rI()];
        for (int i = 0; i < d.length; i++) {
            d[i] = rD();
        }
        return d;
    }

    private int[] rIs() throws IOException {
        int[] v = new int[rI()];
        for (int i = 0; i < v.length; i++) {
            v[i] = rI();
        }
        return v;
    }

    private Object[] rHeader() throws IOException { // chk1, robot1, place1, chk2, robot2, place2
        return new Object[] {rI(), rS(), rS(), rI(), rS(), rS()};
    }

    private void wI(int v) throws IOException {
        out.writeInt(4);
        out.writeInt(v);
    }

    private void wD(double v) throws IOException {
        out.writeInt(8);
        out.writeDouble(v);
    }

    private void wS(String s) throws IOException {
        out.writeInt(s.length());
        for (char c : s.toCharArray()) {
            out.writeByte(c);
        }
    }

    private void wDs(double[] d) throws IOException {
        wI(d.length);
        for (double v : d) {
            wD(v);
        }
    }

    private void wHeader(Object[] h) throws IOException {
        wI((Integer) h[0]);
        wS((String) h[1]);
        wS((String) h[2]);
        wI((Integer) h[3]);
        wS((String) h[4]);
        wS((String) h[5]);
    }

    private void state(int code, String source) throws IOException {
        wI(1297);
        wI(code);
        wS(source);
    }

    private void log(String line) throws IOException {
        wI(0x0200);
        wS(line);
    }

    private void status(int code) throws IOException {
        wI(0x0204);
        wI(code);
    }
}
