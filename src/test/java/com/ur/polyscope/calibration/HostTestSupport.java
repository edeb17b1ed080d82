/*
 * Helpers for tests that launch the plug-in and drive its Swing screens from the test thread.
 * start keeps the launched MainCalibration in a shared static field and waits until its socket
 * connects. Every read and change of components goes through call, which runs on the Swing thread
 * and turns failures into AssertionError. find and its variants poll findAll through waitFor until
 * a matching showing component appears or 15 seconds pass.
 */
package com.ur.polyscope.calibration;

import static org.junit.Assert.fail;

import com.google.inject.Module;
import com.ur.polyscope.calibration.communication.CalibrationClientSocket;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import standin.Launcher;

/**
 * Starts the plug-in as the launcher does (the host window, the injector, the backend stand-in)
 * and drives its screens as a user would: by the texts and names on the screen.
 */
public abstract class HostTestSupport {

    /**
     * Shared by all tests of a class: start sets it, and subclasses read it, for example to reach
     * the socket.
     */
    protected static MainCalibration main;

    protected static MainCalibration start(final Module... overrides) {
        main = call(() -> Launcher.start(overrides));
        final CalibrationClientSocket socket = main.getSocket();
        // Polls every 50 ms until the socket connects, failing after 15 seconds.
        waitFor("the socket to connect", () -> socket.isConnected());
        return main;
    }

    protected static <T> T call(Callable<T> callable) {
        // invokeAndWait throws an Error when called on the Swing thread, so in that case the
        // callable runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        // These references carry the result and any exception from the Swing thread back to the
        // test thread.
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(callable.call());
                } catch (Exception e) {
                    failure.set(e);
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // An exception from the callable is rethrown here on the test thread, so the test fails
        // with it as the cause.
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
        return result.get();
    }

    protected static void onEdt(Runnable runnable) {
        call(() -> {
            runnable.run();
            return null;
        });
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        // With a 15000 ms deadline and 50 ms sleeps, the condition is checked at most about 300
        // times.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (call(() -> condition.getAsBoolean())) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws an AssertionError, so the caller never goes on after a timeout.
        fail("Timed out waiting for " + what);
    }

    /** All showing components of the type that pass the test, in every window. */
    protected static <T extends Component> List<T> findAll(Class<T> type, Predicate<T> test) {
        return call(() -> {
            List<T> found = new ArrayList<T>();
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    collect(window, type, test, found);
                }
            }
            return found;
        });
    }

    private static <T extends Component> void collect(Component component, Class<T> type, Predicate<T> test, List<T> found) {
        // A hidden component's subtree is skipped, since children of a container that is not
        // showing are not showing either.
        if (!component.isShowing()) {
            return;
        }
        if (type.isInstance(component) && test.test(type.cast(component))) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collect(child, type, test, found);
            }
        }
    }

    protected static <T extends Component> T find(Class<T> type, Predicate<T> test) {
        AtomicReference<T> found = new AtomicReference<T>();
        waitFor("a " + type.getSimpleName(), () -> {
            List<T> all = findAll(type, test);
            // The first match in window order is kept, and the reference carries it out of the
            // lambda.
            found.set(all.isEmpty() ? null : all.get(0));
            return found.get() != null;
        });
        return found.get();
    }

    protected static <T extends Component> T named(Class<T> type, String name) {
        return find(type, c -> name.equals(c.getName()));
    }

    protected static AbstractButton button(String text) {
        // Matching is by substring and only enabled buttons count, so the wait goes on until a
        // matching button becomes enabled or time runs out.
        return find(AbstractButton.class, b -> b.getText() != null && b.getText().contains(text) && b.isEnabled());
    }

    /** Clicks later on the Swing thread, so a modal dialog the click opens does not block the test. */
    protected static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
        // The empty task returns once the queued click has run. If the click opened a modal
        // dialog, that dialog's event loop still runs the empty task, so the test is not blocked.
        onEdt(() -> { });
    }

    protected static void click(String text) {
        click(button(text));
    }

    protected static void type(JTextField field, String text) {
        onEdt(() -> {
            // postActionEvent fires the field's action listeners as Enter would, so they see the
            // new text.
            field.requestFocusInWindow();
            field.setText(text);
            field.postActionEvent();
        });
    }

    protected static boolean showsText(String text) {
        // The text must match exactly, unlike button, which matches by substring.
        return !findAll(Component.class, c -> text.equals(textOf(c))).isEmpty();
    }

    private static String textOf(Component c) {
        if (c instanceof JLabel) {
            return ((JLabel) c).getText();
        }
        if (c instanceof AbstractButton) {
            return ((AbstractButton) c).getText();
        }
        if (c instanceof JTextComponent) {
            return ((JTextComponent) c).getText();
        }
        // Components of other kinds have no text here and never match.
        return null;
    }

    /** Waits for a dialog, returns its message and presses the button with the given text. */
    protected static String answerDialog(String buttonText) {
        // Takes the first showing dialog, whatever its title.
        JDialog dialog = find(JDialog.class, d -> true);
        String message = call(() -> {
            List<JOptionPane> panes = componentsIn(dialog, JOptionPane.class);
            // A dialog without a JOptionPane gives an empty message.
            return panes.isEmpty() ? "" : String.valueOf(panes.get(0).getMessage());
        });
        AbstractButton answer = call(() -> componentsIn(dialog, AbstractButton.class).stream()
                .filter(b -> buttonText.equals(b.getText())).findFirst().get());
        click(answer);
        // Returns only once the dialog is gone, so the next step sees the screen behind it.
        waitFor("the dialog to close", () -> !dialog.isShowing());
        return message;
    }

    /** The components of the type inside the container, shown or not. */
    protected static <T extends Component> List<T> componentsIn(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : container.getComponents()) {
            // The search does not descend into a matching component; only non-matching containers
            // are searched further.
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Container) {
                found.addAll(componentsIn((Container) child, type));
            }
        }
        return found;
    }
}
