// Stand-in for the host program (teach-pendant host): a drag longer than the distance counts as a secret swipe.
package com.ur.util.swing;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class SecretSwipeListener<T> extends MouseMotionAdapter {

    // a pause this long between drag events starts a new drag
    private static final long NEW_DRAG_AFTER_MILLIS = 500;

    private final SecretSwipeCallback<T> callback;
    private final T source;
    private final int distance;
    private Point start;
    private long lastDrag;
    private boolean fired;

    public SecretSwipeListener(SecretSwipeCallback<T> callback, T source, int distance) {
        this.callback = callback;
        this.source = source;
        this.distance = distance;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Point now = e.getLocationOnScreen();
        if (start == null || e.getWhen() - lastDrag > NEW_DRAG_AFTER_MILLIS) {
            start = now;
            fired = false;
        }
        lastDrag = e.getWhen();
        if (!fired && start.distance(now) > distance) {
            fired = true;
            callback.handleSecretSwipe(source);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        start = null;
        fired = false;
    }
}
