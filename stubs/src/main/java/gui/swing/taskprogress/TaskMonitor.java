// Stand-in for the host program (teach-pendant host): runs a task on its own thread and waits, behind a modal "working" dialog on the Swing thread.
package gui.swing.taskprogress;

import com.ur.util.concurrent.ParallelTask;
import com.ur.util.logging.Log;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.inject.Singleton;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

@Singleton
public class TaskMonitor {

    /**
     * On the Swing thread a modal dialog named "taskMonitorDialog" keeps the events flowing until
     * the task ends; elsewhere the caller just joins the task's thread.
     */
    public void runAndWait(final ParallelTask task) {
        final Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.error("Task failed: " + task.getDescription(), e);
                }
            }
        }, "task: " + task.getDescription());
        worker.setDaemon(true);

        if (!SwingUtilities.isEventDispatchThread() || GraphicsEnvironment.isHeadless()) {
            worker.start();
            join(worker);
            return;
        }

        Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        final JDialog dialog = new JDialog(owner, "Working", Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setName("taskMonitorDialog");
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JLabel label = new JLabel(task.getDescription() == null ? "Working..." : task.getDescription());
        label.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        bar.setBorder(BorderFactory.createEmptyBorder(6, 12, 12, 12));
        dialog.getContentPane().add(label, BorderLayout.NORTH);
        dialog.getContentPane().add(bar, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);

        final Thread watcher = new Thread(new Runnable() {
            @Override
            public void run() {
                join(worker);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setVisible(false);
                        dialog.dispose();
                    }
                });
            }
        }, "task watcher");
        watcher.setDaemon(true);
        worker.start();
        watcher.start();
        // The close is queued on this (Swing) thread, so it can only run once the dialog shows.
        dialog.setVisible(true);
        join(worker);
    }

    private static void join(Thread thread) {
        boolean interrupted = false;
        while (thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
