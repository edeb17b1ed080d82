// Stand-in for the host program's start: loads the bundle, builds the injector and shows its screen
// in a plain host window with a card stack, a Back button and the host's "load a program" action.
package standin;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.Provides;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.util.Modules;
import com.ur.injection.Binder;
import com.ur.injection.ServicesBinder;
import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.calibration.Activator;
import com.ur.polyscope.calibration.MainCalibration;
import com.ur.polyscope.calibration.ProgramRootNodeProgramCorrection;
import com.ur.polyscope.calibration.programcorrection.ProgramCorrectionAccessListener;
import com.ur.polyscope.move.MoveTabPointStrategy;
import com.ur.swing.CardPanel;
import com.ur.swing.ComponentView;
import com.ur.swing.extensible.Extension;
import com.ur.swing.extensible.ExtensionPoint;
import com.ur.swing.extensible.FooterExtension;
import com.ur.view.polyscope.program.ProgramCorrectionService;
import gui.polyscope.program.filechooser.AdvancedLoadProgramCardPanel;
import gui.polyscope.program.filechooser.FileContainer;
import gui.program.KinematicsCalibration;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeLoad;
import gui.program.WaypointNode;
import gui.program.calibration.KinematicDataComponent;
import gui.program.ProgramMetaDataComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Enumeration;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.osgi.framework.BundleContext;

public class Launcher {

    private static Injector injector;
    private static JFrame frame;
    private static final JPanel screen = new JPanel(new BorderLayout());
    private static final Deque<CardPanel> stack = new ArrayDeque<CardPanel>();
    private static CardPanel current;
    private static FileContainer programToLoad;
    static final JButton loadProgramButton = new JButton("Load program");
    static final JButton programCorrectionViewButton = new JButton("Program correction view");
    private static final JButton backButton = new JButton("Back");

    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                start();
            }
        });
    }

    /** Builds the host window with MainCalibration as its screen and enters it. */
    public static MainCalibration start(Module... overrides) {
        buildInjector(overrides);
        frame = new JFrame("Calibration");
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        backButton.setName("hostBack");
        backButton.addActionListener(e -> back());
        loadProgramButton.setName("hostLoadProgram");
        loadProgramButton.addActionListener(e -> {
            programToLoad = new FileContainer();
            stackCurrentCardAndSwitchTo(AdvancedLoadProgramCardPanel.class, programToLoad);
        });
        programCorrectionViewButton.setName("hostProgramCorrectionView");
        programCorrectionViewButton.addActionListener(e -> openProgramCorrectionView());
        boolean g3 = isG3();
        loadProgramButton.setEnabled(g3);
        programCorrectionViewButton.setEnabled(g3);
        toolBar.add(backButton);
        toolBar.add(loadProgramButton);
        if (!g3) {
            toolBar.add(programCorrectionViewButton);
        }
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        frame.getContentPane().add(screen, BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(1024, 768);
        frame.setVisible(true);
        MainCalibration main = injector.getInstance(MainCalibration.class);
        placeFooters();
        stack.clear();
        current = null;
        show(main, null);
        return main;
    }

    static boolean isG3() {
        return System.getProperty("polyscope.generation", "g3").equals("g3");
    }

    /**
     * The host's part of the start: the backend runs, the bundle's activator registers its binder,
     * and the injector holds the host's services, the bundle's bindings and the overrides.
     */
    public static Injector buildInjector(Module... overrides) {
        CalibrationBackend.startIfFree();
        setLookAndFeelKeys();
        final ServicesBinder[] registered = new ServicesBinder[1];
        // Every call on this proxy context returns null, and only registerService has an effect:
        // when its second argument is a ServicesBinder, that binder is kept for the host module
        // below. An OSGi framework's BundleContext instead returns a ServiceRegistration from
        // registerService and answers its other methods.
        BundleContext context = (BundleContext) Proxy.newProxyInstance(Launcher.class.getClassLoader(), new Class<?>[] {BundleContext.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("registerService") && args[1] instanceof ServicesBinder) {
                        registered[0] = (ServicesBinder) args[1];
                    }
                    return null;
                });
        try {
            new Activator().start(context);
        } catch (Exception e) {
            throw new IllegalStateException("The bundle did not start", e);
        }
        Module host = new AbstractModule() {
            @Override
            protected void configure() {
                for (Class<?> point : new Class<?>[] {ComponentView.class, FooterExtension.class, CardPanel.class, MoveTabPointStrategy.class,
                        ProgramRootNode.ProgramComponent.class}) {
                    Multibinder.newSetBinder(binder(), point);
                }
                Multibinder.newSetBinder(binder(), ProgramCorrectionAccessListener.class).addBinding().toInstance(new ProgramCorrectionAccessListener() {
                    @Override
                    public void programCorrectionEnabled(boolean enabled) {
                        loadProgramButton.setEnabled(enabled);
                        programCorrectionViewButton.setEnabled(enabled);
                    }
                });
                registered[0].bind(new GuiceBinder(binder()));
            }

            @Provides
            RobotIdentification robotIdentification() {
                return Robot.identification();
            }
        };
        injector = Guice.createInjector(Modules.override(host).with(overrides));
        return injector;
    }

    private static void setLookAndFeelKeys() {
        UIManager.put("CardPanel.background", new Color(0xE0E0E0));
        UIManager.put("CardPanel.space", 8);
        UIManager.put("SmallFontSize", 12);
        UIManager.put("ScrollPaneBorder", BorderFactory.createLineBorder(Color.GRAY));
        UIManager.put("Header.font", new Font(Font.SANS_SERIF, Font.BOLD, 16));
    }

    public static <T> T get(Class<T> cls) {
        return injector.getInstance(cls);
    }

    private static void show(CardPanel card, Object arg) {
        current = card;
        screen.removeAll();
        screen.add(card, BorderLayout.CENTER);
        backButton.setEnabled(!stack.isEmpty());
        screen.revalidate();
        screen.repaint();
        card.enter(arg);
    }

    /** Each footer goes under the view whose extension point names its extension. */
    private static void placeFooters() {
        for (ComponentView view : injector.getInstance(Key.get(new TypeLiteral<Set<ComponentView>>() { }))) {
            ExtensionPoint point = view.getClass().getAnnotation(ExtensionPoint.class);
            if (point == null) {
                continue;
            }
            for (FooterExtension footer : injector.getInstance(Key.get(new TypeLiteral<Set<FooterExtension>>() { }))) {
                Extension extension = footer.getClass().getAnnotation(Extension.class);
                if (extension != null && extension.value().equals(point.value())) {
                    ((JPanel) view).add(footer.createFooter(), BorderLayout.SOUTH);
                }
            }
        }
    }

    public static void stackCurrentCardAndSwitchTo(Class<?> cls, Object arg) {
        CardPanel next = (CardPanel) injector.getInstance(cls);
        if (current != null) {
            current.exit();
            stack.push(current);
        }
        show(next, arg);
    }

    public static void back() {
        if (stack.isEmpty()) {
            return;
        }
        current.exit();
        show(stack.pop(), null);
        if (programToLoad != null) {
            final File file = programToLoad.getFile();
            programToLoad = null;
            if (file != null) {
                new Thread(() -> {
                    final String result = loadProgram(file);
                    SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(frame, result, "Program", JOptionPane.INFORMATION_MESSAGE));
                }, "load program").start();
            }
        }
    }

    /**
     * The host's "load a program": asks the bound program-correction service whether the program
     * can be corrected and, if so, corrects it. Blocks until the backend answers, so it runs off the
     * Swing thread. Returns the text the host shows.
     */
    public static String loadProgram(File file) {
        ProgramRootNode program;
        try {
            program = ProgramRootNodeLoad.loadWithOutKinematicCheckOrInstallation(file);
        } catch (Exception e) {
            return "Could not load " + file + ": " + e;
        }
        ProgramCorrectionService service = injector.getInstance(ProgramCorrectionService.class);
        KinematicsCalibration kinematics = program.getComponent(KinematicDataComponent.class).getKinematics();
        RobotIdentification robot = program.getComponent(ProgramMetaDataComponent.class).getRobotIdentification();
        StringBuilder text = new StringBuilder(program.getName());
        if (kinematics == null || robot == null
                || !service.isProgramCorrectionApplicable(program.getInstallationFileName(), kinematics, robot)) {
            return text.append(": loaded, no program correction applies").toString();
        }
        boolean corrected = service.applyProgramCorrection(program.getInstallationFileName(), program);
        text.append(corrected ? ": corrected" : ": correction failed");
        for (Enumeration<?> nodes = program.breadthFirstEnumeration(); nodes.hasMoreElements();) {
            ProgramNode node = (ProgramNode) nodes.nextElement();
            if (node instanceof WaypointNode) {
                text.append('\n').append(((WaypointNode) node).getName()).append(": ").append(((WaypointNode) node).getJointPositionVector());
            }
        }
        return text.toString();
    }

    /** The host's program-correction view: the plug-in's program root and its main program's card. */
    static void openProgramCorrectionView() {
        ProgramRootNodeProgramCorrection root = injector.getInstance(ProgramRootNodeProgramCorrection.class);
        stackCurrentCardAndSwitchTo(root.getMainProgram().getCardClass(), root);
    }

    /** The host's binder: class bindings and extension-point sets, through Guice. */
    private static class GuiceBinder implements Binder {
        private final com.google.inject.Binder binder;

        GuiceBinder(com.google.inject.Binder binder) {
            this.binder = binder;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public void bindClass(Class<?> type, Class<?> implementation) {
            binder.bind((Class) type).to((Class) implementation);
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public void bindToExtensionPoint(Class<?> point, Class<?> implementation) {
            Multibinder.newSetBinder(binder, (Class) point).addBinding().to((Class) implementation);
        }
    }
}
